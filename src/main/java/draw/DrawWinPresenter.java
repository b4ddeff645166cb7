package draw;

import com.peltario.mall.entity.DrawWinRecordListEntity;

import app.core.ApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import mvp.BasePresenter;

/**
 * 历史中奖: the won records of one goods, for LotteryHistoryWinPlayerFragment.
 */
public class DrawWinPresenter extends BasePresenter<DrawWinView> {
    public static final int PAGE_SIZE = 10;

    /**
     * Last page requested, starting at 1. A load more advances it first and steps it back on
     * failure.
     */
    public int page;

    public DrawWinPresenter(DrawWinView view) {
        super(view);
    }

    public void requestRecords(final boolean isLoadMore, String goodsId) {
        if (isLoadMore) {
            page++;
        } else {
            page = 1;
        }
        compositeDisposable.add(ApiClient.getApiService().getWonRecords(page, PAGE_SIZE, goodsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DrawWinRecordListEntity>() {
                    @Override
                    public void accept(DrawWinRecordListEntity result) {
                        if (getView() == null) {
                            return;
                        }
                        if (!isLoadMore && result.getContent().size() == 0) {
                            getView().showEmptyView();
                            return;
                        }
                        getView().showWinRecords(result.getContent(), isLoadMore);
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
