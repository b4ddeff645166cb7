package presenter;

import com.peltario.mall.entity.MineBaskInSingleBean;

import java.util.List;

import mvp.BaseView;

/**
 * Profile tab showing a user's prize shares, as ShareListPresenter sees it.
 */
public interface ShareListView extends BaseView {

    /**
     * isLoadMore false replaces the list, true appends to it.
     */
    void onDataLoaded(List<MineBaskInSingleBean> records, boolean isLoadMore);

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
