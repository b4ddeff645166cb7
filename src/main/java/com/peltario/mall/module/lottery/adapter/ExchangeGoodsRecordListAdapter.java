/*
 * Binds each exchange-order record to a list row in a fixed order: goods name, image and award
 * when goods exist; then exchange time, consumed amount and quantity; then a status block that
 * sets the status label, its colour and which action buttons show. The adapter implements
 * LoadMoreModule so the list can page. It registers five child views so the hosting screen gets
 * their taps through the adapter's child-click listener. Status codes 50, 80, 100 and 20 each have
 * their own branch, and any other code falls to a final branch that blanks the label.
 */
package com.peltario.mall.module.lottery.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.ExchangeGoodsOrderDataBean;

import com.chad.library.adapter.base.module.LoadMoreModule;

import java.util.List;

import util.ImageLoader;

public class ExchangeGoodsRecordListAdapter extends BaseQuickAdapter<ExchangeGoodsOrderDataBean.DataBean, BaseViewHolder> implements LoadMoreModule {




    /**
     * Only the ids passed here fire the child-click listener; take_down_order_tv is not among
     * them, so taps on it are not routed through that listener.
     */
    public ExchangeGoodsRecordListAdapter(@Nullable List<ExchangeGoodsOrderDataBean.DataBean> data) {
        super(R.layout.item_exchange_goods_record_list,data);
        addChildClickViewIds(R.id.consignee_info_tv, R.id.o_express_tracking_tv, R.id.confirm_consignee_tv, R.id.complete_info_tv, R.id.delete_order_tv);
    }
    @Override
    public void convert(BaseViewHolder baseViewHolder, ExchangeGoodsOrderDataBean.DataBean goodsOrderDataBean) {
        // Rows are recycled, so the else branch clears name, image and count explicitly; without
        // it a record with no goods would show the previous record's goods in a reused row.
        if(goodsOrderDataBean.getGoods()!=null){
            baseViewHolder.setText(R.id.product_name_tv,goodsOrderDataBean.getGoods().getName() );
            ImageLoader.load(getContext(),goodsOrderDataBean.getGoods().getThumb(),baseViewHolder.getView(R.id.product_img));

            baseViewHolder.setText(R.id.exchange_count_tv, String.valueOf(goodsOrderDataBean.getGoods().getExchangeAward()));
        }else{
            baseViewHolder.setText(R.id.product_name_tv, "");
            baseViewHolder.setImageDrawable(R.id.product_img, null);
            baseViewHolder.setText(R.id.exchange_count_tv, "");
        }


        // The prefix comes from a string resource and is joined to the exchange time exactly as
        // the bean returns it, with no date formatting applied here.
        baseViewHolder.setText(R.id.order_create_time_tv,getContext().getString(R.string.order_create_time) + goodsOrderDataBean.getExchangeTime());
        baseViewHolder.setText(R.id.total_money_tv,"共消耗：" + goodsOrderDataBean.getAwardAmount());
        baseViewHolder.setText(R.id.product_num_tv,"x"  + goodsOrderDataBean.getQuantity());

        // Status 50 sets the status text and colour and hides the action buttons.
        if (goodsOrderDataBean.getStatus()==50){
            baseViewHolder.setText(R.id.order_status_tv,getContext().getString(R.string.order_completed));
            baseViewHolder.setTextColor(R.id.order_status_tv, getContext().getResources().getColor(R.color.color_0092ff));

            baseViewHolder.setVisible(R.id.action_layout,false);
            baseViewHolder.setGone(R.id.take_down_order_tv,true);
            baseViewHolder.setGone(R.id.consignee_info_tv,true);
            baseViewHolder.setGone(R.id.confirm_consignee_tv,true);
            baseViewHolder.setGone(R.id.complete_info_tv,true);
            baseViewHolder.setGone(R.id.o_express_tracking_tv,true);
        }else if (goodsOrderDataBean.getStatus() == 80){
            baseViewHolder.setText(R.id.order_status_tv,getContext().getString(R.string.order_waitReceived));
            baseViewHolder.setTextColor(R.id.order_status_tv, getContext().getResources().getColor(R.color.color_FFA200));

            baseViewHolder.setVisible(R.id.action_layout,true);
            baseViewHolder.setGone(R.id.take_down_order_tv,true);
            baseViewHolder.setGone(R.id.consignee_info_tv,true);
            baseViewHolder.setGone(R.id.o_express_tracking_tv,true);
            baseViewHolder.setVisible(R.id.confirm_consignee_tv,true);
            baseViewHolder.setVisible(R.id.complete_info_tv,true);
        }else if (goodsOrderDataBean.getStatus() == 100){
            baseViewHolder.setText(R.id.order_status_tv,getContext().getString(R.string.order_expired_notTaken));
            baseViewHolder.setTextColor(R.id.order_status_tv, getContext().getResources().getColor(R.color.color_FF0000));

            baseViewHolder.setVisible(R.id.action_layout,true);
            baseViewHolder.setGone(R.id.take_down_order_tv,true);
            baseViewHolder.setGone(R.id.consignee_info_tv,true);
            baseViewHolder.setVisible(R.id.o_express_tracking_tv,true);

            baseViewHolder.setVisible(R.id.confirm_consignee_tv,true);
            baseViewHolder.setVisible(R.id.complete_info_tv,false);
        }else if (goodsOrderDataBean.getStatus() == 20){
            baseViewHolder.setText(R.id.order_status_tv,getContext().getString(R.string.order_prize));
            baseViewHolder.setTextColor(R.id.order_status_tv, getContext().getResources().getColor(R.color.color_0AB500));

            baseViewHolder.setVisible(R.id.action_layout,true);
            baseViewHolder.setGone(R.id.take_down_order_tv,true);
            baseViewHolder.setGone(R.id.consignee_info_tv,true);
            baseViewHolder.setVisible(R.id.o_express_tracking_tv,true);

            baseViewHolder.setGone(R.id.confirm_consignee_tv,true);
            baseViewHolder.setGone(R.id.complete_info_tv,true);
        }else{
            baseViewHolder.setText(R.id.order_status_tv, "");
            baseViewHolder.setGone(R.id.take_down_order_tv,true);
            baseViewHolder.setGone(R.id.consignee_info_tv,true);
            baseViewHolder.setGone(R.id.o_express_tracking_tv,true);
            baseViewHolder.setGone(R.id.confirm_consignee_tv,true);
            baseViewHolder.setGone(R.id.complete_info_tv,true);
            return;
        }
        // Reached only for statuses 50, 80, 100 and 20, and delete_order_tv is removed for each of
        // them.
        baseViewHolder.setGone(R.id.delete_order_tv, true);


    }
}
