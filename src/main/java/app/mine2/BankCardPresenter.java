/*
 * Handles the bank card screen: listing bound cards, then a two-step bind where bindBankCard
 * submits the card holder's details and confirmBind sends the SMS code for the card id. Both bind
 * steps show a blocking loading dialog first and dismiss it on success and on failure, before
 * touching the view. Requests run on the io scheduler and results are delivered on the main
 * thread, with each subscription held in compositeDisposable.
 */
package app.mine2;

import com.peltario.mall.entity.BaseEntity;
import com.peltario.mall.entity.BindBankcardEntity;
import com.peltario.mall.entity.MyBankCardListEntity;

import java.util.List;

import app.core.ApiClient;
import app.core.RequestParams;

import mvp.BasePresenter;

import dialog.LoadingDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class BankCardPresenter extends BasePresenter<BankCardView> {
    public BankCardPresenter(BankCardView mView) {
        super(mView);
    }

    @Override
    public void onDetach() {
    }

    /**
     * bankName is passed unchanged to getBoundCards.
     */
    public void loadBankCards(String bankName) {
        compositeDisposable.add(ApiClient.getApiService().getBoundCards(bankName)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(bankCards -> onBankCardsLoaded(bankCards), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }));
    }

    /**
     * Forwards the loaded list only while a view is attached.
     */
    private void onBankCardsLoaded(List cards) {
        if (getView() != null) {
            getView().showBankCards(cards);
        }
    }

    public void bindBankCard(MyBankCardListEntity card, String payType) {
        // The dialog opened here is dismissed in both subscriber branches below.
        LoadingDialog.showCancelable(getContext(), false);

        RequestParams params = new RequestParams();
        // payType is optional: when null the key is left out of the body entirely rather than sent
        // as null.
        if (payType != null) {
            params.putString("payType", payType);
        }
        // The four card fields are always sent, read from the card object as they are.
        params.putString("name", card.getName());
        params.putString("phoneNumber", card.getPhoneNumber());
        params.putString("bankCardNumber", card.getBankCardNumber());
        params.putString("idCardNum", card.getIdCardNum());

        compositeDisposable.add(ApiClient.getApiService().bindCard(params.buildRequestBody())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BindBankcardEntity>() {
                    @Override
                    public void accept(BindBankcardEntity entity) {
                        LoadingDialog.dismiss();
                        if (getView() != null) {
                            // The card's phone number is passed along with the response entity.
                            getView().onBindSuccess(entity, card.getPhoneNumber());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LoadingDialog.dismiss();
                    }
                }));
    }

    /**
     * Second bind step: sends the SMS code as kaptchaCode together with the card id as bindCardId;
     * the result entity goes to the view unexamined.
     */
    public void confirmBind(String smsCode, String cardId) {
        LoadingDialog.showCancelable(getContext(), false);

        RequestParams params = new RequestParams();
        params.putString("bindCardId", cardId);
        params.putString("kaptchaCode", smsCode);

        compositeDisposable.add(ApiClient.getApiService().confirmBindCard(params.buildRequestBody())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseEntity>() {
                    @Override
                    public void accept(BaseEntity baseEntity) {
                        LoadingDialog.dismiss();
                        if (getView() != null) {
                            getView().onConfirmBindResult(baseEntity);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LoadingDialog.dismiss();
                    }
                }));
    }
}
