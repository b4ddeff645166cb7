/*
 * Drives the address list screen: each public method sends one API request on the io scheduler,
 * observes the result on the main thread, and passes it to the attached AddressView. Every
 * subscription is added to the presenter's compositeDisposable, and every view callback first
 * checks getView() for null, so a result arriving after the view is gone is dropped. The position
 * argument of delete and set-default is never sent to the server; it is carried through only so
 * the view knows which row to update.
 */
package app.mine2;

import com.peltario.mall.entity.AddressBean;
import com.peltario.mall.entity.BaseEntity;

import java.util.List;

import app.core.ApiClient;

import mvp.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import util.ToastUtils;

public class AddressPresenter extends BasePresenter<AddressView> {
    public AddressPresenter(AddressView mView) {
        super(mView);
    }

    @Override
    public void onDetach() {
    }

    /**
     * Deletes by id; on success the view gets back the same adapter position that was passed in,
     * not anything read from the response.
     */
    public void deleteAddress(String addressId, int position) {
        compositeDisposable.add(ApiClient.getApiService().deleteAddress(addressId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> onAddressDeleted(position, entity), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }));
    }

    public void loadAddresses() {
        compositeDisposable.add(ApiClient.getApiService().getAddresses()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<AddressBean>>() {
                    @Override
                    public void accept(List<AddressBean> addressBeans) {
                        if (getView() != null) {
                            // An empty list selects the empty-state screen instead of an empty
                            // list, e.g. a response of 0 items calls only showEmptyState.
                            if (addressBeans.size() == 0) {
                                getView().showEmptyState();
                            } else {
                                getView().showAddresses(addressBeans);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    // On failure the view keeps whatever it last showed, and the error is shown.
                    @Override
                    public void accept(Throwable throwable) {
                        ToastUtils.show(throwable.getMessage());
                    }
                }));
    }

    /**
     * Marks the address as default on the server, then reports the caller's position to the view.
     */
    public void setDefaultAddress(String addressId, int position) {
        compositeDisposable.add(ApiClient.getApiService().setDefaultAddress(addressId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> onAddressSet(position, entity), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }));
    }

    /**
     * The response entity is not inspected; any successful emission counts as a completed delete.
     */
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
