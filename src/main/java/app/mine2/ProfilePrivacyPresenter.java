/*
 * Presenter that loads a user profile for display and sends four hide settings back to the server,
 * with requests on the io scheduler and replies handled on the Android main thread. Failures of
 * both requests are ignored.
 */
package app.mine2;

import com.peltario.mall.entity.BaseEntity;
import com.peltario.mall.entity.UserProfileEntity;

import app.core.ApiClient;
import app.core.RequestParams;

import mvp.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ProfilePrivacyPresenter extends BasePresenter<ProfilePrivacyView> {

    public ProfilePrivacyPresenter(ProfilePrivacyView view) {
        super(view);
    }

    @Override
    public void start() {

    }

    /**
     * Uses the getUserQuizInfo endpoint with the given id and passes the reply to showUserProfile
     * when the view is still there.
     */
    public void loadUserProfile(String profileId) {
        disposables.add(
                ApiClient.getApiService().getUserQuizInfo(profileId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<UserProfileEntity>() {
                            @Override
                            public void accept(UserProfileEntity entity) {
                                if (getView() != null) {
                                    getView().showUserProfile(entity);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable t) {
                            }
                        })
        );
    }

    /**
     * Each value is sent under its own named key, so callers must keep the argument order drawWin,
     * draw, share, quiz, even though the keys are added in a different order.
     */
    public void updateDisplaySettings(int isDrawWinHide, int isDrawHide, int isShareHide, int isQuizHide) {
        RequestParams params = new RequestParams();
        params.putInt("isDrawWinHide", isDrawWinHide);
        params.putInt("isShareHide", isShareHide);
        params.putInt("isDrawHide", isDrawHide);
        params.putInt("isQuizHide", isQuizHide);

        // The reply is ignored on success and on error, so the view gets no confirmation that the
        // settings were saved.
        disposables.add(
                ApiClient.getApiService().setProfileConfig(params.buildRequestBody())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<BaseEntity>() {
                            @Override
                            public void accept(BaseEntity entity) {
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable t) {
                            }
                        })
        );
    }


}
