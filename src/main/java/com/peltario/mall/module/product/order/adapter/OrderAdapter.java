/*
 * Binds order summaries into list rows and drives a per-row payment countdown. convert fills the
 * product, time, order number and quantity, then picks the price source, status text, colour and
 * visible action buttons from the string status code. For status "0" it starts a CountdownView
 * toward the end timestamp and posts an OrderStatusEvent when the countdown finishes. It also
 * registers an attach listener that restarts or stops the countdown as the row enters or leaves
 * the window. Statuses "20", "80" and "100" stop the countdown and remove both listeners through
 * clearCountdown, and the five child ids registered in the constructor reach the host through the
 * adapter's child-click callback.
 */
package com.peltario.mall.module.product.order.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;

import cn.iwgang.countdownview.CountdownView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.MyOrderListSubEntity;

import com.chad.library.adapter.base.module.LoadMoreModule;

import event.OrderStatusEvent;

import java.util.List;

import util.PriceFormatter;
import util.ImageLoader;
import util.ViewHelper;

public class OrderAdapter extends BaseQuickAdapter<MyOrderListSubEntity, BaseViewHolder> implements LoadMoreModule {
    public OrderAdapter(@Nullable List<MyOrderListSubEntity> data) {
        super(R.layout.item_mine_order, data);
        //绑定子控件的点击事件
        addChildClickViewIds(R.id.tv_got_it, R.id.tv_cancel_order, R.id.tv_re_buy,
                R.id.tv_check_logistics, R.id.btn_pay_want_order);
    }

