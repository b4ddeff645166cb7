/*
 * Fetches four independent pieces of data for one draw, each keyed by the same dId string: the
 * winner, the draw status, the product detail and the list of numbers. Each method issues its
 * request on the io scheduler, observes on the main thread and forwards the response object
 * unchanged to the matching DrawView method. The calls share no state other than
 * compositeDisposable, so they may be made in any order or together, and each result arrives on
 * its own. A response is dropped if no view is attached when it lands, and failures produce no
 * view callback.
 */
package app.mine2;

import com.peltario.mall.entity.DrawNumberListEntity;
import com.peltario.mall.entity.DrawProductDetailBean;
import com.peltario.mall.entity.DrawStatusEntity;
import com.peltario.mall.entity.DrawWinnerEntity;

import java.util.List;

import app.core.ApiClient;

import mvp.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class DrawPresenter extends BasePresenter<DrawView> {
    public DrawPresenter(DrawView mView) {
        super(mView);
    }

    @Override
    public void onDetach() {
    }

    /**
     * Winner for draw dId, passed to showWinner.
     */
    public void fetchWinner(String dId) {
        compositeDisposable.add(ApiClient.getApiService().getPeriodWinner(dId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DrawWinnerEntity>() {
                    @Override
                    public void accept(DrawWinnerEntity drawWinnerEntity) {
                        // The null check drops a response that arrives after the view has
                        // detached.
                        if (getView() != null) {
                            getView().showWinner(drawWinnerEntity);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }));
    }

    /**
     * Requests the status via getDrawPeriodAuth and delivers it to showDrawStatus.
     */
    public void fetchDrawStatus(String dId) {
        compositeDisposable.add(ApiClient.getApiService().getDrawPeriodAuth(dId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DrawStatusEntity>() {
                    @Override
                    public void accept(DrawStatusEntity drawStatusEntity) {
                        if (getView() != null) {
                            getView().showDrawStatus(drawStatusEntity);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }));
    }

    /**
     * Product detail for the draw, delivered as the bean returned by the API.
     */
    public void fetchProductDetail(String dId) {
        compositeDisposable.add(ApiClient.getApiService().getDrawProductDetail(dId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DrawProductDetailBean>() {
                    @Override
                    public void accept(DrawProductDetailBean bean) {
                        if (getView() != null) {
                            getView().showProductDetail(bean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }));
    }

    /**
     * The list of numbers is forwarded as received, including when it is empty.
     */
    public void fetchNumbers(String dId) {
        compositeDisposable.add(ApiClient.getApiService().getDrawNumbers(dId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<DrawNumberListEntity>>() {
                    @Override
                    public void accept(List<DrawNumberListEntity> drawNumberListEntities) {
                        if (getView() != null) {
                            getView().showNumbers(drawNumberListEntities);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }));
    }
}
