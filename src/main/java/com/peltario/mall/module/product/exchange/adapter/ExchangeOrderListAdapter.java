/*
 * Binds prize exchange order rows for a list that can load more pages. convert fills the texts and
 * thumbnail from the bean, maps the status code to a label and shows the confirm-receipt button
 * only for status 2. The button is registered as a child click view, so the hosting list receives
 * its taps together with the row position.
 */
package com.peltario.mall.module.product.exchange.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.ExchangeOrderListBean;

import java.util.List;

import util.ImageLoader;

/**
 * One prize order row: goods, quantity, exchange time, check code and status. Status 1 is to ship,
 * 2 to receive (with the confirm-receipt button), 3 completed.
 */
public class ExchangeOrderListAdapter extends BaseQuickAdapter<ExchangeOrderListBean, BaseViewHolder> implements LoadMoreModule {

    public ExchangeOrderListAdapter(@Nullable List<ExchangeOrderListBean> data) {
        super(R.layout.item_exchange_order, data);
        // Registering the id is what routes button taps to the host's item-child-click listener
        // instead of the row click.
        addChildClickViewIds(R.id.tv_confirm_receipt);
    }

    @Override
    public void convert(BaseViewHolder helper, ExchangeOrderListBean item) {
        helper.setText(R.id.tv_goods_name, item.getGoodsName());
        helper.setText(R.id.tv_quantity, "x" + item.getTotalNumber());
        helper.setText(R.id.tv_exchange_time, getContext().getString(R.string.order_create_time) + item.getExchangeTime());
        helper.setText(R.id.tv_check_code, "兑奖码：" + item.getCheckCode());
        ImageLoader.load(getContext(), item.getThumbUrl(), helper.getView(R.id.iv_thumb));
        // Any status other than 1 or 2, including unknown codes, falls through to the completed
        // label; for example, status 5 reads as completed.
        int statusText;
        if (item.getStatus() == 1) {
            statusText = R.string.order_status_pending_shipment;
        } else if (item.getStatus() == 2) {
            statusText = R.string.order_status_pending_receipt;
        } else {
            statusText = R.string.order_status_completed;
        }
        helper.setText(R.id.tv_order_status, getContext().getString(statusText));
        // setGone hides the view when true, so status 2 shows the button and every other status
        // hides it. This runs on each bind because a recycled row keeps its earlier visibility.
        helper.setGone(R.id.tv_confirm_receipt, item.getStatus() != 2);
    }
}
