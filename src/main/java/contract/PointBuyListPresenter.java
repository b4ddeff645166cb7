/*
 * Loads one classify's products, PAGE_SIZE at a time, on an IO thread and hands each result to the
 * view on the main thread. pageNum is shared between calls: loadProducts moves it before the
 * request, and the error handler undoes a load-more step so that a retry asks for the same page.
 */
package contract;

import com.peltario.mall.entity.ProductListEntity;

import app.core.ApiClient;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import mvp.BasePresenter;

/**
 * 文玩手串列表 presenter: the mall goods of one classify, 10 a page.
 */
public class PointBuyListPresenter extends BasePresenter<PointBuyListView> {
    public static final int PAGE_SIZE = 10;

    /**
     * Page last requested. A first load resets it to 1, a load more advances it and steps it
     * back on failure.
     */
    public int pageNum;

    public PointBuyListPresenter(PointBuyListView view) {
        super(view);
    }

    public void loadProducts(final boolean loadMore, String classifyId) {
        if (loadMore) {
            pageNum++;
        } else {
            pageNum = 1;
        }
        compositeDisposable.add(ApiClient.getApiService().getProductsByClassify(pageNum, PAGE_SIZE, classifyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ProductListEntity>() {
                    @Override
                    public void accept(ProductListEntity result) {
                        // The view may be gone by the time the page arrives, and the result is
                        // then dropped.
                        if (getView() == null) {
                            return;
                        }
                        // An empty page on load more is passed to showProducts like any other
                        // page; only an empty first page shows the empty state.
                        if (!loadMore && result.getContent().size() == 0) {
                            getView().showEmpty();
                            return;
                        }
                        getView().showProducts(result.getContent(), loadMore);
                        // With 3 pages in total, the answer to page 3 ends loading more, and the
                        // answers to pages 1 and 2 complete it.
                        if (pageNum >= result.getPages()) {
                            getView().onLoadMoreEnd();
                        } else {
                            getView().onLoadMoreComplete();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (loadMore) {
                            pageNum--;
                        }
                        if (getView() != null) {
                            getView().onLoadFailed();
                        }
                    }
                }));
    }
}
