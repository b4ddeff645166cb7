/*
 * Presenter for a paged list of point records and for the user's fund summary, with requests on
 * the io scheduler and replies handled on the Android main thread. loadPointRecords keeps the page
 * in the public page field, asks for 20 records per page and hands replies to showPointRecords.
 * loadMineInfo forwards the fund info unchanged and ignores its errors.
 */
package app.mine2;

import com.peltario.mall.entity.MineInfoBean;
import com.peltario.mall.entity.PointRecordBean;

import app.core.ApiClient;

import mvp.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class PointRecordPresenter extends BasePresenter<PointRecordView> {

    /**
     * Starts at 0. A refresh sets it to 1, each append request adds one, and a failure above page
     * 1 subtracts one so the same page is asked for again.
     */
    public int page;

    public PointRecordPresenter(PointRecordView view) {
        super(view);
    }


    @Override
    public void start() {

    }

    public void loadPointRecords(final boolean append) {
        if (append) {
            page++;
        } else {
            page = 1;
        }
        disposables.add(
                ApiClient.getApiService().getPointRecords(page, 20)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<PointRecordBean>() {
                            @Override
                            public void accept(PointRecordBean bean) {
                                showPointRecords(append, bean);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable t) {
                                // Any failure, including a refresh of page 1, is reported as
                                // onLoadMoreFailed.
                                if (getView() != null) {
                                    getView().onLoadMoreFailed();
                                }
                                if (page > 1) {
                                    page--;
                                }
                            }
                        })
        );
    }

    public void loadMineInfo() {
        disposables.add(
                ApiClient.getApiService().getMineFundInfo()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(bean -> showMineInfo(bean), new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable t) {
                            }
                        })
        );
    }

    private void showPointRecords(boolean append, PointRecordBean bean) {
        if (getView() != null) {
            getView().showPointRecords(bean.getContent(), append);
            // Only later pages get onLoadMoreComplete; page 1 gets no completion callback here.
            if (page > 1) {
                view.onLoadMoreComplete();
            }
            // Fewer than 20 records, for example 12, means the last page was reached.
            if (bean.getContent().size() < 20) {
                view.showNoMore();
            }
        }
    }

    private void showMineInfo(MineInfoBean bean) {
        if (getView() != null) {
            getView().showMineInfo(bean);
        }
    }

}
