/*
 * Receives the loaded product detail from ProductDetailPresenter on the main thread.
 */
package o5;

import com.peltario.mall.entity.ProductDetailBean;

import mvp.BaseView;

/**
 * 商品详情 view
 */
public interface ProductDetailView extends BaseView {

    void showProductDetail(ProductDetailBean bean);
}
