package app.mine2;

import com.peltario.mall.entity.BaseEntity;
import com.peltario.mall.entity.CheckIsProxyEntity;
import com.peltario.mall.entity.UserProfileEntity;

import mvp.BaseView;

/**
 * Receives UserPresenter results: proxy status, a user profile, and the server's answer to a
 * transfer.
 */
public interface UserView extends BaseView {
    void showProxyStatus(CheckIsProxyEntity status);
    void showProfile(UserProfileEntity profile);
    void showTransferResult(BaseEntity result);
}
