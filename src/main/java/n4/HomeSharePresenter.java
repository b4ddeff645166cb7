package n4;

import com.peltario.mall.entity.BaskInSingleBean;

import app.core.ApiClient;

import g5.HomeShareView;

import mvp.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Share feed (晒单) of the message tab and HomeShareActivity: the public list of draw shares.
 */
public class HomeSharePresenter extends BasePresenter<HomeShareView> {
    public HomeSharePresenter(HomeShareView view) {
        super(view);
    }

    /**
     * Loads page pageNum (1-based) of pageSize shares from /draw/shares. The page goes to
     * setShareList, replacing the list or, with isLoadMore, appended to it. A page shorter than
     * pageSize means no further pages (onLoadMoreEnd), a full one that more may follow
     * (onLoadMoreComplete). Any failure goes to onShareListFailed, which also rolls the page back.
     */
    public void loadShareList(int pageNum, int pageSize, boolean isLoadMore) {
        compositeDisposable.add(ApiClient.getApiService().getDrawShares(pageNum, pageSize)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaskInSingleBean>() {
                    @Override
                    public void accept(BaskInSingleBean bean) {
                        if (getView() != null) {
                            getView().finishRefresh();
                            getView().setShareList(bean, isLoadMore);
                            if (bean.getContent() == null || bean.getContent().size() < pageSize) {
                                getView().onLoadMoreEnd();
                            } else {
                                getView().onLoadMoreComplete();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (getView() != null) {
                            getView().onShareListFailed();
                        }
                    }
                }));
    }
}
