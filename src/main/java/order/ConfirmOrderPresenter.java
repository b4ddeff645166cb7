/*
 * Loads the data a confirm-order screen needs and submits the order, each step through one
 * ApiClient call that runs on the io scheduler and delivers on the Android main thread. Every
 * subscription goes into the inherited disposables container. Every result reaches the
 * ConfirmOrderView only when getView() is not null, so a result that arrives with no view is
 * dropped. The default-address and coupon loads ignore failures, while the product,
 * address-detail, freight and submit calls report them through showError.
 */
package order;

import app.core.ApiClient;
import app.core.RequestParams;

import com.peltario.mall.entity.AddressBean;
import com.peltario.mall.entity.EnableCouponsEntity;
import com.peltario.mall.entity.OrderDetailAddress;
import com.peltario.mall.entity.OrderEntity;
import com.peltario.mall.entity.ProductDetailBean;
import com.peltario.mall.entity.ProductFreightExpressEntity;

import java.util.List;

import dialog.LoadingDialog;
import mvp.BasePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 确认订单 Presenter
 */
public class ConfirmOrderPresenter extends BasePresenter<ConfirmOrderView> {

    public ConfirmOrderPresenter(ConfirmOrderView view) {
        super(view);
    }

    /**
     * 加载默认地址
     */
    public void loadDefaultAddress() {
        // The error consumer is empty, so a failed lookup makes no view callback at all.
        disposables.add(ApiClient.getApiService().getDefaultAddress()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AddressBean>() {
                    @Override
                    public void accept(AddressBean entity) {
                        dispatchAddress(entity);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                }));
    }

    /**
     * 加载优惠券数量
     */
    public void loadCouponCount(String goodsId, int quantity) {
        // Uses the same endpoint and arguments as loadMatchingCoupons, but only the size of the
        // returned list is passed on, as the number given to showCouponCount.
        disposables.add(ApiClient.getApiService().getEnableCoupons(goodsId, quantity, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<EnableCouponsEntity>>() {
                    @Override
                    public void accept(List<EnableCouponsEntity> entityList) {
                        dispatchCouponCount(entityList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                }));
    }

    /**
     * 匹配优惠券
     */
    public void loadMatchingCoupons(String goodsId, int quantity, String couponId) {
        // Fetches the same coupon list as loadCouponCount and then picks the entries whose id
        // equals couponId; errors are ignored.
        disposables.add(ApiClient.getApiService().getEnableCoupons(goodsId, quantity, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<EnableCouponsEntity>>() {
                    @Override
                    public void accept(List<EnableCouponsEntity> entityList) {
                        dispatchCoupon(couponId, entityList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                }));
    }

    private void dispatchAddress(AddressBean list) {
        if (getView() != null) {
            getView().showAddress(list);
        }
    }

    /**
     * Only size() is read from the raw List, so an empty list reports a count of 0.
     */
    private void dispatchCouponCount(List entity) {
        if (getView() != null) {
            getView().showCouponCount(entity.size());
        }
    }

    /**
     * Calls showCoupon once for each entry whose getId() equals couponId, so duplicate ids each
     * produce a call and no match produces none; for example, ids [a, b, a] with couponId a give
     * two calls.
     */
    private void dispatchCoupon(String couponId, List<EnableCouponsEntity> entityList) {
        if (getView() != null) {
            if (entityList.size() > 0) {
                for (int i = 0; i < entityList.size(); i++) {
                    if (entityList.get(i).getId().equals(couponId)) {
                        getView().showCoupon(entityList.get(i));
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {

    }


    /**
     * 加载产品详情
     */
    public void loadProductDetail(String goodsId) {
        // This method does not show the LoadingDialog itself; success dismisses it only when a
        // view is present, while failure dismisses it in either case.
        disposables.add(ApiClient.getApiService().getProductDetail(goodsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ProductDetailBean>() {
                    @Override
                    public void accept(ProductDetailBean entity) {
                        if (getView() != null) {
                            LoadingDialog.dismiss();
                            getView().showProductDetail(entity);

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (getView() != null) {
                            getView().showError();
                        }
                        // Sits outside the view check, so the dialog is dismissed even when
                        // getView() returns null.
                        LoadingDialog.dismiss();

                    }
                }));
    }


    /**
     * 加载地址详情
     */
    public void loadAddressDetail(String addressId) {
        disposables.add(ApiClient.getApiService().getSupplierAddress(addressId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OrderDetailAddress>() {
                    @Override
                    public void accept(OrderDetailAddress entity) {
                        if (getView() != null) {
                            LoadingDialog.dismiss();
                            getView().showOrderAddress(entity);

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (getView() != null) {
                            getView().showError();
                            // Unlike loadProductDetail, the dismiss here sits inside the view
                            // check, so with no view the dialog is not dismissed.
                            LoadingDialog.dismiss();
                        }
                    }
                }));
    }


    /**
     * Requests freight for the product and quantity; success dismisses the dialog and shows the
     * freight, failure shows the error, both only when a view is present.
     */
    public void loadFreight(String productId, int quantity) {
        disposables.add(ApiClient.getApiService().getFreightExpress(productId, quantity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ProductFreightExpressEntity>() {
                    @Override
                    public void accept(ProductFreightExpressEntity entity) {
                        if (getView() != null) {
                            LoadingDialog.dismiss();
                            getView().showFreight(entity);

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (getView() != null) {
                            getView().showError();
                            LoadingDialog.dismiss();
                        }
                    }
                }));
    }


    /**
     * 提交订单
     */
    public void submitOrder(String productId, String addressId, int quantity, int expressId, String extJson, String id) {
        // Shows the loading dialog before building the request so it covers the whole submit; the
        // success and error handlers dismiss it only when a view is present.
        LoadingDialog.showCancelable(getContext(), false);
        RequestParams params = new RequestParams();
        params.putString("goodsId", productId);
        params.putString("addressId", addressId);
        params.putInt("quantity", quantity);
        params.putInt("logisticsMode", expressId);
        params.putString("remark", extJson);
        // payType is a fixed literal for every order rather than a caller argument; couponId is
        // sent as given, and remark carries extJson unchanged.
        params.putString("payType", "02030001");
        params.putString("couponId", id);
        disposables.add(ApiClient.getApiService().createOrder(params.buildRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OrderEntity>() {
                    @Override
                    public void accept(OrderEntity entity) {
                        if (getView() != null) {
                            LoadingDialog.dismiss();
                            getView().showOrderSubmitted(entity);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (getView() != null) {
                            getView().showError();
                            LoadingDialog.dismiss();
                        }
                    }
                }));
    }
}
