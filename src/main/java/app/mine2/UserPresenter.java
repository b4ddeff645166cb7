/*
 * Loads another user's profile and proxy status and transfers an amount to a receiving user,
 * reporting each server response to UserView. The three requests are independent; each runs on the
 * io scheduler, is observed on the main thread, and is kept in compositeDisposable. Errors produce
 * no view callback.
 */
package app.mine2;

import com.peltario.mall.entity.BaseEntity;
import com.peltario.mall.entity.CheckIsProxyEntity;
import com.peltario.mall.entity.UserProfileEntity;

import app.core.ApiClient;
import app.core.RequestParams;

import mvp.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class UserPresenter extends BasePresenter<UserView> {
    public UserPresenter(UserView mView) {
        super(mView);
    }

    @Override
    public void onDetach() {
    }

    /**
     * Calls checkIsProxy with no arguments and hands the entity to showProxyStatus as returned.
     */
    public void checkProxy() {
        compositeDisposable.add(ApiClient.getApiService().checkIsProxy()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CheckIsProxyEntity>() {
                    @Override
                    public void accept(CheckIsProxyEntity checkIsProxyEntity) {
                        if (getView() != null) {
                            getView().showProxyStatus(checkIsProxyEntity);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }));
    }

    /**
     * The uId is passed to getUserQuizInfo and the response is shown as the user's profile.
     */
    public void fetchProfile(String uId) {
        compositeDisposable.add(ApiClient.getApiService().getUserQuizInfo(uId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UserProfileEntity>() {
                    @Override
                    public void accept(UserProfileEntity userProfileEntity) {
                        if (getView() != null) {
                            getView().showProfile(userProfileEntity);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }));
    }

    /**
     * Sends receiveUserId and the parsed amount in one body to giveBeike; the result entity is
     * forwarded without checking its contents.
     */
    public void transfer(String recvUserId, String amountStr) {
        RequestParams params = new RequestParams();
        params.putString("receiveUserId", recvUserId);
        // amountStr must be a whole number in int range: it is parsed before the request is built,
        // so e.g. "12.5" throws NumberFormatException here and nothing is sent.
        params.putInt("amount", Integer.parseInt(amountStr));
        compositeDisposable.add(ApiClient.getApiService().giveBeike(params.buildRequestBody())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseEntity>() {
                    @Override
                    public void accept(BaseEntity baseEntity) {
                        if (getView() != null) {
                            getView().showTransferResult(baseEntity);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }));
    }
}
