/*
 * Loads balance records 20 per page and hands each page to BalanceRecordView, tracking the current
 * page in a public field. A fresh load resets page to 1, a load-more increments it before the
 * request, and a failure steps it back so a retry asks for the same page again.
 */
package app.mine2;

import com.peltario.mall.entity.BalanceRecordBean;

import app.core.ApiClient;

import mvp.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class BalanceRecordPresenter extends BasePresenter<BalanceRecordView> {
    public BalanceRecordPresenter(BalanceRecordView mView) {
        super(mView);
    }

    @Override
    public void onDetach() {
    }

    public void loadRecords(boolean isLoadMore) {
        if (!isLoadMore) {
            page = 1;
        } else {
            page++;
        }
        compositeDisposable.add(ApiClient.getApiService().getBalanceRecords(page, 20)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> onRecordsLoaded(isLoadMore, bean), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (getView() != null) {
                            getView().showLoadError();
                        }
                        if (page > 1) {
                            page--;
                        }
                    }
                }));
    }

    /**
     * Current 1-based page number; the success handler reads it to choose the empty state and
     * finishLoadMore.
     */
    public int page;

    private void onRecordsLoaded(boolean isLoadMore, BalanceRecordBean bean) {
        if (getView() != null) {
            // The empty state is shown only for an empty first page; an empty later page still
            // goes to showRecords.
            if (bean.getContent().size() == 0 && page == 1) {
                mView.showEmptyState();
            } else {
                getView().showRecords(bean.getContent(), isLoadMore);
            }
            if (page > 1) {
                mView.finishLoadMore();
            }
            // A page shorter than the requested 20 means the last page was reached, e.g. 13
            // records stops further load-more.
            if (bean.getContent().size() < 20) {
                mView.setNoMoreData();
            }
        }
    }
}
