package app.mine2;

import com.peltario.mall.entity.MineBaskInSingleBean;

import java.util.List;

import mvp.BaseView;

/**
 * Results of the share-list requests made by BaskInSinglePresenter.
 */
public interface BaskInSingleView extends BaseView {
    /**
     * A page, replacing the list or, with isLoadMore, appended to it.
     */
    void setShares(List<MineBaskInSingleBean> list, boolean isLoadMore);

    void showEmptyView();

    void onSharesFailed();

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
