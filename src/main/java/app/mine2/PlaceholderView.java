/*
 * Marker view interface that adds no methods to BaseView, used by PlaceholderPresenter.
 */
package app.mine2;

import mvp.BaseView;

public interface PlaceholderView extends BaseView {


}
