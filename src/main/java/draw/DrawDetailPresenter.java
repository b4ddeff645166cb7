/*
 * Presents one draw period's detail screen by issuing API calls off the main thread and delivering
 * each result to a DrawDetailView on the Android main thread. Every request's subscription is
 * added to the inherited disposables collection, and each success path updates the view only while
 * getView() is non-null. Two draw-starting calls show a blocking LoadingDialog, post a built
 * request body, and on success lower the shell balance cached in AppState by the amount spent
 * before handing the result to the view. The remaining loaders fetch product detail, status,
 * winners, recommendations, shares and numbers, and are independent of each other, so callers may
 * invoke them in any order.
 */
package draw;

import com.peltario.mall.entity.BaseEntity;
import com.peltario.mall.entity.BaskInSingleBean;
import com.peltario.mall.entity.CurrentHighAndLowValueEntity;
import com.peltario.mall.entity.CurrentUserWinBean;
import com.peltario.mall.entity.DrawNumberListEntity;
import com.peltario.mall.entity.DrawProductDetailBean;
import com.peltario.mall.entity.DrawStatusEntity;
import com.peltario.mall.entity.DrawWinnerEntity;
import com.peltario.mall.entity.RecommendListBean;
import com.peltario.mall.entity.StartDrawEntity;

import java.util.List;

import mvp.BasePresenter;
import app.core.ApiClient;
import app.core.AppState;
import app.core.RequestParams;
import dialog.LoadingDialog;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

@SuppressWarnings("all")
public class DrawDetailPresenter extends BasePresenter<DrawDetailView> {
    public DrawDetailPresenter(DrawDetailView view) {
        super(view);
    }

    @Override
    public void start() {
    }

