/*
 * Screen callbacks for a coupon list: the list itself, an empty state and a load failure.
 */
package order;

import com.peltario.mall.entity.EnableCouponsEntity;

import java.util.List;

import mvp.BaseView;

public interface CouponView extends BaseView {

    void showCoupons(List<EnableCouponsEntity> coupons);

    void showLoadError();

    void showEmpty();

}
