package mvp;

import java.util.List;

/**
 * Results of the page requests made by PagedListPresenter.
 */
public interface PagedListView<T> extends BaseView {
    /**
     * A page, replacing the list or, with isLoadMore, appended to it.
     */
    void setItems(List<T> list, boolean isLoadMore);

    void showEmptyView();

    void onItemsFailed();

    void stopRefresh();

    /**
     * A page came back shorter than the page size: there are no further pages.
     */
    void onNoMorePages();

    /**
     * A page came back full: more pages may follow.
     */
    void onMorePages();
}
