package app.mine2;

import com.peltario.mall.entity.AddressBean;

import java.util.List;

import mvp.BaseView;

/**
 * Receives AddressPresenter results: the list, an empty state, and row positions after delete or
 * set-default.
 */
public interface AddressView extends BaseView {
    void showAddresses(List<AddressBean> addresses);
    void showEmptyState();
    void onAddressDeleted(int position);
    void onAddressSet(int position);
}
