/*
 * Backs the withdrawal screen: it reads the withdrawable balance and the bank card, pages through
 * balance records 20 at a time, and submits a withdrawal amount. Every request runs on the io
 * scheduler with results delivered on the main thread, and each result goes to WithdrawView
 * through a handler that drops it if no view is attached. Paging uses the public page field, which
 * loadRecords sets before each request and the success handler reads afterwards.
 */
package app.mine2;

import com.peltario.mall.entity.BalanceRecordBean;
import com.peltario.mall.entity.BankCardEntity;
import com.peltario.mall.entity.BaseEntity;
import com.peltario.mall.entity.CheckWithdrawBalanceEntity;

import app.core.ApiClient;
import app.core.RequestParams;

import mvp.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import util.ToastUtils;

public class WithdrawPresenter extends BasePresenter<WithdrawView> {
    public WithdrawPresenter(WithdrawView mView) {
        super(mView);
    }

    @Override
    public void onDetach() {
    }

    public void checkBalance() {
        compositeDisposable.add(ApiClient.getApiService().getWithdrawableBalance()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> onBalanceChecked(entity), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }));
    }

    /**
     * A fresh load resets to page 1 and a load-more asks for the next page; e.g. after pages 1 and
     * 2, a load-more requests page 3.
     */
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
                        // On failure the page number is rolled back so the next load-more asks for
                        // the same page again, never going below 1.
                        if (page > 1) {
                            page--;
                        }
                    }
                }));
    }

    /**
     * 1-based page shared between loadRecords and its handlers.
     */
    public int page;

    public void loadBankCards() {
        compositeDisposable.add(ApiClient.getApiService().getBankCard()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> onBankCardLoaded(entity), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }));
    }

    public void withdraw(int amount) {
        RequestParams params = new RequestParams();
        // The amount is sent under the key amounts as an int, with no local check against the
        // balance.
        params.putInt("amounts", amount);
        compositeDisposable.add(ApiClient.getApiService().applyWithdrawal(params.buildRequestBody())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> onWithdrawResult(entity), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // The throwable's message is shown as a toast.
                        ToastUtils.show(throwable.getMessage());
                    }
                }));
    }

    private void onBalanceChecked(CheckWithdrawBalanceEntity entity) {
        if (getView() != null) {
            getView().showBalance(entity);
        }
    }

    private void onRecordsLoaded(boolean isLoadMore, BalanceRecordBean bean) {
        if (getView() != null) {
            // An empty result shows the empty state only on page 1; later empty pages still call
            // showRecords.
            if (bean.getContent().size() == 0 && page == 1) {
                mView.showEmptyState();
            } else {
                getView().showRecords(bean.getContent(), isLoadMore);
            }
            // finishLoadMore is called for every page after the first, whether or not it had
            // records.
            if (page > 1) {
                mView.finishLoadMore();
            }
            // Fewer than 20 records means no further pages, e.g. 7 records on page 3 calls
            // setNoMoreData.
            if (bean.getContent().size() < 20) {
                mView.setNoMoreData();
            }
        }
    }

    private void onBankCardLoaded(BankCardEntity entity) {
        if (getView() != null) {
            getView().showBankCard(entity);
        }
    }

    private void onWithdrawResult(BaseEntity entity) {
        if (getView() != null) {
            getView().showWithdrawResult(entity);
        }
    }
}
