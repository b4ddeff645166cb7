/*
 * Callbacks that ConfirmOrderPresenter uses to hand results to the confirm-order screen, each one
 * invoked on the main thread and only while getView() returns the view.
 */
package order;

import com.peltario.mall.entity.AddressBean;
import com.peltario.mall.entity.EnableCouponsEntity;
import com.peltario.mall.entity.OrderDetailAddress;
import com.peltario.mall.entity.OrderEntity;
import com.peltario.mall.entity.ProductDetailBean;
import com.peltario.mall.entity.ProductFreightExpressEntity;

import mvp.BaseView;

public interface ConfirmOrderView extends BaseView {

    void showAddress(AddressBean address);

    void showCoupon(EnableCouponsEntity coupon);

    void showOrderSubmitted(OrderEntity result);

    void showFreight(ProductFreightExpressEntity freight);

    void showOrderAddress(OrderDetailAddress detailAddress);

    void showError();

    void showProductDetail(ProductDetailBean entity);


    /**
     * Receives the size of the coupon list, not the coupons themselves.
     */
    void showCouponCount(int entity);
}
