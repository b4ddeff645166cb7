package join;

import com.peltario.mall.entity.ProductListContentBean;

import app.core.ApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import mvp.BasePresenter;

/**
 * 猜你喜欢 under a participation result: the recommended draw goods, page by page.
 */
public class BatchJoinPresenter extends BasePresenter<BatchParticipateView> {
    public static final int PAGE_SIZE = 10;
    /**
     * searchType sent for the recommended draw goods, as on the home page.
     */
    public static final int RECOMMEND_SEARCH_TYPE = 1;

    /**
     * Last page requested. A fresh load starts at the page the screen passes; a load more
     * advances it first and steps it back on failure.
     */
    public int page;

    public BatchJoinPresenter(BatchParticipateView view) {
        super(view);
    }

    public void loadProducts(final boolean isLoadMore, int firstPage) {
        if (isLoadMore) {
            page++;
        } else {
            page = firstPage;
        }
        compositeDisposable.add(ApiClient.getApiService().getRecommendedDrawGoods(page, PAGE_SIZE, RECOMMEND_SEARCH_TYPE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ProductListContentBean>() {
                    @Override
                    public void accept(ProductListContentBean result) {
                        if (getView() == null) {
                            return;
                        }
                        if (!isLoadMore && result.getContent().size() == 0) {
                            getView().showEmptyView();
                            return;
                        }
                        getView().showProducts(result.getContent(), isLoadMore);
                        if (result.getContent().size() < PAGE_SIZE) {
                            getView().showLoadMoreEnd();
                        } else {
                            getView().showLoadMoreComplete();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (isLoadMore) {
                            page--;
                        }
                        if (getView() != null) {
                            getView().showLoadMoreComplete();
                        }
                    }
                }));
    }
}
