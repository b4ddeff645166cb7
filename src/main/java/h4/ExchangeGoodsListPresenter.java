/*
 * loadGoods moves pageNum before the request: up by one to append, back to 1 otherwise. It then
 * fetches that page on the IO thread and hands the reply to onGoodsLoaded, or the error to
 * onGoodsFailed, on the main thread. Both handlers end the refresh first. A failed append steps
 * pageNum back, so the next load-more retries the same page.
 */
package h4;

import app.core.ApiClient;

import com.peltario.mall.entity.ExchangeGoodsListEntity;

import mvp.BasePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 兑换好礼列表 Presenter: pages of exchange goods from /exchange/goods.
 */
public class ExchangeGoodsListPresenter extends BasePresenter<ExchangeGoodsListView> {

    public static final int PAGE_SIZE = 10;

    /**
     * The page last asked for. A first load or refresh starts again at 1.
     */
    public int pageNum = 1;

    public ExchangeGoodsListPresenter(ExchangeGoodsListView view) {
        super(view);
    }

    public void loadGoods(boolean append) {
        if (append) {
            pageNum++;
        } else {
            pageNum = 1;
        }
        // Several overlapping appends each advance pageNum before their replies arrive.
        compositeDisposable.add(ApiClient.getApiService().getExchangeGoods(pageNum, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> onGoodsLoaded(entity, append), throwable -> onGoodsFailed(append)));
    }

    private void onGoodsLoaded(ExchangeGoodsListEntity entity, boolean append) {
        if (getView() == null) {
            return;
        }
        view.onRefreshFinish();
        // A null content, or an empty first page, is reported as onLoadFailed rather than as an
        // empty list. An empty appended page goes on to onDataLoaded and then onLoadMoreEnd.
        if (entity.getContent() == null || (!append && entity.getContent().size() == 0)) {
            view.onLoadFailed();
            return;
        }
        view.onDataLoaded(entity, append);
        // A page shorter than the page size is the last one.
        if (entity.getContent().size() < PAGE_SIZE) {
            // For example, 7 rows with PAGE_SIZE 10 end load-more, while exactly 10 rows allow
            // another request.
            view.onLoadMoreEnd();
        } else {
            view.onLoadMoreComplete();
        }
    }

    private void onGoodsFailed(boolean append) {
        // pageNum is stepped back even when the view has gone, so paging stays in step. The guard
        // keeps it at 1 or more, so a failed page 3 becomes 2.
        if (append && pageNum > 1) {
            pageNum--;
        }
        if (getView() != null) {
            view.onRefreshFinish();
            view.onLoadFailed();
        }
    }
}
