package app.mine2;

import com.peltario.mall.entity.BaskInSingleBean;

import app.core.ApiClient;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import mvp.BasePresenter;

/**
 * 晒单列表: pages of the user's own shares (/personal/share) or of the shares of one draw good
 * (/draw/goodShares).
 */
public class BaskInSinglePresenter extends BasePresenter<BaskInSingleView> {
    public static final int PAGE_SIZE = 10;
    /** The last page shown; a load without isLoadMore starts again at 1. */
    public int pageNum = 1;

    public BaskInSinglePresenter(BaskInSingleView view) {
        super(view);
    }

    public void loadMyShares(boolean isLoadMore) {
        int page = isLoadMore ? pageNum + 1 : 1;
        load(ApiClient.getApiService().getMyShares(page, PAGE_SIZE), page, isLoadMore);
    }

    public void loadGoodShares(String goodsId, boolean isLoadMore) {
        int page = isLoadMore ? pageNum + 1 : 1;
        load(ApiClient.getApiService().getGoodShares(page, PAGE_SIZE, goodsId), page, isLoadMore);
    }

    /**
     * A first page with no share goes to showEmptyView; a page shorter than PAGE_SIZE means no
     * further pages.
     */
    private void load(Observable<BaskInSingleBean> request, int page, boolean isLoadMore) {
        compositeDisposable.add(request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaskInSingleBean>() {
                    @Override
                    public void accept(BaskInSingleBean bean) {
                        if (getView() == null) {
                            return;
                        }
                        getView().stopRefresh();
                        pageNum = page;
                        if (!isLoadMore && (bean.getContent() == null || bean.getContent().isEmpty())) {
                            getView().showEmptyView();
                            return;
                        }
                        getView().setShares(bean.getContent(), isLoadMore);
                        if (bean.getContent() == null || bean.getContent().size() < PAGE_SIZE) {
                            getView().onNoMorePages();
                        } else {
                            getView().onMorePages();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (getView() != null) {
                            getView().stopRefresh();
                            getView().onSharesFailed();
                        }
                    }
                }));
    }
}
