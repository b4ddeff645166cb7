package contract;

import com.peltario.mall.entity.ProductDetailEntity;

import java.util.List;

import mvp.BaseView;

/**
 * 文玩手串列表 view. The two load-more callbacks are named the other way round from what
 * PointBuyListActivity does in them; PointBuyListPresenter calls each for its body.
 */
public interface PointBuyListView extends BaseView {

    /**
     * loadMore appends the page instead of replacing the list.
     */
    void showProducts(List<ProductDetailEntity> list, boolean loadMore);

    /**
     * The first page came back empty.
     */
    void showEmpty();

    void onLoadFailed();

    /**
     * The last page arrived (the screen ends the load-more footer).
     */
    void onLoadMoreEnd();

    /**
     * More pages follow (the screen completes the load-more footer).
     */
    void onLoadMoreComplete();
}
