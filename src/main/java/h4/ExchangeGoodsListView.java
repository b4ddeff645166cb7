package h4;

import com.peltario.mall.entity.ExchangeGoodsListEntity;

import mvp.BaseView;

/**
 * 兑换好礼列表
 */
public interface ExchangeGoodsListView extends BaseView {

    /**
     * append is true for load-more; the first load and refresh replace the list.
     */
    void onDataLoaded(ExchangeGoodsListEntity data, boolean append);

    void onLoadFailed();

    void onLoadMoreEnd();

    void onLoadMoreComplete();

    void onRefreshFinish();
}
