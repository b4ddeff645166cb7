/*
 * Binds payment channels into selectable rows. convert sets the channel name and icon, shows a
 * wallet balance line for type 0 and a bank card line for type 5, and marks with a filled circle
 * the row whose adapter position equals selectedPosition. The bank card line uses
 * selectcardBankBean when it is set and otherwise falls back to the first entry of the channel's
 * bound card list.
 */
package com.peltario.mall.module.product.order.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.BankcardBean;
import com.peltario.mall.entity.PayChannelEntity;

import com.chad.library.adapter.base.module.LoadMoreModule;

import java.util.List;

import util.PriceFormatter;
import util.ImageLoader;
import util.ColorSpanHelper;

public class SelectPayTypeAdapter extends BaseQuickAdapter<PayChannelEntity, BaseViewHolder> implements LoadMoreModule {

    /**
     * Defaults to 0, so the first row shows as selected before any choice is made.
     */
    public int selectedPosition = 0;
    /**
     * Card chosen by the host; when non-null, it overrides the bound card list for the type-5 row.
     */
    public BankcardBean selectcardBankBean;

    public SelectPayTypeAdapter(@Nullable List<PayChannelEntity> data) {
        super(R.layout.item_order_pay_type, data);
        addChildClickViewIds(R.id.iv_bank_choose);
    }

    @Override
    public void convert(BaseViewHolder helper, PayChannelEntity item) {

        helper.setText(R.id.tv_pay_method,item.getName() );

        if(item.getType() == 0){//显示钱包余额
            // Balance is in hundredths, so 12345 passes "123.45" to PriceFormatter.
            helper.setText(R.id.tv_buy_ac,
                    "("+"钱包余额："+"¥"+PriceFormatter.format(String.valueOf(item.getBalance() / 100f) )+")");
            helper.setVisible(R.id.tv_buy_ac, true);
            // iv_order_enough_money is hidden when the channel can cover this payment and shown
            // otherwise.
            if(item.isCanUseForThisPay()){
                helper.setGone(R.id.iv_order_enough_money, true);
            }else{
                helper.setVisible(R.id.iv_order_enough_money, true);
            }
            helper.setVisible(R.id.iv_order_pay_type_choose, true);
        }else{
            helper.setGone(R.id.iv_order_enough_money, true);
            helper.setVisible(R.id.iv_order_pay_type_choose, true);
            helper.setGone(R.id.tv_buy_ac, true);
        }
        //设置推荐状态
        if(item.isRecommend()){
            helper.setVisible(R.id.tv_recommend_use, true);
        }else{
            helper.setGone(R.id.tv_recommend_use, true);
        }

        //设置是否是银行卡
        if(item.getType() == 5){
            helper.setVisible(R.id.tv_add_new_bank, true);
            helper.setVisible(R.id.iv_bank_choose, true);
            TextView mTvNewBank =  helper.getView(R.id.tv_add_new_bank);
           CharSequence bankCardStr = "请先绑卡";
            if(selectcardBankBean != null){
                String bankCardNumber = selectcardBankBean.getBankCardNumber();
                // Takes the last four characters, so the card number must be at least four
                // characters long.
                String cardNumber = bankCardNumber.substring(bankCardNumber.length() - 4);
                 String str =  selectcardBankBean.getBankName() + " " + "(尾号"+ cardNumber +")";
                // The suffix " (尾号1234)" is nine characters long, so the range from length-8 to
                // length covers "(尾号1234)" without the leading space.
                bankCardStr = ColorSpanHelper.highlight(str, getContext().getResources().getColor(R.color.colorPriceText),
                        str.length() - 8, str.length());

            }else{
                // An empty list keeps "请先绑卡", and a first card whose isThisMode is not "1" gives
                // "请选择银行卡".
                if(item.getBindCardList().size() > 0){
                    if(!"1".equals(item.getBindCardList().get(0).getIsThisMode())){
                        bankCardStr = "请选择银行卡";
                    }else{
                        String bankCardNumber = item.getBindCardList().get(0).getBankCardNumber();
                        String cardNumber = bankCardNumber.substring(bankCardNumber.length() - 4);
                        String str = item.getBindCardList().get(0).getBankName() + " " + "(尾号"+ cardNumber +")";
                        bankCardStr = ColorSpanHelper.highlight(str, getContext().getResources().getColor(R.color.colorPriceText),
                                str.length() - 8, str.length());
                    }
                }

            }
            mTvNewBank.setText(bankCardStr);
        }else{
            helper.setGone(R.id.iv_bank_choose, true);
            helper.setGone(R.id.tv_add_new_bank, true);
        }

        //通过图片id设置Imageview图像
        int checkid = (helper.getAdapterPosition()== selectedPosition) ? R.mipmap.ic_fill_circle : R.mipmap.ic_unfill_circle;
        // Compares the holder's adapter position with selectedPosition to choose the filled or the
        // empty circle.
        helper.setImageResource(R.id.iv_order_pay_type_choose, checkid);
        ImageLoader.load(getContext(), item.getIcon(),helper.getView(R.id.iv_pay_icon));
    }

    // 记录当前选中项
    public void setSelectedPosition(int selectedPosition) {
        // Only stores the index; the caller must notify the adapter before the rows redraw with
        // the new check marks.
        this.selectedPosition = selectedPosition;
    }

}
