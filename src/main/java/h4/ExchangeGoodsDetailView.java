/*
 * Callbacks that ExchangeGoodsDetailPresenter makes on the main thread: a loaded goods detail and
 * a finished exchange.
 */
package h4;

import com.peltario.mall.entity.ExchangeGoodsDetailEntity;

import mvp.BaseView;

/**
 * 兑换商品详情
 */
public interface ExchangeGoodsDetailView extends BaseView {

    void onGoodsLoaded(ExchangeGoodsDetailEntity goodsDetail);

    void onExchangeSuccess();
}
