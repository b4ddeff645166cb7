package presenter;

import com.peltario.mall.entity.DrawRecordSubBean;
import com.peltario.mall.entity.UserProfileEntity;

import java.util.List;

import mvp.BaseView;

/**
 * Won goods page of a user, as WinDrawPresenter sees it.
 */
public interface WinDrawView extends BaseView {

    /**
     * isLoadMore false replaces the list, true appends to it.
     */
    void onDataLoaded(List<DrawRecordSubBean> records, boolean isLoadMore);

    /**
     * A page failed to load.
     */
    void onLoadMoreEnd();

    /**
     * A further page arrived.
     */
    void onLoadMoreFailed();

    /**
     * The last page arrived.
     */
    void showRecordsLoaded();

    /**
     * The first page is empty.
     */
    void showEmptyView();

    /**
     * The header: nickname, level, avatar and the number of won goods.
     */
    void bindUserProfile(UserProfileEntity profile);
}
