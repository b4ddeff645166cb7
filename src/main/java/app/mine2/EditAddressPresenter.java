/*
 * Saves a new address or changes an existing one from form fields and reports the outcome to a
 * RefreshableView. addAddress and updateAddress build the same seven-key body, show the loading
 * dialog, and send the request on the io scheduler with delivery on the main thread, kept in
 * disposables. Success goes through onAddressSaved or onAddressUpdated, which close the dialog and
 * notify the view only while getView() is not null; a failure only closes the dialog.
 */
package app.mine2;

import com.peltario.mall.entity.BaseEntity;

import app.core.ApiClient;
import app.core.RequestParams;

import dialog.LoadingDialog;

import mvp.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Adds and updates addresses, reporting to a RefreshableView.
 */
public class EditAddressPresenter extends BasePresenter<RefreshableView> {

    public EditAddressPresenter(RefreshableView view) {
        super(view);
    }

    /**
     * name is sent as "truename" and phone as "addTel"; the other keys match their parameter
     * names.
     */
    public void addAddress(String name, String phone, String province, String city,String county, String address, boolean isDefault) {
        LoadingDialog.showCancelable(getContext(),false);

        RequestParams params = new RequestParams();
        params.putString("truename", name);
        params.putString("addTel", phone);
        params.putString("province", province);
        params.putString("city", city);
        params.putString("county", county);
        params.putString("address", address);
        // isDefault goes in through putBoolean, while the six other fields go through putString.
        params.putBoolean("isDefault", isDefault);

        disposables.add(
                ApiClient.getApiService().addAddress(params.buildRequestBody())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(entity -> onAddressSaved(entity), new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable t) {
                                // On failure only the dialog closes; the view is not told
                                // anything.
                                LoadingDialog.dismiss();

                            }
                        })
        );
    }

    /**
     * Sends the same body as addAddress. addressId is passed to updateAddress as its own argument,
     * not inside the body.
     */
    public void updateAddress(String addressId, String name, String phone, String province, String city,String county, String address, boolean isDefault) {
        LoadingDialog.showCancelable(getContext(),false);
        RequestParams params = new RequestParams();
        params.putString("truename", name);
        params.putString("addTel", phone);
        params.putString("province", province);
        params.putString("city", city);
        params.putString("county", county);
        params.putString("address", address);
        params.putBoolean("isDefault", isDefault);

        // Apart from the call and addressId, this chain matches addAddress; success is routed to
        // onAddressUpdated so the view can tell the two results apart.
        disposables.add(
                ApiClient.getApiService().updateAddress(addressId, params.buildRequestBody())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(entity -> onAddressUpdated(entity),new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable t) {
                                LoadingDialog.dismiss();

                            }
                        })
        );
    }


    /**
     * Nothing to do on start: every request here is started by the form's own calls.
     */
    @Override
    public void start() {

    }

    /**
     * The returned entity is not read; reaching this callback at all counts as success.
     */
    private void onAddressSaved(BaseEntity entity) {
        if (getView() != null) {
            LoadingDialog.dismiss();
            getView().onAddressAdded();
        }

    }

    private void onAddressUpdated(BaseEntity entity) {
        if (getView() != null) {
            LoadingDialog.dismiss();
            getView().onAddressUpdated();
        }
    }

}
