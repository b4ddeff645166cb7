/*
 * Sends four bank card requests through the service from ApiClient: the enable hint, bind, bind
 * confirmation and unbind. Each one runs on the RxJava io scheduler and delivers its result on the
 * Android main thread. Every subscription goes into the inherited disposables collection. The
 * three write requests open a LoadingDialog before the call and dismiss it in both the success and
 * error callbacks. Successful results go to the matching BankcardView callback, but only while
 * getView() returns a view.
 */
package app.mine2;

import com.peltario.mall.entity.BankcardEnableHintEntity;
import com.peltario.mall.entity.BaseEntity;
import com.peltario.mall.entity.BindBankcardEntity;

import app.core.ApiClient;
import app.core.RequestParams;

import dialog.LoadingDialog;

import mvp.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Handles the bank card hint, binding, bind verification and unbinding for a BankcardView.
 */
public class BankcardPresenter extends BasePresenter<BankcardView> {

    public BankcardPresenter(BankcardView view) {
        super(view);
    }

    /**
     * Nothing happens here, so no request is made until the view calls one of the methods below.
     */
    @Override
    public void start() {

    }

    /**
     * Failures are ignored, so the hint simply stays unshown.
     */
    public void loadBankcardHint() {
        // Keeping the Disposable in the inherited disposables collection, rather than dropping the
        // value subscribe returns, leaves the subscription reachable by the presenter after this
        // method returns.
        disposables.add(
                ApiClient.getApiService().getBankcardEnableHint()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<BankcardEnableHintEntity>() {
                            @Override
                            public void accept(BankcardEnableHintEntity entity) {
                                // The result arrives later, on the main thread, so the view may no
                                // longer be attached; without this check a detached presenter
                                // would dereference null.
                                if (getView() != null) {
                                    getView().showBankcardHint(entity);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            // The error consumer must still be passed, even though it is empty. In
                            // RxJava a subscribe call with no error consumer sends errors to the
                            // global error handler, and by default that crashes the app.
                            @Override
                            public void accept(Throwable t) {
                            }
                        })
        );
    }

    /**
     * The loading dialog is closed in both callbacks, so it never stays up after the request ends.
     */
    public void addBankcard(String name, String phoneNumber, String bankCardNumber, String idCardNum, String payType) {
        // The dialog is shown before the parameters are built and the request is sent, so it
        // covers the whole round trip. Calling showCancelable here means this method must be
        // called where getContext() is usable.
        LoadingDialog.showCancelable(getContext(),false);

        RequestParams params = new RequestParams();
        // When null, payType is left out of the body entirely rather than sent empty.
        if (payType != null) {
            params.putString("payType", payType);
        }
        // Unlike payType, these four values are put without a null check.
        params.putString("name", name);
        params.putString("phoneNumber", phoneNumber);
        params.putString("bankCardNumber", bankCardNumber);
        params.putString("idCardNum", idCardNum);

        disposables.add(
                ApiClient.getApiService().bindCard(params.buildRequestBody())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<BindBankcardEntity>() {
                            @Override
                            public void accept(BindBankcardEntity entity) {
                                // The dismiss comes before the view check, so the dialog closes
                                // even when no view is attached.
                                LoadingDialog.dismiss();
                                // A successful response reaches the view even when the server
                                // returns an error payload inside BindBankcardEntity; deciding
                                // what the entity means is left to onAddBankcardSuccess.
                                if (getView() != null) {
                                    getView().onAddBankcardSuccess(entity);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable t) {
                                // Only the dialog is closed, so a failed bind produces no view
                                // callback, and the screen cannot tell a failure apart from a
                                // request still in flight.
                                LoadingDialog.dismiss();
                            }
                        })
        );
    }


    /**
     * The token is sent under the key "kaptchaCode", next to bindCardId.
     */
    public void verifyBindCard(String token, String bindCardId) {
        LoadingDialog.showCancelable(getContext(),false);

        RequestParams params = new RequestParams();
        // Both keys are always sent, and null values are not checked here, so what reaches the
        // server for a null token or id depends on RequestParams.putString.
        params.putString("bindCardId", bindCardId);
        params.putString("kaptchaCode", token);

        disposables.add(
                ApiClient.getApiService().confirmBindCard(params.buildRequestBody())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<BaseEntity>() {
                            @Override
                            public void accept(BaseEntity entity) {
                                LoadingDialog.dismiss();

                                // This follows the same detached-view guard as the other success
                                // callbacks, placed after the dismiss so the dialog closes even
                                // with no view.
                                if (getView() != null) {
                                    getView().onVerifySuccess(entity);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable t) {
                                // On failure only the dialog closes; onVerifySuccess is not
                                // called.
                                LoadingDialog.dismiss();

                            }
                        })
        );
    }

    /**
     * Only bindCardId is sent. On error the dialog closes and the view hears nothing.
     */
    public void unbindCard(String bindCardId) {
        // The dialog goes up first, just as it does in addBankcard and verifyBindCard, so it stays
        // on screen until one of the two callbacks below dismisses it.
        LoadingDialog.showCancelable(getContext(),false);
        RequestParams params = new RequestParams();
        params.putString("bindCardId", bindCardId);

        disposables.add(
                ApiClient.getApiService().unbindCard(params.buildRequestBody())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<BaseEntity>() {
                            @Override
                            public void accept(BaseEntity entity) {
                                LoadingDialog.dismiss();

                                // onUnbindSuccess receives the raw BaseEntity, so any status field
                                // inside it is checked by the view, not here.
                                if (getView() != null) {
                                    getView().onUnbindSuccess(entity);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable t) {

                                LoadingDialog.dismiss();

                            }
                        })
        );
    }

}
