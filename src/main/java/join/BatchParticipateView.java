package join;

import com.peltario.mall.entity.RecommendListBean;

import java.util.List;

import mvp.BaseView;

/**
 * The recommended products under a participation result (BatchParticipateSuccessActivity and its
 * single-result twin ParticipateSuccessActivity) as BatchJoinPresenter sees them.
 */
public interface BatchParticipateView extends BaseView {
    /**
     * isLoadMore appends the page instead of replacing the list.
     */
    void showProducts(List<RecommendListBean> recommendList, boolean isLoadMore);

    /**
     * Shown only when the first page comes back empty.
     */
    void showEmptyView();

    /**
     * A page came back full, or a load more failed: the list may load more.
     */
    void showLoadMoreComplete();

    /**
     * A page came back shorter than the page size: it was the last one.
     */
    void showLoadMoreEnd();
}
