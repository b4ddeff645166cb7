/*
 * Asks the server for one page of published periods on the IO thread and handles the reply on the
 * main thread, where each period gets a local end time before the view is told. Which view
 * callback runs depends on the requested page first and the list size second. A failure reports
 * onLoadFailed and then onRefreshFinish. The subscription sits in compositeDisposable, so
 * detaching the view ends it.
 */
package g4;

import com.peltario.mall.entity.BeingFoughtCenterBean;
import com.peltario.mall.entity.BeingFoughtCenterDataBean;

import java.util.List;

import app.core.ApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import mvp.BasePresenter;

/**
 * 即将开奖: the published periods waiting for their draw.
 */
public class BeingFoughtCenterPresenter extends BasePresenter<BeingFoughtCenterView> {

    public BeingFoughtCenterPresenter(BeingFoughtCenterView view) {
        super(view);
    }

    /**
     * Page 1 replaces the list (or shows the empty state); later pages are appended.
     */
    public void loadData(final int page, int pageSize) {
        compositeDisposable.add(ApiClient.getApiService().getPublishedPeriods(page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BeingFoughtCenterDataBean>() {
                    @Override
                    public void accept(BeingFoughtCenterDataBean result) {
                        // Once the view has gone, the reply is dropped and no end times are set.
                        if (getView() == null) {
                            return;
                        }
                        List<BeingFoughtCenterBean> list = result.getContent();
                        // Each period's end time is rewritten in place before any view callback.
                        // For example, selectingTime 1000 and currentTime 940 give 60 seconds, so
                        // the deadline is 60000 ms after the device's current time.
                        for (int i = 0; i < list.size(); i++) {
                            // Seconds left by the server's clock, added to the device clock: the
                            // local millisecond deadline the countdown and the reload tick use.
                            list.get(i).setEndTime((list.get(i).getSelectingTime() - list.get(i).getCurrentTime()) * 1000L + System.currentTimeMillis());
                        }
                        // The page test comes before the size test, so an empty later page still
                        // goes to onLoadMoreSuccess. Only a page of 1 or less can reach
                        // onRefreshEmpty.
                        if (page > 1) {
                            getView().onLoadMoreSuccess(result);
                        } else if (list.size() == 0) {
                            getView().onRefreshEmpty();
                        } else {
                            getView().onRefreshSuccess(result);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (getView() == null) {
                            return;
                        }
                        // The failure is reported before the refresh is ended, so a pull refresh
                        // that is still spinning stops after the error shows.
                        getView().onLoadFailed();
                        getView().onRefreshFinish();
                    }
                }));
    }
}
