/*
 * Payment-screen callbacks that PayPresenter invokes on the main thread: pay channels, order
 * detail, created payment info, the pay id, and the result of a bank-card or balance payment.
 */
package order;

import com.peltario.mall.entity.BalancePayResultEntity;
import com.peltario.mall.entity.BankcardPayResultEntity;
import com.peltario.mall.entity.OrderDetailEntity;
import com.peltario.mall.entity.PayChannelEntity;
import com.peltario.mall.entity.PayIdEntity;
import com.peltario.mall.entity.PayInfoBean;

import java.util.List;

import mvp.BaseView;

public interface PayView extends BaseView {
    void showPayChannels(List<PayChannelEntity> channels);

    void showOrderDetail(OrderDetailEntity order);

    void showPayInfo(PayInfoBean payInfo);


    void showPayId(PayIdEntity entity);

    void showBankcardPayResult(BankcardPayResultEntity entity);

    void showBalancePayResult(BalancePayResultEntity entity);

}
