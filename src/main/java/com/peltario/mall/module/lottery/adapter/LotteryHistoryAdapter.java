/*
 * Binds participation records: avatar or a default image, honor badge and rank ring for a nonzero
 * level, create time, nickname with optional location, participation count, and optionally the
 * cycle. Each of these views is set on both branches of its condition, so a recycled row does not
 * keep the previous record's state. Taps on times_tv go through the child-click listener.
 */
package com.peltario.mall.module.lottery.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.DrawGoodRecordSubListEntity;

import com.chad.library.adapter.base.module.LoadMoreModule;

import java.util.List;

import util.StringUtils;
import util.ImageLoader;

public class LotteryHistoryAdapter extends BaseQuickAdapter<DrawGoodRecordSubListEntity, BaseViewHolder> implements LoadMoreModule {


    /**
     * Fixed at construction for the whole list: true shows the cycle tip on every row, and false
     * removes it from layout on every row.
     */
    public boolean  showCycle;

    public LotteryHistoryAdapter(@Nullable List<DrawGoodRecordSubListEntity> data,boolean showCycle) {
        super(R.layout.item_lottery_history, data);
        addChildClickViewIds(R.id.times_tv);
        this.showCycle = showCycle;
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, DrawGoodRecordSubListEntity drawGoodRecordSubListEntity) {
        ImageView user_img = baseViewHolder.getView(R.id.user_img);
        // With no avatar, the drawable is cleared and the default mipmap is set as the background,
        // so a recycled image does not linger.
        if (StringUtils.isEmpty(drawGoodRecordSubListEntity.getAvatar())){
            user_img.setImageDrawable(null);
            user_img.setBackgroundResource(R.mipmap.touxiang_ic);
        }else{
            ImageLoader.load(getContext(), drawGoodRecordSubListEntity.getAvatar(), user_img);
        }
        // Level 0 hides both honor images but keeps their space; any other level loads the tag and
        // circle URLs into them and shows them.
        if(drawGoodRecordSubListEntity.getLevel()==0){
            baseViewHolder.setVisible(R.id.badge_of_honor,false);
            baseViewHolder.setVisible(R.id.honor_rank,false);
        }else{
            ImageLoader.load(getContext(),drawGoodRecordSubListEntity.getTag(),baseViewHolder.getView(R.id.badge_of_honor));
            ImageLoader.load(getContext(),drawGoodRecordSubListEntity.getCircle(),baseViewHolder.getView(R.id.honor_rank));
            baseViewHolder.setVisible(R.id.badge_of_honor,true);
            baseViewHolder.setVisible(R.id.honor_rank,true);
        }

        baseViewHolder.setText(R.id.order_tv,drawGoodRecordSubListEntity.getCreateTime());
        // Location is appended only when both province and city are non-empty, giving "nickname
        // (province city)"; if either is empty, only the nickname shows.
        if(!StringUtils.isEmpty(drawGoodRecordSubListEntity.getProvince())&&!StringUtils.isEmpty(drawGoodRecordSubListEntity.getCity())){
            baseViewHolder.setText(R.id.name_tv,drawGoodRecordSubListEntity.getNickName()+" ("+drawGoodRecordSubListEntity.getProvince()+" "+drawGoodRecordSubListEntity.getCity()+")");
        }else{
            baseViewHolder.setText(R.id.name_tv,drawGoodRecordSubListEntity.getNickName());
        }
        // For example, amount 3 gives "参与3次>".
        baseViewHolder.setText(R.id.times_tv,"参与"+drawGoodRecordSubListEntity.getAmount()+"次>");
        if(showCycle){
            baseViewHolder.setText(R.id.new_period_tips_tv,drawGoodRecordSubListEntity.getCycle()+"期");
            baseViewHolder.setVisible(R.id.new_period_tips_tv,true);
        }else{
            baseViewHolder.setGone(R.id.new_period_tips_tv,true);
        }

    }
}
