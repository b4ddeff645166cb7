package t4;

import com.peltario.mall.entity.LogisticsInformationSubBean;

import java.util.List;

import mvp.BaseView;

/**
 * Results of the activity message requests made by ActMessagePresenter.
 */
public interface ActMessageView extends BaseView {
    /**
     * A page, replacing the list or, with isLoadMore, appended to it.
     */
    void setMessages(List<LogisticsInformationSubBean> list, boolean isLoadMore);

    /**
     * The first page came back empty.
     */
    void showEmptyView();

    void onMessagesFailed();

    void stopRefresh();

    /**
     * Called when a page came back shorter than the page size: there are no further pages.
     */
    void onLoadMoreEnd();

    /**
     * Called when a page came back full: more pages may follow.
     */
    void onLoadMoreComplete();
}
