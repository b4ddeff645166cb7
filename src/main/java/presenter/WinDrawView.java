package presenter;

import com.peltario.mall.entity.DrawRecordSubBean;
import com.peltario.mall.entity.UserProfileEntity;

/**
 * Won goods page of a user, as WinDrawPresenter sees it.
 */
public interface WinDrawView extends ProfileRecordsView<DrawRecordSubBean> {

    /**
     * The header: nickname, level, avatar and the number of won goods.
     */
    void bindUserProfile(UserProfileEntity profile);
}
