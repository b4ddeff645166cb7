/*
 * Drives the home screen: each public load method starts one ApiClient request on the io
 * scheduler, delivers the result on the Android main thread and adds the subscription to the
 * inherited compositeDisposable. Every success path skips the view call when getView() is null,
 * then hands the result to one HomeView method. Only the being-fought entries are changed on the
 * way. Failures mostly end in showNetworkError, but exchange goods, classify tags and guess config
 * drop errors silently, and the bask-in request only closes its loading dialog. Several public
 * methods are aliases that forward to another loader with the same arguments.
 */
package app.home;

import com.peltario.mall.entity.BaskInSingleBean;
import com.peltario.mall.entity.BeingFoughtCenterBean;
import com.peltario.mall.entity.BeingFoughtCenterDataBean;
import com.peltario.mall.entity.ExchangeGoodsListEntity;
import com.peltario.mall.entity.GuessConfigEntity;
import com.peltario.mall.entity.LotteryMessageBean;
import com.peltario.mall.entity.PageConfigEntity;
import com.peltario.mall.entity.ProductListContentBean;
import com.peltario.mall.entity.RecommendListBean;

import app.core.ApiClient;

import java.util.List;

import mvp.BasePresenter;
import dialog.LoadingDialog;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 首页
 */
public class HomePresenter extends BasePresenter<HomeView> {
    public HomePresenter(HomeView view) {
        super(view);
    }

    /**
     * Empty: this presenter declares no fields of its own to release.
     */
    @Override
    public void onDetach() {
    }

