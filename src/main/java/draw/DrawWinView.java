package draw;

import com.peltario.mall.entity.DrawWinRecordListSubListEntity;

import java.util.List;

import mvp.BaseView;

/**
 * LotteryHistoryWinPlayerFragment as DrawWinPresenter sees it.
 */
public interface DrawWinView extends BaseView {
    /**
     * isLoadMore appends the page instead of replacing the list.
     */
    void showWinRecords(List<DrawWinRecordListSubListEntity> winRecords, boolean isLoadMore);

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
