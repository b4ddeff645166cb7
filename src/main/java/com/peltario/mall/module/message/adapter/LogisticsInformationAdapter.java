/*
 * Binds logistics notices to item_logistics_layout with load-more paging. Each row gets a left
 * icon on the title chosen by order status, a product picture loaded through ImageLoader, the
 * title, time and content, and an unread marker driven by isRead.
 */
package com.peltario.mall.module.message.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.LogisticsInformationSubBean;

import com.chad.library.adapter.base.module.LoadMoreModule;

import java.util.List;

import util.ImageLoader;

/**
 * 物流资讯
 */
public class LogisticsInformationAdapter extends BaseQuickAdapter<LogisticsInformationSubBean, BaseViewHolder> implements LoadMoreModule {


    public LogisticsInformationAdapter(@Nullable List<LogisticsInformationSubBean> data) {
        super(R.layout.item_logistics_layout, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, LogisticsInformationSubBean item) {
        TextView textView = helper.getView(R.id.order_information_title);
        // Only the exact string "100" selects the s_ico_shiwu icon; any other status, null
        // included, falls through to s_ico_fupan.
        if ("100".equals(item.getOrderStatus())) {
            textView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.mipmap.s_ico_shiwu), null, null, null);// 设置左图标

        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.mipmap.s_ico_fupan), null, null, null);// 设置左图标

        }
        // The gap between the icon and the title text is 10 pixels, because
        // setCompoundDrawablePadding takes pixels, not dp.
        textView.setCompoundDrawablePadding(10);
        ImageLoader.load(getContext(), item.getPic(), helper.getView(R.id.iv_goods));
        helper.setText(R.id.order_information_title, item.getTitle());
        helper.setText(R.id.order_information_time, item.getCreateTime());
        helper.setText(R.id.order_number, item.getContent());
        // Visibility is set in both branches so that a recycled row never keeps the previous
        // item's marker.
        if (item.isRead()) {
            helper.setGone(R.id.unread_tx, true);
        } else {
            helper.setVisible(R.id.unread_tx, true);
        }
    }
}
