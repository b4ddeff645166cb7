package app.mine2;

import com.peltario.mall.entity.UserProfileEntity;

import mvp.BaseView;

/**
 * Screen that shows the user profile loaded by ProfilePresenter2.
 */
public interface ProfileView2 extends BaseView {

    void showUserProfile(UserProfileEntity profile);

}
