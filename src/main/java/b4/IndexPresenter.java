/*
 * Loads the four home-screen lists: the latest draws, the paged featured goods, the recommended
 * draw goods and one gallery per zone. Each loader sends its own request on the io scheduler,
 * delivers on the main thread, keeps the subscription in compositeDisposable and drops the result
 * when getView() is null. Only loadProducts tells the view about a failure; the other loaders
 * ignore errors, so their section keeps what it showed. No page state is kept here: the caller
 * passes pageIndex.
 */
package b4;

import com.peltario.mall.entity.DrawGLatestListSubEntity;
import com.peltario.mall.entity.ProductListContentBean;
import com.peltario.mall.entity.RecommendListBean;

import java.util.List;

import app.core.ApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import mvp.BasePresenter;

/**
 * 首页
 */
public class IndexPresenter extends BasePresenter<IndexView> {
    /**
     * Size of the 最新揭晓 list: one row of the two-column grid.
     */
    public static final int LATEST_SIZE = 2;
    /**
     * Size of the 推荐精选 list: the top and the bottom row of four.
     */
    public static final int RECOMMEND_SIZE = 8;
    /**
     * searchType sent for the 推荐精选 draw goods.
     */
    public static final int RECOMMEND_SEARCH_TYPE = 1;
    /**
     * Size of the 今日精选 gallery of one zone.
     */
    public static final String ZONE_SIZE = "10";

    public IndexPresenter(IndexView view) {
        super(view);
    }

    /**
     * 查询最新揭晓
     */
    public void loadLatestList() {
        // Asks for page 1 with LATEST_SIZE, one row of the grid.
        compositeDisposable.add(ApiClient.getApiService().getLatestDrawPeriods(1, LATEST_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<DrawGLatestListSubEntity>>() {
                    @Override
                    public void accept(List<DrawGLatestListSubEntity> result) {
                        if (getView() == null) {
                            return;
                        }
                        getView().showLatestList(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }));
    }

    /**
     * 查询猜你喜欢 (精选推荐商品). A first page also ends the pull refresh.
     *
     * @param isLoadMore whether the page is appended to the list already shown
     */
    public void loadProducts(int pageIndex, final int pageSize, final boolean isLoadMore) {
        compositeDisposable.add(ApiClient.getApiService().getFeaturedGoods(pageIndex, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ProductListContentBean>() {
                    @Override
                    public void accept(ProductListContentBean result) {
                        if (getView() == null) {
                            return;
                        }
                        // The result is bound before the null check below, so a page whose content
                        // is null still reaches bindProducts.
                        getView().bindProducts(result, isLoadMore);
                        // Only a first page ends the pull refresh; a further page is closed by
                        // loadMoreEnd or loadMoreComplete instead.
                        if (!isLoadMore) {
                            getView().finishRefresh();
                        }
                        // A page shorter than pageSize is the last one.
                        if (result.getContent() == null || result.getContent().size() < pageSize) {
                            // Reached with pageSize 10 for 7 items or null content; 10 items give
                            // loadMoreComplete, so an exactly full last page takes one more,
                            // empty, request to end.
                            getView().loadMoreEnd();
                        } else {
                            getView().loadMoreComplete();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (getView() == null) {
                            return;
                        }
                        // A failed further page goes to loadMoreFail; a failed first page only
                        // ends the refresh, leaving the list as it was.
                        if (isLoadMore) {
                            getView().loadMoreFail();
                        } else {
                            getView().finishRefresh();
                        }
                    }
                }));
    }

    /**
     * 查询推荐精选 (推荐抽奖商品, first page).
     */
    public void loadRecommendList() {
        compositeDisposable.add(ApiClient.getApiService().getRecommendedDrawGoods(1, RECOMMEND_SIZE, RECOMMEND_SEARCH_TYPE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ProductListContentBean>() {
                    @Override
                    public void accept(ProductListContentBean result) {
                        if (getView() == null) {
                            return;
                        }
                        // Only the content list is passed on, not the rest of the page object.
                        getView().bindRecommendList(result.getContent());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }));
    }

    /**
     * 查询今日精选: one request per zone; each result is bound with its zone id.
     */
    public void loadZoneProducts(String... zoneIds) {
        // One request per id, with no ordering between the answers; zoneId is captured per
        // iteration so each answer is bound to its own zone. No ids sends nothing; a repeated id
        // sends and binds twice.
        for (final String zoneId : zoneIds) {
            // ZONE_SIZE is passed as text, unlike the int sizes of the other calls.
            compositeDisposable.add(ApiClient.getApiService().getRecommendedGoods(zoneId, ZONE_SIZE)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<RecommendListBean>>() {
                        @Override
                        public void accept(List<RecommendListBean> result) {
                            if (getView() == null) {
                                return;
                            }
                            getView().bindTodaySpecialList(zoneId, result);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                        }
                    }));
        }
    }
}
