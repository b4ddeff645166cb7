package app.mine2;

import mvp.BaseView;

/**
 * View told when an address has been added or updated.
 */
public interface RefreshableView extends BaseView {
    void onAddressUpdated();
    void onAddressAdded();
}
