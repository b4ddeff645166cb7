package app.mine2;

import com.peltario.mall.entity.AddressBean;
import com.peltario.mall.entity.BaseEntity;

import java.util.List;

import app.core.ApiClient;

import mvp.BasePresenter;

import w6.a_2;

import z6.d_2;

/**
 * Address list requests; delete and set-default give back the row position they were called with.
 */
public class AddressPresenter extends BasePresenter<AddressView> {
    public AddressPresenter(AddressView mView) {
        super(mView);
    }

    @Override
    public void onDetach() {
    }

    /**
     * position is echoed unchanged to onAddressDeleted and is not checked against any list.
     */
    public void deleteAddress(String addressId, int position) {
        compositeDisposable.a(ApiClient.getApiService().deleteAddress(addressId)
                .p(k7.a_2.b()).h(a_2.a())
                .m(entity -> onAddressDeleted(position, entity), new d_2<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }));
    }

    public void loadAddresses() {
        compositeDisposable.a(ApiClient.getApiService().getAddressList()
                .p(k7.a_2.b()).h(a_2.a())
                .m(new d_2<List<AddressBean>>() {
                    @Override
                    public void accept(List<AddressBean> addressBeans) {
                        if (getView() != null) {
                            // An empty list goes to showEmptyState, never to showAddresses.
                            if (addressBeans.size() == 0) {
                                getView().showEmptyState();
                            } else {
                                getView().showAddresses(addressBeans);
                            }
                        }
                    }
                }, new d_2<Throwable>() {
                    // Failures are swallowed; the view keeps whatever it last showed.
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }));
    }

    /**
     * position is echoed to onAddressSet once the request completes without error.
     */
    public void setDefaultAddress(String addressId, int position) {
        compositeDisposable.a(ApiClient.getApiService().setDefaultAddress(addressId)
                .p(k7.a_2.b()).h(a_2.a())
                .m(entity -> onAddressSet(position, entity), new d_2<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }));
    }

    private void onAddressDeleted(int position, BaseEntity entity) {
        if (getView() != null) {
            getView().onAddressDeleted(position);
        }
    }

    private void onAddressSet(int position, BaseEntity entity) {
        if (getView() != null) {
            getView().onAddressSet(position);
        }
    }
}
