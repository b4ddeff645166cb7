package t4;

import com.peltario.mall.entity.LotteryMessageBean;

import java.util.List;

import mvp.BaseView;

/**
 * Results of the won-notice requests made by WonNoticePresenter.
 */
public interface WonNoticeView extends BaseView {
    /**
     * A page, replacing the list or, with isLoadMore, appended to it.
     */
    void setNotices(List<LotteryMessageBean.InfoData> list, boolean isLoadMore);

    void showEmptyView();

    void onNoticesFailed();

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
