/*
 * Pages keyword search results for a ProductListView. searchProducts sets pageNum from the load
 * mode, requests that page on the io scheduler and reports on the main thread. An empty first page
 * goes to showEmpty and any other page to showProducts. Then showNoMore or hideFooter follows,
 * depending on whether the last page was reached.
 */
package com.peltario.mall.module.product.list;

import com.peltario.mall.entity.ProductListEntity;

import app.core.ApiClient;
import app.home.ProductListView;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import mvp.BasePresenter;

/**
 * 商品搜索结果 presenter: the mall goods matching a keyword, 10 a page.
 */
public class ProductSearchPresenter extends BasePresenter<ProductListView> {
    public static final int PAGE_SIZE = 10;

    /**
     * Page last requested. A first load resets it to 1, a load more advances it and steps it
     * back on failure.
     */
    public int pageNum;

    public ProductSearchPresenter(ProductListView view) {
        super(view);
    }

    public void searchProducts(final boolean isLoadMore, String keyword) {
        if (isLoadMore) {
            // The counter moves before the request, so two overlapping load-more calls ask for
            // consecutive pages.
            pageNum++;
        } else {
            pageNum = 1;
        }
        // Default order (searchCondition 0, descending) and no price range: null queries are left out.
        compositeDisposable.add(ApiClient.getApiService().searchProducts(pageNum, PAGE_SIZE, keyword, 0, false, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ProductListEntity>() {
                    @Override
                    public void accept(ProductListEntity result) {
                        // Results that arrive after the view has been detached are dropped, and
                        // pageNum keeps its advanced value.
                        if (getView() == null) {
                            return;
                        }
                        // An empty later page is not shown as empty; for example, an empty page 3
                        // goes to showProducts as an append that adds nothing.
                        if (result.getContent().size() == 0 && pageNum == 1) {
                            view.showEmpty();
                        } else {
                            view.showProducts(result.getContent(), isLoadMore);
                        }
                        // For example, with pages 4, pageNum 4 gives showNoMore and pageNum 2
                        // gives hideFooter. An empty result with pages 0 at pageNum 1 also gives
                        // showNoMore.
                        if (pageNum >= result.getPages()) {
                            view.showNoMore();
                        } else {
                            view.hideFooter();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (isLoadMore) {
                            // Stepping back makes the next load more ask for the failed page
                            // again. A failed first load keeps pageNum at 1.
                            pageNum--;
                        }
                        if (getView() != null) {
                            view.hideFooter();
                        }
                    }
                }));
    }
}
