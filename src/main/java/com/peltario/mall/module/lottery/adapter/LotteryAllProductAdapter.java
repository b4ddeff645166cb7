/*
 * Binds product entries to a pageable list: name, total number, and thumbnail. Only category 20
 * also shows a tip made from the entry's cycle followed by "期进行中". Taps on iv_product_wish are
 * routed through the adapter's child-click listener.
 */
package com.peltario.mall.module.lottery.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.ProductDetailEntity;

import com.chad.library.adapter.base.module.LoadMoreModule;

import java.util.List;

import util.ImageLoader;

public class LotteryAllProductAdapter extends BaseQuickAdapter<ProductDetailEntity, BaseViewHolder> implements LoadMoreModule {



    public LotteryAllProductAdapter(@Nullable List<ProductDetailEntity> data) {
        super(R.layout.item_lottery_all_product,data);
        addChildClickViewIds(R.id.iv_product_wish);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, ProductDetailEntity productDetailEntity) {
        baseViewHolder.setText(R.id.product_name_tv,productDetailEntity.getName());
        // The flag starts false on each bind, so a recycled row hides the tip unless this entry is
        // category 20. setVisible(false) keeps the tip's space rather than removing it.
        boolean isShowNewPeriodTips = false;
        if (productDetailEntity.getCategory()==20){
            isShowNewPeriodTips = true;
            baseViewHolder.setText(R.id.new_period_tips_tv,productDetailEntity.getCycle()+"期进行中");
        }
        baseViewHolder.setVisible(R.id.new_period_tips_tv,isShowNewPeriodTips);
        baseViewHolder.setText(R.id.product_all_money_tv,String.valueOf(productDetailEntity.getTotalNumber()));
        ImageLoader.load(getContext(),productDetailEntity.getThumb(),baseViewHolder.getView(R.id.product_img));
    }
}
