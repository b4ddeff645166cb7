package app.mine2;

import com.peltario.mall.entity.BalanceRecordBean;

import app.core.ApiClient;

import mvp.BasePresenter;

import w6.a_2;

import z6.d_2;

/**
 * Same paging rules as the withdraw record list: page 1 on refresh, 20 per page, step back on a
 * failed load-more.
 */
public class BalanceRecordPresenter extends BasePresenter<BalanceRecordView> {
    public BalanceRecordPresenter(BalanceRecordView mView) {
        super(mView);
    }

    @Override
    public void onDetach() {
    }

    /**
     * Load-more increments page before the request, so a failed attempt is undone below.
     */
    public void loadRecords(boolean isLoadMore) {
        if (!isLoadMore) {
            page = 1;
        } else {
            page++;
        }
        compositeDisposable.a(ApiClient.getApiService().getBalanceRecords(page, 20)
                .p(k7.a_2.b()).h(a_2.a())
                .m(bean -> onRecordsLoaded(isLoadMore, bean), new d_2<Throwable>() {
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

    public int page;

    private void onRecordsLoaded(boolean isLoadMore, BalanceRecordBean bean) {
        if (getView() != null) {
            if (bean.getContent().size() == 0 && page == 1) {
                mView.showEmptyState();
            } else {
                getView().showRecords(bean.getContent(), isLoadMore);
            }
            if (page > 1) {
                mView.finishLoadMore();
            }
            // Fewer than 20 items, zero included, ends paging.
            if (bean.getContent().size() < 20) {
                mView.setNoMoreData();
            }
        }
    }
}
