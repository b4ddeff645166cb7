package auth;

import com.peltario.mall.entity.CheckExistEntity;
import com.peltario.mall.entity.LoginEntity;
import com.peltario.mall.entity.SmsEntity;

import app.core.ApiClient;
import app.core.RequestParams;

import mvp.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Requests of the login screen: the SMS code, the login with that code and the check whether a
 * number already has an account. A failed request reaches the view as its Throwable message,
 * which for an error answer is the server's msg (see ResponseInterceptor), e.g. "10500,<until>"
 * for a banned account.
 */
public class LoginPresenter extends BasePresenter<LoginView> {
    public LoginPresenter(LoginView view) {
        super(view);
    }

    /**
     * Asks the server to send a code to the phone. The messageId it answers goes to
     * onMessageIdReceived, any failure to onBanMessage.
     */
    public void sendCode(String phone) {
        compositeDisposable.add(ApiClient.getApiService().sendSmsCode(phone)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SmsEntity>() {
                    @Override
                    public void accept(SmsEntity smsEntity) {
                        if (getView() != null) {
                            getView().onMessageIdReceived(smsEntity.getMessageId());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (getView() != null) {
                            getView().onBanMessage(throwable.getMessage());
                        }
                    }
                }));
    }

    /**
     * Logs in with the phone, the code and the messageId of the code request. The body is
     * {"mobile", "code", "messageId"}. The result goes to onLoginSuccess, any failure to onBanned.
     */
    public void login(String phone, String code, String messageId) {
        RequestParams requestParams = new RequestParams();
        requestParams.putString("mobile", phone);
        requestParams.putString("code", code);
        requestParams.putString("messageId", messageId);
        compositeDisposable.add(ApiClient.getApiService().loginWithSms(requestParams.buildRequestBody())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LoginEntity>() {
                    @Override
                    public void accept(LoginEntity loginEntity) {
                        if (getView() != null) {
                            getView().onLoginSuccess(loginEntity);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (getView() != null) {
                            getView().onBanned(throwable.getMessage());
                        }
                    }
                }));
    }

    /**
     * Asks whether the phone already has an account; the answer sets the agreement box. Errors
     * are ignored.
     */
    public void checkAccount(String phone) {
        compositeDisposable.add(ApiClient.getApiService().checkMobileExists(phone)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CheckExistEntity>() {
                    @Override
                    public void accept(CheckExistEntity checkExistEntity) {
                        if (getView() != null) {
                            getView().setAgreeChecked(checkExistEntity.isExist());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }));
    }
}