    @Override
    public void convert(BaseViewHolder helper, MyOrderListSubEntity item) {

        // Product fields are skipped when the goods object is null, so such a row keeps the name,
        // price and image from its previous binding.
        if(item.getGoods() != null){
            helper.setText(R.id.tv_product_name, item.getGoods().getName());
            helper.setText(R.id.tv_coupon_value, getContext().getString(R.string.product_amount) +
                    PriceFormatter.format(String.valueOf(item.getGoods().getSalePrice() / 100f)));

            ImageLoader.load(getContext(), item.getGoods().getThumb(), helper.getView(R.id.iv_order_thumb));
        }

        //设置订单时间 和 订单号
        helper.setText(R.id.tv_order_datetime, item.getOrderTime());
        helper.setText(R.id.tv_order_no, getContext().getString(R.string.order_str) + item.getOrderId());

        //设置产品数量
        helper.setText(R.id.tv_order_quantity, "x" + item.getQuantity());

        //获取默认的倒计时对象
        CountdownView mCountdownView =  helper.getView(R.id.count_view_default);

        // Statuses "0" and "20" show shouldPayAmount, while "50", "80" and "100" show
        // actualPayAmount; for example, 12800 passes "128.0" to PriceFormatter.
        if ("0".equals(item.getStatus())) {
            helper.setText(R.id.tv_pay_total, getContext().getString(R.string.product_amount) +
                    PriceFormatter.format(String.valueOf(item.getShouldPayAmount() / 100f)));
            helper.setText(R.id.tv_order_status, getContext().getString(R.string.wait_pay));
            helper.setTextColor(R.id.tv_order_status,
                    getContext().getResources().getColor(R.color.orderWaitPayTextColor));

            helper.setVisible(R.id.layout_order_bottom, true);
            helper.setVisible(R.id.iv_order_countdown_background, true);
            helper.setVisible(R.id.tv_got_it, true);
            helper.setVisible(R.id.btn_pay_want_order, true);

            helper.setGone(R.id.tv_cancel_order, true);
            helper.setGone(R.id.tv_re_buy, true);
            helper.setGone(R.id.tv_check_logistics, true);

            //订单倒计时
            mCountdownView.setVisibility(View.VISIBLE);
            // The listener captures this item, so it is replaced on every status-0 bind and
            // removed for other statuses. Without that, a recycled view could post the event with
            // another order's id.
            mCountdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {

                    EventBus.getDefault().post(new OrderStatusEvent(item.getOrderId(), 3));
                }
            });
            //启动倒计时
            startCountdown(item.getEndTimeStamp(), mCountdownView);
            // 添加onAttach监听，确保Item重新显示时倒计时能正常启动
            attachCountdownListener(mCountdownView, item);
        }else if ("50".equals(item.getStatus())) {
            helper.setText(R.id.tv_pay_total, getContext().getString(R.string.product_amount) +
                    PriceFormatter.format(String.valueOf(item.getActualPayAmount() / 100f)));
            helper.setText(R.id.tv_order_status, getContext().getString(R.string.shipped));
            helper.setTextColor(R.id.tv_order_status,
                    getContext().getResources().getColor(R.color.orderToBeGotColor));

            // Status "50" only hides the bottom bar and the pay button; it changes neither the
            // countdown view nor its listeners.
            helper.setGone(R.id.layout_order_bottom, true);
            helper.setGone(R.id.btn_pay_want_order, true);
        }else if("80".equals(item.getStatus())){
            helper.setText(R.id.tv_pay_total, getContext().getString(R.string.product_amount) +
                    PriceFormatter.format(String.valueOf(item.getActualPayAmount() / 100f)));
            helper.setText(R.id.tv_order_status, getContext().getString(R.string.improve_personal));
            helper.setTextColor(R.id.tv_order_status,
                    getContext().getResources().getColor(R.color.orderImproveInfoColor));

            helper.setVisible(R.id.layout_order_bottom, true);

            helper.setGone(R.id.iv_order_countdown_background, true);
            helper.setGone(R.id.tv_got_it, true);

            helper.setGone(R.id.tv_cancel_order, true);
            helper.setVisible(R.id.tv_re_buy, true);
            helper.setVisible(R.id.tv_check_logistics, true);

            // Hiding the view is not enough on its own, so clearCountdown also stops the timer and
            // detaches both listeners.
            mCountdownView.setVisibility(View.GONE);
            clearCountdown(mCountdownView);
            helper.setGone(R.id.btn_pay_want_order, true);
        }else if("100".equals(item.getStatus())){
            helper.setText(R.id.tv_pay_total, getContext().getString(R.string.product_amount) +
                    PriceFormatter.format(String.valueOf(item.getActualPayAmount() / 100f)));
            helper.setText(R.id.tv_order_status, getContext().getString(R.string.recipient));
            helper.setTextColor(R.id.tv_order_status,
                    getContext().getResources().getColor(R.color.oderComplete));

            helper.setVisible(R.id.layout_order_bottom, true);
            helper.setGone(R.id.iv_order_countdown_background, true);
            helper.setGone(R.id.tv_got_it, true);
            helper.setVisible(R.id.tv_cancel_order, true);
            helper.setGone(R.id.tv_re_buy, true);
            helper.setGone(R.id.tv_check_logistics, true);

            mCountdownView.setVisibility(View.GONE);
            clearCountdown(mCountdownView);
            helper.setGone(R.id.btn_pay_want_order, true);

        }else if("20".equals(item.getStatus())){
            helper.setText(R.id.tv_pay_total, getContext().getString(R.string.product_amount) +
                    PriceFormatter.format(String.valueOf(item.getShouldPayAmount() / 100f)));
            helper.setText(R.id.tv_order_status, getContext().getString(R.string.handling));
            helper.setTextColor(R.id.tv_order_status,
                    getContext().getResources().getColor(R.color.orderPaidColor));

            helper.setVisible(R.id.layout_order_bottom, true);

            helper.setGone(R.id.iv_order_countdown_background, true);
            helper.setGone(R.id.tv_got_it, true);

            helper.setVisible(R.id.tv_cancel_order, true);
            helper.setGone(R.id.tv_re_buy, true);
            helper.setGone(R.id.tv_check_logistics, true);

            mCountdownView.setVisibility(View.GONE);
            clearCountdown(mCountdownView);
            helper.setGone(R.id.btn_pay_want_order, true);
        }else{
            return;
        }
    }
    /**
     * Installs an attach-state listener on the countdown through ViewHelper.replaceAttachListener,
     * keyed by count_view_default, the same id clearCountdown uses when it passes null. On attach,
     * the remaining time is recomputed from the item's end timestamp, so a row scrolled back into
     * view shows the current remaining time rather than where it stopped. On detach, the countdown
     * stops.
     */
    public final void  attachCountdownListener(CountdownView countdownView, MyOrderListSubEntity item) {
        ViewHelper.replaceAttachListener(countdownView, R.id.count_view_default, new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Item可见时启动倒计时
                OrderAdapter.refreshCountdown(OrderAdapter.this, item.getEndTimeStamp(), countdownView);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Item不可见时停止倒计时
                countdownView.stop();
            }
        });
    }

    /**
     * Undoes all countdown wiring for rows that no longer count down. It stops the timer, drops
     * the end listener so it cannot post for this row, and passes null for the attach listener
     * under the same id.
     */
    private void clearCountdown(CountdownView countdownView) {
        countdownView.stop();
        countdownView.setOnCountdownEndListener(null);
        ViewHelper.replaceAttachListener(countdownView, R.id.count_view_default, null);
    }
    /**
     * Static entry used by the attach listener to restart the countdown on the given adapter.
     */
    public static void refreshCountdown(OrderAdapter adapter, long endTimeStamp, CountdownView countdownView) {
        adapter.startCountdown(endTimeStamp, countdownView);
    }
    /**
     * endTimeStamp is read as epoch milliseconds, since it is compared with
     * System.currentTimeMillis; an end 90000 ms ahead starts a 90-second countdown.
     */
    public final void startCountdown(long endTimeStamp, CountdownView countdownView) {
        long milliseconds = endTimeStamp - System.currentTimeMillis();
        // A deadline already reached (remaining 0 or negative) is not started; the view is stopped
        // and filled with zeros instead.
        if (milliseconds > 0) {
            countdownView.start(milliseconds);
        } else {
            // 时间已到，停止并全部显示为零
            countdownView.stop();
            countdownView.allShowZero();
        }
    }
}
