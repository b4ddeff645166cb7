package app.mine2;

import com.peltario.mall.entity.BaseEntity;

import app.core.ApiClient;

import dialog.LoadingDialog;

import mvp.BasePresenter;

import w6.a_2;

import z6.d_2;

/**
 * Checks auth status while showing a loading dialog.
 */
public class AuthStatusPresenter extends BasePresenter<AuthStatusView> {

    public AuthStatusPresenter(AuthStatusView view) {
        super(view);
    }

    @Override
    public void start() {

    }

    public void loadAuthStatus() {

        LoadingDialog.show(getContext());

        disposables.a(
                ApiClient.getApiService().checkAuthStatus()
                        .p(k7.a_2.b())
                        .h(a_2.a())
                        .m(new d_2<BaseEntity>() {
                            // Any successful reply counts; the entity content is not inspected.
                            @Override
                            public void accept(BaseEntity entity) {
                                if (getView() != null) {
                                    getView().onAuthStatusLoaded();
                                    LoadingDialog.dismiss();
                                }
                            }
                        }, new d_2<Throwable>() {
                            @Override
                            public void accept(Throwable t) {
                                // On failure the dialog closes and onAuthStatusLoaded is not
                                // called.
                                LoadingDialog.dismiss();
                            }
                        })
        );
    }


}
