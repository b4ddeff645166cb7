package draw;

import com.peltario.mall.entity.DrawJoiningListEntity;

import app.core.ApiClient;
import app.core.AppState;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import mvp.BasePresenter;

/**
 * 正在进行: the open periods of one goods, for LotteryJoinFragment. Logged-in users and guests
 * ask through different endpoints.
 */
public class DrawJoinPresenter extends BasePresenter<DrawJoinView> {
    public static final int PAGE_SIZE = 10;

    /**
     * Last page requested, starting at 1. A load more advances it first and steps it back on
     * failure.
     */
    public int page;

    public DrawJoinPresenter(DrawJoinView view) {
        super(view);
    }

    public void requestRecords(final boolean isLoadMore, String goodsId) {
        if (isLoadMore) {
            page++;
        } else {
            page = 1;
        }
        Observable<DrawJoiningListEntity> request = AppState.getInstance().isLoggedIn()
                ? ApiClient.getApiService().getJoiningDrawsAuth(page, PAGE_SIZE, goodsId)
                : ApiClient.getApiService().getJoiningDraws(page, PAGE_SIZE, goodsId);
        compositeDisposable.add(request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DrawJoiningListEntity>() {
                    @Override
                    public void accept(DrawJoiningListEntity result) {
                        if (getView() == null) {
                            return;
                        }
                        if (!isLoadMore && result.getContent().size() == 0) {
                            getView().showEmptyView();
                            return;
                        }
                        getView().showJoiningRecords(result.getContent(), isLoadMore);
                        if (result.getContent().size() < PAGE_SIZE) {
                            getView().loadMoreEnd();
                        } else {
                            getView().loadMoreComplete();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (isLoadMore) {
                            page--;
                        }
                        if (getView() != null) {
                            getView().loadMoreFail();
                        }
                    }
                }));
    }
}
