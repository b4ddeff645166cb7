package draw;

import mvp.BaseView;

/**
 * What the paged record tabs of a draw goods have in common, as DrawRecordsPresenter sees them.
 */
public interface DrawRecordsView extends BaseView {
    /**
     * Shown only when the first page comes back empty.
     */
    void showEmptyView();

    /**
     * A page came back full: there may be more.
     */
    void loadMoreComplete();

    /**
     * A page came back shorter than the page size: it was the last one.
     */
    void loadMoreEnd();

    void loadMoreFail();
}
