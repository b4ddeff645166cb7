package app.mine2;

import mvp.BaseView;

/**
 * View that can show and hide a loading indicator.
 */
public interface RefreshableView extends BaseView {
    void showLoading();
    void hideLoading();
}
