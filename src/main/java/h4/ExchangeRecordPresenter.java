package h4;

import com.peltario.mall.entity.ExchangeGoodsOrderDataBean;

import app.core.ApiClient;

import mvp.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 兑换记录: pages of the user's exchange-goods orders from /personal/exchangeOrders, every status.
 */
public class ExchangeRecordPresenter extends BasePresenter<ExchangeRecordView> {
    public static final int PAGE_SIZE = 10;
    /** The last page shown; a load without isLoadMore starts again at 1. */
    public int pageNum = 1;

    public ExchangeRecordPresenter(ExchangeRecordView view) {
        super(view);
    }

    public void loadRecords(boolean isLoadMore) {
        int page = isLoadMore ? pageNum + 1 : 1;
        // A null status leaves the parameter out: all statuses.
        compositeDisposable.add(ApiClient.getApiService().getExchangeGoodsOrders(page, PAGE_SIZE, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ExchangeGoodsOrderDataBean>() {
                    @Override
                    public void accept(ExchangeGoodsOrderDataBean bean) {
                        if (getView() == null) {
                            return;
                        }
                        getView().stopRefresh();
                        pageNum = page;
                        if (!isLoadMore && (bean.getContent() == null || bean.getContent().isEmpty())) {
                            getView().showEmptyView();
                            return;
                        }
                        getView().setRecords(bean.getContent(), isLoadMore);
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
                            getView().onRecordsFailed();
                        }
                    }
                }));
    }
}
