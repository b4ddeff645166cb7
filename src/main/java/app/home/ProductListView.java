/*
 * Screen side of ProductListPresenter: renders product pages and categories, and reacts to the
 * empty, footer and no-more signals the presenter derives from pageNum.
 */
package app.home;

import com.peltario.mall.entity.ProductCategoryEntity;
import com.peltario.mall.entity.ProductDetailEntity;

import java.util.List;

import mvp.BaseView;

/**
 * 商品列表view
 */
public interface ProductListView extends BaseView {

    void showNoMore();

    void hideFooter();

    void showEmpty();

    /**
     * isRefresh echoes loadProductList's refreshing flag, which is true for next-page loads.
     */
    void showProducts(List<ProductDetailEntity> products, boolean isRefresh);

    void showCategories(List<ProductCategoryEntity> categories);
}
