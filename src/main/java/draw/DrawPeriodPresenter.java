package draw;

import com.peltario.mall.entity.DrawGoodRecordListEntity;

import app.core.ApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import mvp.BasePresenter;

/**
 * 本期参与记录: the draw records of one period, for LotteryPeriodDrawRecordFragment.
 */
public class DrawPeriodPresenter extends BasePresenter<DrawPeriodView> {
    public static final int PAGE_SIZE = 10;

    /**
     * Last page requested, starting at 1. A load more advances it first and steps it back on
     * failure.
     */
    public int page;

    public DrawPeriodPresenter(DrawPeriodView view) {
        super(view);
    }

    public void requestRecords(final boolean isLoadMore, String periodId) {
        if (isLoadMore) {
            page++;
        } else {
            page = 1;
        }
        compositeDisposable.add(ApiClient.getApiService().getPeriodRecords(page, PAGE_SIZE, periodId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DrawGoodRecordListEntity>() {
                    @Override
                    public void accept(DrawGoodRecordListEntity result) {
                        if (getView() == null) {
                            return;
                        }
                        if (!isLoadMore && result.getContent().size() == 0) {
                            getView().showEmptyView();
                            return;
                        }
                        getView().showPeriodRecords(result.getContent(), isLoadMore);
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
