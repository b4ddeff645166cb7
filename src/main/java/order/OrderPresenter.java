package order;

import com.peltario.mall.entity.OrderDetailEntity;
import com.peltario.mall.entity.ProductListContentBean;

import app.core.ApiClient;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import mvp.BasePresenter;

/**
 * 订单成功结果 presenter: the order's 缘钻 award and the recommended draw goods, page by page.
 */
public class OrderPresenter extends BasePresenter<OrderView> {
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

    public OrderPresenter(OrderView view) {
        super(view);
    }

    /**
     * The award line is shown only when the order brought 缘钻 (award plus bonus above 0).
     */
    public void loadOrderDetail(String orderId) {
        compositeDisposable.add(ApiClient.getApiService().getOrderDetail(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OrderDetailEntity>() {
                    @Override
                    public void accept(OrderDetailEntity result) {
                        if (getView() != null && result.getAward() + result.getPlusAward() > 0) {
                            getView().showAward(result);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                }));
    }

    public void loadRecommendList(final boolean isMore, int firstPage) {
        if (isMore) {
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
                        if (!isMore && result.getContent().size() == 0) {
                            getView().showEmptyView();
                            return;
                        }
                        getView().showRecommendList(result.getContent(), isMore);
                        if (result.getContent().size() < PAGE_SIZE) {
                            getView().onLoadFailed();
                        } else {
                            getView().onLoadEnd();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (isMore) {
                            page--;
                        }
                        if (getView() != null) {
                            getView().onLoadComplete();
                        }
                    }
                }));
    }
}
