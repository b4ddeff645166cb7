package app.mine2;

import com.peltario.mall.entity.PersonalInfoBean;

import mvp.BaseView;

/**
 * Callbacks for loaded profile data and for completed profile and avatar updates.
 */
public interface ProfileView extends BaseView {
    void showPersonalInfo(PersonalInfoBean bean);
    void onProfileUpdated();
    void onAvatarUploaded();
}
