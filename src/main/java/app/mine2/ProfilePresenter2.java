package app.mine2;

import com.peltario.mall.entity.BaseEntity;
import com.peltario.mall.entity.UserProfileEntity;

import app.core.ApiClient;
import app.core.RequestParams;

import mvp.BasePresenter;

import w6.a_2;

import z6.d_2;

/**
 * Loads a user profile and saves its four visibility flags.
 */
public class ProfilePresenter2 extends BasePresenter<ProfileView2> {

    public ProfilePresenter2(ProfileView2 view) {
        super(view);
    }

    @Override
    public void start() {

    }

    /**
     * Errors are dropped, so the view keeps whatever it showed before.
     */
    public void loadUserProfile(String profileId) {
        disposables.a(
                ApiClient.getApiService().getUserProfile(profileId)
                        .p(k7.a_2.b())
                        .h(a_2.a())
                        .m(new d_2<UserProfileEntity>() {
                            @Override
                            public void accept(UserProfileEntity entity) {
                                if (getView() != null) {
                                    getView().showUserProfile(entity);
                                }
                            }
                        }, new d_2<Throwable>() {
                            @Override
                            public void accept(Throwable t) {
                            }
                        })
        );
    }

    /**
     * Each flag is sent under its own key, so argument order and put order need not match.
     * isDrawHide is the second argument but is put third.
     */
    public void updateDisplaySettings(int isDrawWinHide, int isDrawHide, int isShareHide, int isQuizHide) {
        RequestParams params = new RequestParams();
        params.putInt("isDrawWinHide", isDrawWinHide);
        params.putInt("isShareHide", isShareHide);
        params.putInt("isDrawHide", isDrawHide);
        params.putInt("isQuizHide", isQuizHide);

        // Neither the reply nor an error reaches the view, so the caller gets no confirmation.
        disposables.a(
                ApiClient.getApiService().updateDisplaySettings(params.buildRequestBody())
                        .p(k7.a_2.b())
                        .h(a_2.a())
                        .m(new d_2<BaseEntity>() {
                            @Override
                            public void accept(BaseEntity entity) {
                            }
                        }, new d_2<Throwable>() {
                            @Override
                            public void accept(Throwable t) {
                            }
                        })
        );
    }


}