    /**
     * Starts a draw spending number shells on the given period; toBuyNewPeriod is sent as the
     * integer 1 or 0 rather than a boolean.
     */
    public void startDraw(String periodId, final String number, boolean toBuyNewPeriod) {
        // The dialog stays up until the success or error consumer dismisses it.
        LoadingDialog.show(getContext(), false);

        RequestParams requestParams = new RequestParams();
        requestParams.putString("periodId", periodId);
        requestParams.putString("number", number);
        requestParams.putInt("toBuyNewPeriod", toBuyNewPeriod ? 1 : 0);

        disposables.add(ApiClient.getApiService().startDraw(requestParams.buildRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<StartDrawEntity>() {
                    @Override
                    public void accept(StartDrawEntity entity) {
                        // The balance update, dialog dismissal and callback all run only while a
                        // view is attached.
                        if (getView() != null) {
                            // deduct the shells spent on this draw from the cached balance
                            long shellNum = Long.valueOf(AppState.getInstance().getUserShellCount());
                            // The new balance is computed locally rather than read back from the
                            // response: a cached "120" with number "20" is stored as "100". Both
                            // strings must parse as longs, or Long.valueOf throws a
                            // NumberFormatException inside this consumer.
                            AppState.getInstance().setUserShellCount(String.valueOf(shellNum - Long.valueOf(number)));
                            LoadingDialog.dismiss();
                            getView().showStartDraw(entity);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // On failure only the dialog is closed; the view gets no callback and the
                        // cached balance is left untouched.
                        LoadingDialog.dismiss();
                    }
                }));
    }

    /**
     * Same flow as startDraw, but it posts goodsId, number and minutes to the joinDraw endpoint
     * and reports through showStartDrawWithMinutes.
     */
    public void startTimedDraw(String goodsId, final String number, String minutes) {
        LoadingDialog.show(getContext(), false);

        RequestParams requestParams = new RequestParams();
        requestParams.putString("goodsId", goodsId);
        requestParams.putString("number", number);
        requestParams.putString("minutes", minutes);

        disposables.add(ApiClient.getApiService().joinDraw(requestParams.buildRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<StartDrawEntity>() {
                    @Override
                    public void accept(StartDrawEntity entity) {
                        if (getView() != null) {
                            // deduct the shells spent on this draw from the cached balance
                            long usershell = Long.valueOf(AppState.getInstance().getUserShellCount());
                            // Deducts number from the cached balance the same way: "300" minus
                            // "50" is stored as "250".
                            AppState.getInstance().setUserShellCount(String.valueOf(usershell - Long.valueOf(number)));
                            LoadingDialog.dismiss();
                            getView().showStartDrawWithMinutes(entity);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable err) {
                        LoadingDialog.dismiss();
                    }
                }));
    }

    /**
     * Posts the goods id to the wish-list add endpoint and calls onJoinSuccess on success; no
     * loading dialog is shown.
     */
    public void joinDraw(String goodsId) {
        RequestParams params = new RequestParams();
        params.putString("goodsId", goodsId);

        disposables.add(ApiClient.getApiService().addWishlist(params.buildRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseEntity>() {
                    @Override
                    public void accept(BaseEntity entity) {
                        if (getView() != null) {
                            getView().onJoinSuccess();
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Errors are dropped, so the view gets no callback when the add fails.
                    @Override
                    public void accept(Throwable err) {
                    }
                }));
    }

    /**
     * Fetches the period's product detail with the period id as a plain argument instead of a
     * request body.
     */
    public void loadDrawProductDetail(String periodId) {
        disposables.add(ApiClient.getApiService().getDrawProductDetail(periodId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DrawProductDetailBean>() {
                    @Override
                    public void accept(DrawProductDetailBean entity) {
                        if (getView() != null) {
                            getView().showDrawProductDetail(entity);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable err) {
                    }
                }));
    }

    // logged-in users and guests query the draw status through different endpoints
    public void loadDrawStatus(final String periodId) {
        // The conditional picks which subscribed Disposable gets stored; login state is read once,
        // at call time. Both branches deliver to the same callbacks.
        disposables.add(AppState.getInstance().isLoggedIn() ? ApiClient.getApiService().getDrawPeriodAuth(periodId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DrawStatusEntity>() {
                    @Override
                    public void accept(DrawStatusEntity status) {
                        if (getView() != null) {
                            getView().showDrawStatus(status);
                            // hideProgress runs after the status is shown, and the error consumer
                            // below calls it too, so the progress indicator ends either way.
                            getView().hideProgress();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable err) {
                        if (getView() != null) {
                            getView().hideProgress();
                        }
                    }
                }) : ApiClient.getApiService().getDrawPeriodStatus(periodId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DrawStatusEntity>() {
                    @Override
                    public void accept(DrawStatusEntity status) {
                        if (getView() != null) {
                            getView().showDrawStatus(status);
                            getView().hideProgress();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable err) {
                        if (getView() != null) {
                            getView().hideProgress();
                        }
                    }
                }));
    }

    /**
     * Takes no arguments; the high and low value comes from the service alone and reaches the view
     * only on success.
     */
    public void loadHighAndLowValue() {
        disposables.add(ApiClient.getApiService().getHighAndLowValue()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CurrentHighAndLowValueEntity>() {
                    @Override
                    public void accept(CurrentHighAndLowValueEntity entity) {
                        if (getView() != null) {
                            getView().showHighAndLowValue(entity);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable err) {
                    }
                }));
    }

    /**
     * The period id is passed to the tag-based product lookup unchanged.
     */
    public void loadRecommend(String periodId) {
        LoadingDialog.show(getContext(), false);
        disposables.add(ApiClient.getApiService().getProductsByTagId(periodId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RecommendListBean>() {
                    @Override
                    public void accept(RecommendListBean entity) {
                        // The dialog is dismissed before the view check, so it closes even when no
                        // view is attached.
                        LoadingDialog.dismiss();
                        if (getView() != null) {
                            getView().showRecommend(entity);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable err) {
                        LoadingDialog.dismiss();
                    }
                }));
    }

    /**
     * winner is caught by the consumer and handed back untouched with the fetched result, so the
     * view receives both together.
     */
    public void loadCurrentUserWin(String periodId, final DrawWinnerEntity winner) {
        disposables.add(ApiClient.getApiService().getCurrentUserWin(periodId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CurrentUserWinBean>() {
                    @Override
                    public void accept(CurrentUserWinBean winBean) {
                        if (getView() != null) {
                            getView().showCurrentUserWin(winBean, winner);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable err) {
                    }
                }));
    }

    /**
     * Fetches the period's winner and passes it straight to showWinner.
     */
    public void loadDrawWinner(String periodId) {
        disposables.add(ApiClient.getApiService().getPeriodWinner(periodId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DrawWinnerEntity>() {
                    @Override
                    public void accept(DrawWinnerEntity entity) {
                        if (getView() != null) {
                            getView().showWinner(entity);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable err) {
                    }
                }));
    }

    public void loadBaskInSingle(String periodId) {
        // The service is called with fixed leading arguments 1 and 8 plus the period id.
        disposables.add(ApiClient.getApiService().getGoodShares(1, 8, periodId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaskInSingleBean>() {
                    @Override
                    public void accept(BaskInSingleBean listEntity) {
                        if (getView() != null) {
                            // Only the content list inside the response is forwarded, not the
                            // wrapper bean.
                            getView().showBaskIn(listEntity.getContent());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable err) {
                    }
                }));
    }

    /**
     * The response is already a list, so it goes to the view as received.
     */
    public void loadDrawNumbers(String periodId) {
        disposables.add(ApiClient.getApiService().getDrawNumbers(periodId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<DrawNumberListEntity>>() {
                    @Override
                    public void accept(List<DrawNumberListEntity> listEntity) {
                        if (getView() != null) {
                            getView().showDrawNumbers(listEntity);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable err) {
                    }
                }));
    }
}
