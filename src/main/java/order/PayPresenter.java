/*
 * Carries an order through payment. It loads the order's pay channels and detail, creates a
 * payment for a chosen pay type and fetches a pay id, then completes either a bank-card payment
 * with an SMS code or a balance payment. Each request runs on the io scheduler, delivers on the
 * main thread, is kept in disposables, and passes its result to PayView only when getView() is not
 * null. submitBankcardPay needs the PayInfoBean returned through showPayInfo, and queryPayResult
 * needs a payId such as the one from showPayId.
 */
package order;

import app.core.ApiClient;
import app.core.RequestParams;

import com.peltario.mall.entity.BalancePayResultEntity;
import com.peltario.mall.entity.BankcardPayResultEntity;
import com.peltario.mall.entity.OrderDetailEntity;
import com.peltario.mall.entity.PayChannelEntity;
import com.peltario.mall.entity.PayIdEntity;
import com.peltario.mall.entity.PayInfoBean;

import java.util.List;

import dialog.LoadingDialog;
import mvp.BasePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import util.ToastUtils;

/**
 * 支付 Presenter
 */
public class PayPresenter extends BasePresenter<PayView> {

    public PayPresenter(PayView view) {
        super(view);
    }

    /**
     * The channel and detail loads ignore failures, so the view gets no callback when either
     * fails.
     */
    public void loadPayChannels(String orderId) {
        disposables.add(ApiClient.getApiService().getPayChannels(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<PayChannelEntity>>() {
                    @Override
                    public void accept(List<PayChannelEntity> channels) {
                        dispatchPayChannels(channels);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }));
    }

    public void loadOrderDetail(String orderId) {
        disposables.add(ApiClient.getApiService().getOrderDetail(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OrderDetailEntity>() {
                    @Override
                    public void accept(OrderDetailEntity entity) {
                        dispatchOrderDetail(entity);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }));
    }


    /**
     * Creates the payment for orderId with the chosen pay type, and the resulting PayInfoBean
     * reaches showPayInfo.
     */
    public void pay(String orderId, String payTypeId, String byCard) {
        RequestParams params = new RequestParams();
        params.putString("orderId", orderId);
        params.putString("payType", payTypeId);
        // bindCardId is added only for a non-null byCard, so a null value leaves the field out of
        // the body.
        if (byCard != null) {
            params.putString("bindCardId", byCard);
        }
        disposables.add(ApiClient.getApiService().createPayment(params.buildRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PayInfoBean>() {
                    @Override
                    public void accept(PayInfoBean payInfoBean) {
                        dispatchPayInfo(payInfoBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A failure shows the exception message as a toast even when no view is
                        // present; this call neither shows nor dismisses the loading dialog.
                        ToastUtils.show(throwable.getMessage());
                    }
                }));
    }


    public void createPayId(String orderId) {
        // This method dismisses the dialog on failure but not on success; submitBankcardPay and
        // queryPayResult dismiss it on their own failure, or on success when a view is present.
        LoadingDialog.show(getContext());
        disposables.add(ApiClient.getApiService().getPayId(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PayIdEntity>() {
                    @Override
                    public void accept(PayIdEntity entity) {

                        dispatchPayId(entity);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LoadingDialog.dismiss();
                    }
                }));
    }


    public void submitBankcardPay(String smsCode, PayInfoBean payInfoBean) {
        RequestParams params = new RequestParams();
        params.putString("kaptchaCode", smsCode);
        // requestId is read from the PayInfoBean, so a null payInfoBean throws here before any
        // request is made.
        params.putString("requestId", payInfoBean.getRequestId());
        disposables.add(ApiClient.getApiService().confirmBankcardPay(params.buildRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BankcardPayResultEntity>() {
                    @Override
                    public void accept(BankcardPayResultEntity entity) {
                        dispatchBankcardResult(entity);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LoadingDialog.dismiss();
                    }
                }));
    }

    /**
     * Posts orderId and payId to the payByBalance endpoint, and the result arrives as a
     * BalancePayResultEntity through showBalancePayResult.
     */
    public void queryPayResult(String payId, String orderId) {
        RequestParams params = new RequestParams();
        params.putString("orderId", orderId);
        params.putString("payId", payId);
        disposables.add(ApiClient.getApiService().payByBalance(params.buildRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BalancePayResultEntity>() {
                    @Override
                    public void accept(BalancePayResultEntity entity) {
                        dispatchBalancePay(entity);
                    }
                }, new Consumer<Throwable>() {
                    // Failure only dismisses the dialog; the view gets no error callback.
                    @Override
                    public void accept(Throwable throwable) {
                        LoadingDialog.dismiss();
                    }
                }));
    }

    @Override
    public void onDestroy() {

    }


    /**
     * The raw List goes straight to showPayChannels without being filtered.
     */
    private void dispatchPayChannels(List channels) {
        if (getView() != null) {
            getView().showPayChannels(channels);
        }
    }

    private void dispatchOrderDetail(OrderDetailEntity entity) {
        if (getView() != null) {
            getView().showOrderDetail(entity);
        }
    }

    private void dispatchPayInfo(PayInfoBean entity) {
        if (getView() != null) {
            getView().showPayInfo(entity);
        }
    }

    private void dispatchPayId(PayIdEntity entity) {
        if (getView() != null) {
            getView().showPayId(entity);
        }
    }

    /**
     * The dismiss sits inside the view check, so with no view the dialog is not dismissed on
     * success; failure dismisses it regardless of the view in submitBankcardPay.
     */
    private void dispatchBankcardResult(BankcardPayResultEntity entity) {
        if (getView() != null) {
            LoadingDialog.dismiss();
            getView().showBankcardPayResult(entity);
        }
    }

    private void dispatchBalancePay(BalancePayResultEntity entity) {
        if (getView() != null) {
            LoadingDialog.dismiss();
            getView().showBalancePayResult(entity);
        }
    }
}
