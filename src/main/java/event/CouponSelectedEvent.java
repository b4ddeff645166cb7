package event;

import com.peltario.mall.entity.EnableCouponsEntity;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A coupon was chosen for the order being confirmed.
 */
@Data
@AllArgsConstructor
public class CouponSelectedEvent {
    private EnableCouponsEntity coupon;
}
