/*
 * Presenter for a paged list of draw records and for single-record lookups, with every request run
 * on the io scheduler and its reply handled on the Android main thread. loadDrawRecords keeps the
 * page number in the public page field, requests 10 records per page, and stamps each returned
 * record with an absolute end time from its countdown before passing the list to the view. The
 * success handler also ends the refresh or load-more indicator and signals when no pages remain,
 * while the error handler ends the indicators and rolls the page back. The other two methods each
 * fetch one record by id.
 */
package app.mine2;

import com.peltario.mall.entity.DrawRecordBean;
import com.peltario.mall.entity.DrawRecordSubBean;

import app.core.ApiClient;

import mvp.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class DrawRecordPresenter extends BasePresenter<DrawRecordView> {

    /**
     * Current page number, starting at 0 so that a first call with append set asks for page 1. It
     * moves before each request and is rolled back when a later-page request fails.
     */
    public int page;

    public DrawRecordPresenter(DrawRecordView view) {
        super(view);
    }

    @Override
    public void start() {

    }

    /**
     * Fetches one record by id and passes it to the view with the caller's position unchanged, so
     * the view can place it in its list; errors are ignored.
     */
    public void loadDrawItem(String itemId, int position) {
        disposables.add(
                ApiClient.getApiService().getRecordDetail(itemId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<DrawRecordSubBean>() {
                            @Override
                            public void accept(DrawRecordSubBean bean) {
                                if (getView() != null) {
                                    getView().showDrawItem(bean, position);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable t) {
                            }
                        })
        );
    }

    public void loadDrawRecords(final boolean append, String status) {
        // Paging rule: append asks for the next page, and anything else restarts at page 1. For
        // example, two refreshes and then one load-more request pages 1, 1 and 2.
        if (append) {
            page++;
        } else {
            page = 1;
        }

        // Status "3" uses getToCheckDraws, and every other status, including null, uses
        // getDrawRecords with the same page, page size 10 and status; both replies go through the
        // same handling.
        if("3".equals(status)){
            disposables.add(
                    ApiClient.getApiService().getToCheckDraws(page, 10, status)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<DrawRecordBean>() {
                                @Override
                                public void accept(DrawRecordBean bean) {
                                    if (getView() != null) {
                                        // The empty state is shown only for an empty first page;
                                        // an empty later page still reaches showDrawRecords as an
                                        // empty list.
                                        if (bean.getContent().size() == 0 && page == 1) {
                                            view.showEmptyState();
                                        } else {
                                            // Calculate the end time based on current time
                                            long currentTime = System.currentTimeMillis();
                                            // All records share one currentTime, so their end
                                            // times differ only by their own countdowns.
                                            for (int i = 0; i < bean.getContent().size(); i++) {
                                                // Countdown plus 120, times 1000: a countdown of 30
                                                // gives (30 + 120) * 1000 = 150000 ms, so the end
                                                // time is 150 seconds after now.
                                                long delayMillis = (bean.getContent().get(i).getValueCountDown() + 120) * 1000;
                                                bean.getContent().get(i).setEndTime(currentTime + delayMillis);
                                            }
                                            view.showDrawRecords(bean.getContent(), append);
                                        }
                                        // Page 1 ends the refresh indicator, and later pages end
                                        // the load-more indicator.
                                        if (page > 1) {
                                            view.showLoadMoreComplete();
                                        } else {
                                            view.showRefreshComplete();
                                        }
                                        // A page shorter than the page size of 10, for example 7
                                        // items, means no further pages; this also fires after the
                                        // empty state, with 0 items.
                                        if (bean.getContent().size() < 10) {
                                            view.showNoMore();
                                        }
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable t) {


                                    // On failure both indicators are stopped: refresh always, and
                                    // load-more too when a later page was requested.
                                    if (getView() != null) {
                                        getView().hideLoading();
                                        getView().showRefreshComplete();
                                        if (page > 1) {
                                            getView().showLoadMoreComplete();
                                        }
                                    }
                                    // Rolling page back makes the next load-more ask for the
                                    // failed page again; for example, a failed page 3 leaves page
                                    // at 2. A failed first page stays at 1.
                                    if (page > 1) {
                                        page--;
                                    }
                                }
                            })
            );
        }else{
            // Same handling as the status "3" branch, but against getDrawRecords.
            disposables.add(
                    ApiClient.getApiService().getDrawRecords(page, 10, status)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<DrawRecordBean>() {
                                @Override
                                public void accept(DrawRecordBean bean) {
                                    if (getView() != null) {
                                        if (bean.getContent().size() == 0 && page == 1) {
                                            view.showEmptyState();
                                        } else {
                                            // Calculate the end time based on current time
                                            long currentTime = System.currentTimeMillis();
                                            for (int i = 0; i < bean.getContent().size(); i++) {
                                                long delayMillis = (bean.getContent().get(i).getValueCountDown() + 120) * 1000;
                                                bean.getContent().get(i).setEndTime(currentTime + delayMillis);
                                            }
                                            view.showDrawRecords(bean.getContent(), append);
                                        }
                                        if (page > 1) {
                                            view.showLoadMoreComplete();
                                        } else {
                                            view.showRefreshComplete();
                                        }
                                        if (bean.getContent().size() < 10) {
                                            view.showNoMore();
                                        }
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable t) {


                                    if (getView() != null) {
                                        getView().hideLoading();
                                        getView().showRefreshComplete();
                                        if (page > 1) {
                                            getView().showLoadMoreComplete();
                                        }
                                    }
                                    if (page > 1) {
                                        page--;
                                    }
                                }
                            })
            );
        }

    }

    /**
     * Fetches one record's detail by id and passes it to showDrawRecordDetail; unlike
     * loadDrawItem, a failure is reported through showDrawRecordError.
     */
    public void loadDrawWinRecord(String itemId) {
        disposables.add(
                ApiClient.getApiService().getDrawRecordDetail(itemId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<DrawRecordSubBean>() {
                            @Override
                            public void accept(DrawRecordSubBean bean) {
                                if (getView() != null) {
                                    getView().showDrawRecordDetail(bean);


                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable t) {
                                if (getView() != null) {
                                    getView().showDrawRecordError();
                                }
                            }
                        })
        );
    }


}