    /**
     * 查询首页配置
     *
     * @param refreshing 是否刷新
     */
    public void loadHomeConfig(final boolean refreshing) {
        // The refreshing flag plays no part in the request; it is captured and echoed unchanged to
        // showPageConfig.
        compositeDisposable.add(ApiClient.getApiService().getPageConfig()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PageConfigEntity>() {
                    @Override
                    public void accept(PageConfigEntity result) {
                        // A result that arrives after the view is gone is dropped instead of
                        // calling into a null view.
                        if (getView() == null) {
                            return;
                        }
                        getView().showPageConfig(result, refreshing);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (getView() == null) {
                            return;
                        }
                        // The Throwable is not inspected, so every kind of failure looks the same
                        // to the view.
                        getView().showNetworkError();
                    }
                }));
    }

    /**
     * 查询二级首页配置
     */
    public void loadSecondaryConfig(final boolean refreshing) {
        // Same flow as loadHomeConfig but against getLoginPageConfig; both deliver to the same
        // showPageConfig, so the call alone does not tell the view which endpoint answered.
        compositeDisposable.add(ApiClient.getApiService().getLoginPageConfig()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PageConfigEntity>() {
                    @Override
                    public void accept(PageConfigEntity result) {
                        if (getView() == null) {
                            return;
                        }
                        getView().showPageConfig(result, refreshing);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (getView() == null) {
                            return;
                        }
                        getView().showNetworkError();
                    }
                }));
    }

    /**
     * Page config of a logged-in user (the login page config); the result goes to showPageConfig
     * like loadSecondaryConfig's.
     */
    public void loadPageConfig(final boolean refreshing) {
        loadSecondaryConfig(refreshing);
    }

    /**
     * Page config of a guest; the result goes to showPageConfig like loadHomeConfig's.
     */
    public void loadGuestPageConfig(final boolean refreshing) {
        loadHomeConfig(refreshing);
    }

    /**
     * 查询正在争夺列表
     */
    public void loadBeingFought() {
        // Fixed arguments 1 and 9 with no page state kept here, so every call repeats the same
        // request; success goes through prepareBeingFought, which does its own null-view check.
        compositeDisposable.add(ApiClient.getApiService().getPublishedPeriods(1, 9)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> prepareBeingFought(result), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        if (getView() == null) {
                            return;
                        }
                        getView().showNetworkError();
                    }
                }));
    }

    /**
     * Rewrites each entry's endTime from the two times the server sent into a device-clock
     * timestamp, then passes the whole result to showBeingFought; an empty content list passes
     * through with nothing rewritten.
     */
    private void prepareBeingFought(BeingFoughtCenterDataBean result) {
        if (getView() == null) {
            return;
        }
        List<BeingFoughtCenterBean> list = result.getContent();
        for (int i = 0; i < list.size(); i++) {
            // selectingTime minus currentTime is multiplied by 1000 and added to
            // System.currentTimeMillis(); e.g. selectingTime 1000 and currentTime 940 give 60 *
            // 1000 = 60000, so endTime lands one minute after now on this device, whatever offset
            // the device clock has from the clock those two values came from.
            list.get(i).setEndTime((list.get(i).getSelectingTime() - list.get(i).getCurrentTime()) * 1000L + System.currentTimeMillis());
        }
        result.setContent(list);
        getView().showBeingFought(result);
    }

    /**
     * 查询中奖信息列表
     */
    public void loadLotteryMessages() {
        // Fixed arguments 1 and 100; the whole LotteryMessageBean is forwarded without change.
        compositeDisposable.add(ApiClient.getApiService().getWonMessages(1, 100)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LotteryMessageBean>() {
                    @Override
                    public void accept(LotteryMessageBean result) {
                        if (getView() == null) {
                            return;
                        }
                        getView().showLotteryMessages(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        if (getView() == null) {
                            return;
                        }
                        getView().showNetworkError();
                    }
                }));
    }

    /**
     * 查询推荐列表
     */
    public void loadRecommendList(String placeId) {
        // placeId is sent as the argument of getProductsByTagId; loadGoodsInfo reuses this method,
        // so both end in showRecommendList.
        compositeDisposable.add(ApiClient.getApiService().getProductsByTagId(placeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RecommendListBean>() {
                    @Override
                    public void accept(RecommendListBean result) {
                        if (getView() == null) {
                            return;
                        }
                        getView().showRecommendList(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        if (getView() == null) {
                            return;
                        }
                        getView().showNetworkError();
                    }
                }));
    }

    /**
     * 查询最新揭晓列表
     */
    public void loadLatestDraws() {
        // Fixed arguments 1 and 2; success is routed through forwardLatestDraws.
        compositeDisposable.add(ApiClient.getApiService().getLatestDrawPeriods(1, 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> forwardLatestDraws(result), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        if (getView() == null) {
                            return;
                        }
                        getView().showNetworkError();
                    }
                }));
    }

    /**
     * Null-view guard, then the list is forwarded unchanged.
     */
    private void forwardLatestDraws(List result) {
        if (getView() == null) {
            return;
        }
        getView().showLatestDraws(result);
    }

    /**
     * 查询晒单
     */
    public void loadBaskIn() {
        // The dialog is opened before subscribing and closed in both outcomes: by forwardBaskIn on
        // success and by the error consumer on failure.
        LoadingDialog.show(getContext());

        compositeDisposable.add(ApiClient.getApiService().getDrawShares(1, 3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> forwardBaskIn(result), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        // Unlike most loaders here, a failure shows no network error; it only
                        // closes the dialog.
                        LoadingDialog.dismiss();
                    }
                }));
    }

    /**
     * The dismiss sits outside the view check, so the dialog closes even when the view has already
     * gone.
     */
    private void forwardBaskIn(BaskInSingleBean result) {
        if (getView() != null) {
            getView().showBaskIn(result);
        }
        LoadingDialog.dismiss();
    }

    /**
     * 查询晒单 (the draw tab's share block)
     */
    public void loadBaskInSingle() {
        // Same request, same loading dialog and same showBaskIn target as loadBaskIn.
        loadBaskIn();
    }

    /**
     * Reloads one goods of the tag list by its id; showRecommendList replaces that row in place.
     */
    public void loadGoodsInfo(String goodsId) {
        loadRecommendList(goodsId);
    }

    /**
     * 查询商品列表
     *
     * @param page      页码
     * @param size      每页显示条数
     * @param tagId     分类id
     * @param orderName 排序字段名称
     * @param sort      排序方式
     */
    public void loadProductList(final int page, int size, String tagId, String orderName, int sort) {
        // Only sort == 1 selects descending; 0, 2 or any other value is sent with desc false.
        boolean desc;
        if (sort == 1) {
            desc = true;
        } else {
            desc = false;
        }
        // page and size go straight to the API; page is also captured by the success callback to
        // choose between replacing and appending.
        compositeDisposable.add(ApiClient.getApiService().getProductsByTag(page, size, tagId, orderName, desc)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ProductListContentBean>() {
                    @Override
                    public void accept(ProductListContentBean result) {
                        if (getView() == null) {
                            return;
                        }
                        // Page 1 replaces the list; any other page number, including 0 or a
                        // negative one, is appended to what the view already shows.
                        if (page == 1) {
                            getView().showProductList(result);
                        } else {
                            getView().appendProductList(result);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        if (getView() == null) {
                            return;
                        }
                        // On failure the refresh and progress indicators are both hidden before
                        // showNetworkError; the success branch leaves them to the view.
                        getView().hideRefresh();
                        getView().hideProgress();
                        getView().showNetworkError();
                    }
                }));
    }

    /**
     * 查询兑换商品
     */
    public void loadExchangeGoods() {
        // Fixed arguments 1 and 3.
        compositeDisposable.add(ApiClient.getApiService().getExchangeGoods(1, 3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ExchangeGoodsListEntity>() {
                    @Override
                    public void accept(ExchangeGoodsListEntity result) {
                        if (getView() == null) {
                            return;
                        }
                        getView().showExchangeGoods(result);
                    }
                }, new Consumer<Throwable>() {
                    // Errors are ignored: the view gets neither a network error nor any other
                    // callback.
                    @Override
                    public void accept(Throwable t) {

                    }
                }));
    }

    /**
     * 查询分类标签
     */
    public void loadClassifyTags() {
        // Success goes through forwardClassifyTags; failures are ignored as in loadExchangeGoods.
        compositeDisposable.add(ApiClient.getApiService().getClassifyTags()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> forwardClassifyTags(result), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {

                    }
                }));
    }

    private void forwardClassifyTags(List result) {
        if (getView() == null) {
            return;
        }
        getView().showClassifyTags(result);
    }

    /**
     * 答题配置信息
     */
    public void loadGuessConfig() {
        compositeDisposable.add(ApiClient.getApiService().getGuessConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GuessConfigEntity>() {
                    @Override
                    public void accept(GuessConfigEntity result) {
                        if (getView() == null) {
                            return;
                        }
                        getView().showGuessConfig(result);
                    }
                }, new Consumer<Throwable>() {
                    // Empty error consumer: a failed request leaves the view unchanged.
                    @Override
                    public void accept(Throwable t) {

                    }
                }));
    }

}
