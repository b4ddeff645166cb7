package b4;

import com.peltario.mall.entity.DrawGLatestListSubEntity;
import com.peltario.mall.entity.ProductListContentBean;
import com.peltario.mall.entity.RecommendListBean;

import java.util.List;

import mvp.BaseView;

/**
 * 首页 (IndexFragment) as IndexPresenter sees it.
 */
public interface IndexView extends BaseView {

    /**
     * 最新揭晓
     */
    void showLatestList(List<DrawGLatestListSubEntity> drawDataList);

    /**
     * 推荐精选
     */
    void bindRecommendList(List<RecommendListBean> recommendList);

    /**
     * 猜你喜欢; isLoadMore appends the page instead of replacing the list.
     */
    void bindProducts(ProductListContentBean productListContentBean, boolean isLoadMore);

    /**
     * 今日精选 of one zone.
     */
    void bindTodaySpecialList(String zoneId, List<RecommendListBean> todayList);

    void finishRefresh();

    void showTipDialog();

    /**
     * A further page of 猜你喜欢 could not be loaded.
     */
    void loadMoreFail();

    /**
     * The last page of 猜你喜欢 has been loaded.
     */
    void loadMoreEnd();

    /**
     * A page of 猜你喜欢 has been loaded and more may follow.
     */
    void loadMoreComplete();
}
