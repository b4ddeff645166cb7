/*
 * Loads the default address and submits an exchange request for AddressView. Each API call runs on
 * the RxJava io scheduler and its result comes back on the Android main thread. loadAddress shows
 * the loading dialog before its request, and either onAddressLoaded or the error consumer
 * dismisses it. saveAddress shows no dialog and reports success through onSaved. Every
 * subscription is added to the inherited disposables container.
 */
package app.address;

import app.core.ApiClient;
import app.core.RequestParams;
import com.peltario.mall.entity.AddressBean;
import com.peltario.mall.entity.BaseEntity;
import io.reactivex.schedulers.Schedulers;
import mvp.BasePresenter;
import dialog.LoadingDialog;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import util.ToastUtils;

public class AddressPresenter extends BasePresenter<AddressView> {

  public AddressPresenter(AddressView view) {
    super(view);
  }

  /**
   * The loading dialog is shown before subscribing. The success path dismisses it inside
   * onAddressLoaded while a view is attached. The error path dismisses it unconditionally and
   * reports nothing to the view.
   */
  public void loadAddress() {
    LoadingDialog.show(getContext());
    disposables.add(
        ApiClient.getApiService()
            .getDefaultAddress()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                new Consumer<AddressBean>() {
                  @Override
                  public void accept(AddressBean addressBean) {
                    onAddressLoaded(addressBean);
                  }
                },
                new Consumer<Throwable>() {
                  @Override
                  public void accept(Throwable throwable) {
                    LoadingDialog.dismiss();
                  }
                }));
  }

  /**
   * This runs on the main thread because of observeOn, so showAddress can touch the UI directly.
   * When getView() returns null it does nothing.
   */
  private void onAddressLoaded(AddressBean addressBean) {
    if (getView() != null) {
      getView().showAddress(addressBean);
      LoadingDialog.dismiss();
    }
  }

  /**
   * Sends periodId, checkCode and addressId in one request body. On error a message is shown and
   * onSaved is not called.
   */
  public void saveAddress(String periodId, String checkCode, String addressId) {
    RequestParams params = new RequestParams();
    params.putString("periodId", periodId);
    params.putString("checkCode", checkCode);
    params.putString("addressId", addressId);
    disposables.add(
        ApiClient.getApiService()
            .exchangeDraw(params.buildRequestBody())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                new Consumer<BaseEntity>() {
                  @Override
                  public void accept(BaseEntity baseEntity) {
                    onAddressSaved(baseEntity);
                  }
                },
                new Consumer<Throwable>() {
                  @Override
                  public void accept(Throwable throwable) {
                    ToastUtils.show(throwable.getMessage());
                  }
                }));
  }

  /**
   * Any emitted BaseEntity counts as success, since its contents are never inspected before
   * onSaved is called.
   */
  private void onAddressSaved(BaseEntity baseEntity) {
    if (getView() != null) {
      getView().onSaved();
    }
  }

  @Override
  public void onDestroy() {
    // nothing to do
  }
}
