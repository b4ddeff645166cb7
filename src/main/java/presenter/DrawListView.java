package presenter;

import com.peltario.mall.entity.DrawRecordSubBean;

import java.util.List;

import mvp.BaseView;

/**
 * Profile tab showing the draws a user took part in, as DrawListPresenter sees it.
 */
public interface DrawListView extends BaseView {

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
}
