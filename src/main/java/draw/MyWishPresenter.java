/*
 * Loads a paged wish list, deletes wishes, and starts draws in a batch for the selected wishes,
 * each reporting to a MyWishView on the main thread. The page field is the only shared state:
 * loadWishList moves it forward or resets it, and rolls it back when a later page fails. Delete
 * and submit requests build JSON bodies with Gson instead of form parameters, and every
 * subscription is added to the inherited disposables.
 */
package draw;

import com.google.gson.Gson;
import com.peltario.mall.entity.BaseEntity;
import com.peltario.mall.entity.DrawReqBean;
import com.peltario.mall.entity.MyWishListEntity;
import com.peltario.mall.entity.MyWishSubListEntity;
import com.peltario.mall.entity.StartDrawEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mvp.BasePresenter;
import app.core.ApiClient;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

@SuppressWarnings("all")
public class MyWishPresenter extends BasePresenter<MyWishView> {
    /**
     * Number of the last page requested, starting at 1; it is public, so outside code can read or
     * change it between loads.
     */
    public int page;

    public MyWishPresenter(MyWishView view) {
        super(view);
    }

    @Override
    public void start() {
    }

    /**
     * A fresh load resets page to 1; a load-more advances it by one before the request. Pages are
     * fixed at 50 entries.
     */
    public void loadWishList(boolean isLoadMore, int type) {
        if (!isLoadMore) {
            page = 1;
        } else {
            page++;
        }
        disposables.add(ApiClient.getApiService().getWishlist(page, 50, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MyWishListEntity>() {
                    @Override
                    public void accept(MyWishListEntity listEntity) {
                        if (getView() != null) {
                            // Empty is reported only for the first page; an empty later page still
                            // falls through to showWishList with an empty list.
                            if (listEntity.getContent().size() == 0 && page == 1) {
                                view.showEmpty();
                            } else {
                                // preset the buy count of each wish to the goods' sale condition
                                for (int i = 0; i < listEntity.getContent().size(); i++) {
                                    // Seeds each entry's local buy count from its goods' sale
                                    // condition, replacing any count set earlier.
                                    listEntity.getContent().get(i).setLocalBuyCount(listEntity.getContent().get(i).getGoods().getSaleCondition());
                                }
                                view.showWishList(listEntity.getContent(), isLoadMore);
                            }
                            // Any successful page after the first also triggers showLoadMore.
                            if (page > 1) {
                                view.showLoadMore();
                            }
                            // A short page ends paging: 37 entries triggers showNoMoreData, while
                            // exactly 50 does not. An empty first page triggers it as well, after
                            // showEmpty.
                            if (listEntity.getContent().size() < 50) {
                                view.showNoMoreData();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable err) {
                        if (getView() != null) {
                            getView().showLoadFailed();
                        }
                        // Undoes the increment so the next load-more asks for the same page again:
                        // a failed page 3 returns page to 2. A failed first page stays at 1.
                        if (page > 1) {
                            page--;
                        }
                    }
                }));
    }

    /**
     * ids is a comma-separated list; "3,7" is sent as {"ids":["3","7"]}. An empty string splits
     * into a single empty id, not an empty list.
     */
    public void deleteWishes(final String ids) {
        List<String> idList = Arrays.asList(ids.split(","));
        Map<String, Object> m = new HashMap<>();
        m.put("ids", idList);
        String json = new Gson().toJson(m);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        disposables.add(ApiClient.getApiService().deleteWishlist(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseEntity>() {
                    @Override
                    public void accept(BaseEntity entity) {
                        if (getView() != null) {
                            // The original ids string is passed back so the view can remove the
                            // same entries.
                            view.showDeleteResult(ids);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable err) {
                    }
                }));
    }

    /**
     * Only entries marked selected become requests; each carries its goods id, the local buy count
     * and the shared toBuyNewPeriod string. With nothing selected the body is {"draws":[]}, which
     * is still sent.
     */
    public void submitDraws(List<MyWishSubListEntity> list, String toBuyNewPeriod) {
        List<DrawReqBean> drawReqs = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelect()) {
                drawReqs.add(new DrawReqBean(list.get(i).getGoods().getId(), list.get(i).getLocalBuyCount(), toBuyNewPeriod));
            }
        }
        Map<String, Object> drawMap = new HashMap<>();
        drawMap.put("draws", drawReqs);
        String json = new Gson().toJson(drawMap);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        disposables.add(ApiClient.getApiService().startDrawBatch(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<StartDrawEntity>>() {
                    @Override
                    public void accept(List<StartDrawEntity> listEntity) {
                        if (getView() != null) {
                            // The batch response is passed on as one list.
                            view.showSubmitResult(listEntity);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable err) {
                    }
                }));
    }
}
