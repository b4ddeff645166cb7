package com.peltario.mall.module.mine.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.MyBankCardListEntity;

import java.util.List;

/**
 * Bound bank cards: bank name, the card number with all but its last four digits masked, and a
 * mark on the card already signed for the current payment mode (isThisMode "1").
 */
public class MyBankcardListAdapter extends BaseQuickAdapter<MyBankCardListEntity, BaseViewHolder> {

    public MyBankcardListAdapter(@Nullable List<MyBankCardListEntity> data) {
        super(R.layout.item_my_bankcard, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, MyBankCardListEntity item) {
        holder.setText(R.id.tv_name, item.getBankName());
        String number = item.getBankCardNumber() == null ? "" : item.getBankCardNumber();
        holder.setText(R.id.tv_content, number.length() > 4 ? "**** **** **** " + number.substring(number.length() - 4) : number);
        holder.setText(R.id.tv_type, "1".equals(item.getIsThisMode()) ? "已签约" : "");
    }
}
