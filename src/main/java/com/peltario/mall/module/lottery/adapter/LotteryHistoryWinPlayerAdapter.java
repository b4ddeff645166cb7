/*
 * Binds winning records: avatar or a default image, honor images for a nonzero level, nickname
 * with optional location, cycle, the selecting time, the winning number and the participation
 * count. Taps on times_tv go through the child-click listener.
 */
package com.peltario.mall.module.lottery.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.DrawWinRecordListSubListEntity;

import com.chad.library.adapter.base.module.LoadMoreModule;

import java.util.List;

import util.StringUtils;
import util.DateFormatter;
import util.ImageLoader;

public class LotteryHistoryWinPlayerAdapter extends BaseQuickAdapter<DrawWinRecordListSubListEntity, BaseViewHolder> implements LoadMoreModule {


    public LotteryHistoryWinPlayerAdapter(@Nullable List<DrawWinRecordListSubListEntity> data) {
        super(R.layout.item_lottery_history_win_player, data);
        addChildClickViewIds(R.id.times_tv);
    }

    @Override
    public void convert(@NonNull  BaseViewHolder baseViewHolder, DrawWinRecordListSubListEntity winRecordListSubListEntity) {
        ImageView user_img = baseViewHolder.getView(R.id.user_img);
        if (StringUtils.isEmpty(winRecordListSubListEntity.getAvatar())){
            user_img.setImageDrawable(null);
            user_img.setBackgroundResource(R.mipmap.touxiang_ic);
        }else{
            ImageLoader.load(getContext(), winRecordListSubListEntity.getAvatar(), user_img);
        }
        // One flag drives both honor images, so they always share visibility. At level 0 the loads
        // are skipped and both views are hidden while keeping their space.
        boolean show = false;
        if(winRecordListSubListEntity.getLevel()!=0){
            ImageLoader.load(getContext(),winRecordListSubListEntity.getTag(),baseViewHolder.getView(R.id.badge_of_honor));
            ImageLoader.load(getContext(),winRecordListSubListEntity.getCircle(),baseViewHolder.getView(R.id.honor_rank));
            show = true;
        }
        baseViewHolder.setVisible(R.id.badge_of_honor,show);
        baseViewHolder.setVisible(R.id.honor_rank,show);

        if(!StringUtils.isEmpty(winRecordListSubListEntity.getProvince())&&!StringUtils.isEmpty(winRecordListSubListEntity.getCity())){
            baseViewHolder.setText(R.id.name_tv,winRecordListSubListEntity.getNickName()+" ("+winRecordListSubListEntity.getProvince()+" "+winRecordListSubListEntity.getCity()+")");
        }else{
            baseViewHolder.setText(R.id.name_tv,winRecordListSubListEntity.getNickName());
        }
        baseViewHolder.setText(R.id.t_cycle,winRecordListSubListEntity.getCycle()+"期");
        // The selecting time is multiplied by 1000L, which treats it as seconds and turns it into
        // milliseconds. The long literal makes the product a long, for example 60 becomes 60000,
        // before it is formatted as yyyy-MM-dd HH:mm.
        baseViewHolder.setText(R.id.ten_up_time_content,"用户选择取值时间："+ DateFormatter.format(winRecordListSubListEntity.getSelectingTime()*1000L,"yyyy-MM-dd HH:mm"));
        // The winning number text is shown as returned, with no formatting.
        baseViewHolder.setText(R.id.ten_up_time_tv_ms,winRecordListSubListEntity.getWindingNumber());
        baseViewHolder.setText(R.id.times_tv,"参与"+winRecordListSubListEntity.getAmount()+"次>");
    }
}
