package draw;

import com.peltario.mall.entity.DrawJoiningSubListEntity;

import java.util.List;

import mvp.BaseView;

/**
 * LotteryJoinFragment as DrawJoinPresenter sees it.
 */
public interface DrawJoinView extends BaseView {
    /**
     * isLoadMore appends the page instead of replacing the list.
     */
    void showJoiningRecords(List<DrawJoiningSubListEntity> records, boolean isLoadMore);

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
