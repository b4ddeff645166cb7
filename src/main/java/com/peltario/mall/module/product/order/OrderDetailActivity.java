/*
 * Loads one order by the orderId extra and shows its status, award and the action button that
 * status allows. Each button goes to OrderActionPresenter. Its success callbacks post an
 * OrderStatusEvent with the order id and a code. They then reload the detail after a confirm or
 * cancel, or close the screen after a delete.
 */
package com.peltario.mall.module.product.order;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.OrderDetailEntity;
import com.peltario.mall.popup.CancelOrderPopup;

import org.greenrobot.eventbus.EventBus;

import event.OrderStatusEvent;

import mvp.InjectPresenter;

import order.OrderActionPresenter;
import order.OrderActionView;

import util.ToastUtils;

/**
 * 订单详情: one mall order (orderId extra) with the action its status allows: cancel an unpaid
 * order ("0") with a reason, confirm receipt of a shipped one ("80"), delete a finished one
 * ("100"). Changes are posted as OrderStatusEvent like the order list does.
 */
@Route(path = "/order/detail")
public class OrderDetailActivity extends BaseBarActivity implements OrderActionView {

    @InjectPresenter
    public OrderActionPresenter presenter = new OrderActionPresenter(this);

    public String orderId;

    @Override
    public void requestData() {
        presenter.loadOrderDetail(orderId);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_detail);
        setTitle(getString(R.string.order_detail));
        setLeftIcon(R.mipmap.img_back);
        orderId = getIntent().getStringExtra("orderId");
        // The order number shows at once from the extra, before the detail request returns.
        setTextById(R.id.tv_order_no, orderId);
        setClickListenerById(R.id.tv_cancel_order, this::onCancelClick);
        setClickListenerById(R.id.tv_confirm_order, this::onConfirmClick);
        setClickListenerById(R.id.tv_delete_order, this::onDeleteClick);
    }

    private void onCancelClick(View view) {
        // The cancel request is sent only after a reason is chosen in the popup; closing it
        // without one sends nothing.
        new CancelOrderPopup(this, new CancelOrderPopup.CancelReasonCallback() {
            @Override
            public void onCancelReason(String reason) {
                presenter.cancelOrder(orderId, reason);
            }
        }).showPopupWindow();
    }

    private void onConfirmClick(View view) {
        presenter.confirmOrder(orderId);
    }

    private void onDeleteClick(View view) {
        presenter.deleteOrder(orderId);
    }

    @Override
    public void showOrderDetail(OrderDetailEntity information) {
        String status = information.getStatus();
        // Codes other than 0, 50, 80 and 100 are shown as they are; for example, "60" displays as
        // 60.
        String statusText = status;
        if ("0".equals(status)) {
            statusText = getString(R.string.order_unpay);
        } else if ("50".equals(status)) {
            statusText = getString(R.string.order_unship);
        } else if ("80".equals(status)) {
            statusText = getString(R.string.order_unrecieve);
        } else if ("100".equals(status)) {
            statusText = getString(R.string.order_finish);
        }
        setTextById(R.id.tv_order_status, statusText);
        // For example, award 20 and plus award 5 read "20缘钻 +5". A plus award of 0 or less adds
        // nothing.
        setTextById(R.id.tv_order_award, information.getAward() + "缘钻" + (information.getPlusAward() > 0 ? " +" + information.getPlusAward() : ""));
        // At most one button is visible: cancel for 0, confirm for 80, delete for 100. Status 50
        // and unknown codes show none.
        setVisibleById(R.id.tv_cancel_order, "0".equals(status));
        setVisibleById(R.id.tv_confirm_order, "80".equals(status));
        setVisibleById(R.id.tv_delete_order, "100".equals(status));
    }

    @Override
    public void showConfirmSuccess() {
        // The detail is reloaded after posting, so the status text and buttons follow the order's
        // new state.
        EventBus.getDefault().post(new OrderStatusEvent(orderId, 4));
        presenter.loadOrderDetail(orderId);
    }

    @Override
    public void showDeleteSuccess() {
        EventBus.getDefault().post(new OrderStatusEvent(orderId, 1));
        ToastUtils.show("订单已删除");
        // A delete closes the screen instead of reloading the detail.
        finish();
    }

    @Override
    public void showCancelSuccess() {
        EventBus.getDefault().post(new OrderStatusEvent(orderId, 3));
        presenter.loadOrderDetail(orderId);
    }
}
