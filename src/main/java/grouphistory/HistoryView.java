package grouphistory;

import java.util.List;

import mvp.BaseView;

/**
 * Results of a HistoryPresenter's loadHistory, on the main thread.
 */
public interface HistoryView<T> extends BaseView {
    /**
     * Loads the first page.
     */
    void loadData();

    /**
     * A page of records; isLoadMore appends it, otherwise it replaces the list.
     */
    void onHistoryLoaded(List<T> items, boolean isLoadMore);

    /**
     * The first page came back empty.
     */
    void onEmpty();

    void onLoadFailed();

    /**
     * Called when a page came back shorter than the page size: there are no further pages.
     */
    void onLoadMoreEnd();

    /**
     * Called when a page came back full: more pages may follow.
     */
    void onLoadMoreComplete();
}
