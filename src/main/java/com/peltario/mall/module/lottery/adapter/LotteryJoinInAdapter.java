/*
 * Binds in-progress draws: avatar and honor images, a progress bar and counts derived from amount
 * and remaining, a join button whose text and style depend on the draw phase, and a countdown to
 * the end timestamp. Because rows are recycled and CountdownView ticks by itself, the countdown is
 * started on bind and also tied to window attach and detach. Attaching recomputes it from the
 * entry's end time, and detaching stops it. Taps on join_tip_tv go through the child-click
 * listener.
 */
package com.peltario.mall.module.lottery.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.iwgang.countdownview.CountdownView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.DrawJoiningSubListEntity;

import com.chad.library.adapter.base.module.LoadMoreModule;

import java.util.List;

import util.StringUtils;
import util.ImageLoader;
import util.ViewHelper;

public class LotteryJoinInAdapter extends BaseQuickAdapter<DrawJoiningSubListEntity, BaseViewHolder> implements LoadMoreModule {


    public LotteryJoinInAdapter(@Nullable List<DrawJoiningSubListEntity> data) {
        super(R.layout.item_lottery_join_in, data);
        addChildClickViewIds(R.id.join_tip_tv);
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, DrawJoiningSubListEntity drawJoiningSubListEntity) {
        ImageView user_img = baseViewHolder.getView(R.id.user_img);
        if (StringUtils.isEmpty(drawJoiningSubListEntity.getAvatar())){
            user_img.setImageDrawable(null);
            user_img.setBackgroundResource(R.mipmap.touxiang_ic);
        }else{
            ImageLoader.load(getContext(), drawJoiningSubListEntity.getAvatar(), user_img);
        }
        if(drawJoiningSubListEntity.getLevel()==0){
            baseViewHolder.setVisible(R.id.badge_of_honor,false);
            baseViewHolder.setVisible(R.id.honor_rank,false);
        }else{
            ImageLoader.load(getContext(),drawJoiningSubListEntity.getTag(),baseViewHolder.getView(R.id.badge_of_honor));
            ImageLoader.load(getContext(),drawJoiningSubListEntity.getCircle(),baseViewHolder.getView(R.id.honor_rank));
            baseViewHolder.setVisible(R.id.badge_of_honor,true);
            baseViewHolder.setVisible(R.id.honor_rank,true);
        }
        ProgressBar progressBar = baseViewHolder.getView(R.id.progress_bar);
        // Integer percent of the amount already taken. For example, amount 200 with 50 remaining
        // gives (150*100)/200 = 75. Multiplying before dividing keeps the result from truncating
        // to 0, which is what 150/200 alone would give.
        progressBar.setProgress(((drawJoiningSubListEntity.getAmount() - drawJoiningSubListEntity.getRmaining()) * 100 / drawJoiningSubListEntity.getAmount()));

        if(!StringUtils.isEmpty(drawJoiningSubListEntity.getProvince())&&!StringUtils.isEmpty(drawJoiningSubListEntity.getCity())){
            baseViewHolder.setText(R.id.name_tv,drawJoiningSubListEntity.getNickName()+" ("+drawJoiningSubListEntity.getProvince()+" "+drawJoiningSubListEntity.getCity()+")");
        }else{
            baseViewHolder.setText(R.id.name_tv,drawJoiningSubListEntity.getNickName());
        }
        // The same taken count as the bar, shown as a raw number: 150 in the example above.
        baseViewHolder.setText(R.id.progress_left_tv,"已参加"+(drawJoiningSubListEntity.getAmount() - drawJoiningSubListEntity.getRmaining()));
        baseViewHolder.setText(R.id.t_cycle,drawJoiningSubListEntity.getCycle()+"期进行中");
        baseViewHolder.setText(R.id.info_desc_left_tv,"剩余"+drawJoiningSubListEntity.getRmaining());
        baseViewHolder.setText(R.id.info_desc_right_tv,"总量"+drawJoiningSubListEntity.getAmount());
        baseViewHolder.setText(R.id.join_num_tv,drawJoiningSubListEntity.getTotal()+"人参与");
        // The button shows only while some amount remains and the draw is not finished; otherwise
        // it is removed from layout.
        if (drawJoiningSubListEntity.getRmaining() > 0&&!drawJoiningSubListEntity.isFinish()){
            baseViewHolder.setVisible(R.id.join_tip_tv,true);
        }else {
            baseViewHolder.setGone(R.id.join_tip_tv, true);
        }
        // Runs whatever visibility was set above, so the button's text and style are always
        // updated. The stepThree phase replaces the join text with "本期取值中" on a yellow background.
        if (drawJoiningSubListEntity.isStepThree()){
            baseViewHolder.setText(R.id.join_tip_tv, "本期取值中");
            baseViewHolder.setBackgroundResource(R.id.join_tip_tv, R.drawable.xx_25dp_1dp_fff357_fff357);
            baseViewHolder.setTextColor(R.id.join_tip_tv, getContext().getResources().getColor(R.color.color_212121));
        }else {
            baseViewHolder.setText(R.id.join_tip_tv, drawJoiningSubListEntity.isCurrentUserJoin() ? "继续抽奖" : "参与抽奖");
            baseViewHolder.setBackgroundResource(R.id.join_tip_tv, R.drawable.red_half_r);
            baseViewHolder.setTextColor(R.id.join_tip_tv, getContext().getResources().getColor(R.color.white));
        }
        CountdownView countdownView = baseViewHolder.getView(R.id.open_time_cv);
        // Finished draws swap the countdown for please_play_ll, but the countdown time is still
        // reset below in both cases.
        if (!drawJoiningSubListEntity.isFinish()){
            baseViewHolder.setGone(R.id.please_play_ll,true);
            countdownView.setVisibility(View.VISIBLE);
        }else {
            baseViewHolder.setVisible(R.id.please_play_ll, true);
            countdownView.setVisibility(View.GONE);
        }
        // Remaining time is measured against System.currentTimeMillis, so endTimeStamp is read as
        // epoch milliseconds; the attach listener is then set for this same entry.
        setCountdownTime(drawJoiningSubListEntity.getEndTimeStamp(),countdownView);
        attachCountdownListener(countdownView,drawJoiningSubListEntity);
    }
    /**
     * Registers through ViewHelper.replaceAttachListener under the R.id.open_time_cv key. The
     * listener captures this entry, so reattaching to the window recomputes the countdown from
     * this entry's end time, and detaching stops the ticking while the row is off screen.
     */
    public final void attachCountdownListener(CountdownView countdownView, DrawJoiningSubListEntity drawJoiningSubListEntity) {
        ViewHelper.replaceAttachListener(countdownView, R.id.open_time_cv, new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                restartCountdown(LotteryJoinInAdapter.this,drawJoiningSubListEntity.getEndTimeStamp(), countdownView);
            }
            @Override
            public void onViewDetachedFromWindow(View v) {
                countdownView.stop();
            }
        });
    }

    /**
     * For example, an end 5000 ms after now starts a 5000 ms countdown, while an end at or before
     * now stops the view and shows all zeros.
     */
    public final void setCountdownTime(long endTimeStamp, CountdownView countdownView) {
        long remainder = endTimeStamp - System.currentTimeMillis();
        if (remainder > 0) {
            countdownView.start(remainder);
        } else {
            countdownView.stop();
            countdownView.allShowZero();
        }
    }

    /**
     * Called from the attach listener so the remaining time is recomputed from the current clock
     * on reattach instead of resuming an old remainder.
     */
    public static void restartCountdown(LotteryJoinInAdapter adapter, long endTimeStamp, CountdownView countdownView) {
        adapter.setCountdownTime(endTimeStamp, countdownView);
    }
}
