/*
 * Fetches a coupon list for the coupon screen in one of two ways, by goods and quantity or by a
 * single id, and sends both results through the same empty-or-list decision. Requests run on the
 * io scheduler, results arrive on the main thread, and each subscription is kept in disposables. A
 * failure in either call produces showLoadError when a view is present.
 */
package order;

import app.core.ApiClient;

import com.peltario.mall.entity.EnableCouponsEntity;

import java.util.List;

import mvp.BasePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 优惠券列表 Presenter
 */
public class CouponPresenter extends BasePresenter<CouponView> {

    public CouponPresenter(CouponView view) {
        super(view);
    }

    public void loadCoupons(String goodsId, int quantity) {
        disposables.add(ApiClient.getApiService().getEnableCoupons(goodsId, quantity, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<EnableCouponsEntity>>() {
                    @Override
                    public void accept(List<EnableCouponsEntity> entityList) {
                        onCouponsLoaded(entityList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        if (getView() != null) {
                            getView().showLoadError();
                        }
                    }
                }));
    }


    /**
     * Uses getClassifyCoupons with the given id instead of the goods and quantity query, and handles
     * results the same way.
     */
    public void refreshCoupons(String id) {
        disposables.add(ApiClient.getApiService().getClassifyCoupons(id, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<EnableCouponsEntity>>() {
                    @Override
                    public void accept(List<EnableCouponsEntity> list) {
                        onCouponsRefreshed(list);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        if (getView() != null) {
                            getView().showLoadError();
                        }
                    }
                }));
    }

    /**
     * An empty list gives showEmpty, and any other list goes to showCoupons as it is; for example,
     * zero entries shows the empty state and three entries passes all three.
     */
    private void onCouponsLoaded(List list) {
        if (getView() != null) {
            if (list.size() == 0) {
                getView().showEmpty();
            } else {
                getView().showCoupons(list);
            }
        }
    }

    /**
     * Uses the same branching as onCouponsLoaded, so a refresh that returns nothing calls
     * showEmpty rather than showCoupons.
     */
    private void onCouponsRefreshed(List list) {
        if (getView() != null) {
            if (list.size() == 0) {
                getView().showEmpty();
            } else {
                getView().showCoupons(list);
            }
        }
    }

    @Override
    public void onDestroy() {

    }
}
