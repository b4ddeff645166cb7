package app.mine2;

import com.peltario.mall.entity.UserProfileEntity;

import mvp.BaseView;

/**
 * Screen that shows the user profile loaded by ProfilePrivacyPresenter.
 */
public interface ProfilePrivacyView extends BaseView {

    void showUserProfile(UserProfileEntity profile);

}
