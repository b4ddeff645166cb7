/*
 * Binds one quiz-history record per row and builds the result line from the status and the award
 * amounts.
 */
package com.peltario.mall.module.mine.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.ProfileGuessListEntity;

import java.util.List;

/**
 * Rows of the profile tab 有奖竞猜: the question, the chosen option, the stake and the outcome
 * (status 1 won, 2 lost, anything else not yet drawn).
 */
public class ProfileGuessListAdapter extends BaseQuickAdapter<ProfileGuessListEntity.GuessHistoryEntity, BaseViewHolder> implements LoadMoreModule {

    public ProfileGuessListAdapter(@Nullable List<ProfileGuessListEntity.GuessHistoryEntity> data) {
        super(R.layout.item_profile_guess_list, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, ProfileGuessListEntity.GuessHistoryEntity item) {
        holder.setText(R.id.tv_title, item.getTitle());
        holder.setText(R.id.tv_content, "竞猜：" + item.getOptionValueStr());
        // A stake of 20 shows as 投入20缘钻.
        holder.setText(R.id.tv_count, "投入" + item.getSpendAward() + "缘钻");
        String result;
        // Status 1 with a winAward of 50 gives 猜中 +50缘钻, and status 2 gives 未猜中. Any other value,
        // such as 0, falls through to 待开奖.
        if (item.getStatus() == 1) {
            result = "猜中 +" + item.getWinAward() + "缘钻";
        } else if (item.getStatus() == 2) {
            result = "未猜中";
        } else {
            result = "待开奖";
        }
        holder.setText(R.id.tv_result, result);
        holder.setText(R.id.tv_time, item.getCreateTime());
    }
}
