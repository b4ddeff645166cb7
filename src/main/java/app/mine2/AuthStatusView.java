/*
 * View callback that AuthStatusPresenter invokes after its request succeeds.
 */
package app.mine2;

import mvp.BaseView;

public interface AuthStatusView extends BaseView {

    void onAuthStatusLoaded();

}
