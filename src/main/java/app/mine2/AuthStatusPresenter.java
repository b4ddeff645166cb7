/*
 * Presenter that shows a loading dialog, sends the API service's deleteAccount request on the io
 * scheduler, and handles the reply on the Android main thread. Success calls the view's
 * onAuthStatusLoaded and closes the dialog, while an error only closes the dialog.
 */
package app.mine2;

import com.peltario.mall.entity.BaseEntity;

import app.core.ApiClient;

import dialog.LoadingDialog;

import mvp.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class AuthStatusPresenter extends BasePresenter<AuthStatusView> {

    public AuthStatusPresenter(AuthStatusView view) {
        super(view);
    }

    @Override
    public void start() {

    }

    public void loadAuthStatus() {

        // The dialog opens before the request starts, so both result handlers close it through
        // LoadingDialog.dismiss.
        LoadingDialog.show(getContext());

        disposables.add(
                ApiClient.getApiService().deleteAccount()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<BaseEntity>() {
                            @Override
                            public void accept(BaseEntity entity) {
                                // The view can be gone by the time the reply arrives, so it is
                                // checked before use.
                                if (getView() != null) {
                                    getView().onAuthStatusLoaded();
                                    LoadingDialog.dismiss();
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
