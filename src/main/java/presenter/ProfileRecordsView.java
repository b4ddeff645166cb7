package presenter;

import java.util.List;

import mvp.BaseView;

/**
 * A profile tab listing a user's records, as ProfileRecordsPresenter sees it.
 */
public interface ProfileRecordsView<T> extends BaseView {

    /**
     * isLoadMore false replaces the list, true appends to it.
     */
    void onDataLoaded(List<T> records, boolean isLoadMore);

    /**
     * A page failed to load.
     */
    void onLoadMoreFailed();

    /**
     * A further page arrived.
     */
    void onLoadMoreComplete();

    /**
     * The last page arrived.
     */
    void onLoadMoreEnd();

    /**
     * The first page is empty.
     */
    void showEmptyView();
}
