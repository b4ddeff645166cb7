/*
 * Binds a paged history of guessing-game entries. Each row shows the status, the earned or
 * possible reward, the multiplier, the game type, the chosen option, the start time, the stake and
 * the drawn result digits. The status and category values pick the texts and decide which amount
 * view is visible. The result string is spaced out character by character before display.
 * LoadMoreModule enables the library's paging, so more entries can be appended.
 */
package com.peltario.mall.module.chat.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.GroupGuessHistoryEntity;

import com.chad.library.adapter.base.module.LoadMoreModule;

import java.util.List;

import util.StringUtils;
import util.DateFormatter;

public class GroupGuessHistoryListAdapter extends BaseQuickAdapter<GroupGuessHistoryEntity.SubGroupGuessHistoryEntity, BaseViewHolder> implements LoadMoreModule {

    public GroupGuessHistoryListAdapter(@Nullable List<GroupGuessHistoryEntity.SubGroupGuessHistoryEntity> data) {
        super(R.layout.item_group_guess_history, data);
    }

    @Override
    public void convert(BaseViewHolder helper, GroupGuessHistoryEntity.SubGroupGuessHistoryEntity item) {
        // Status 1 shows the possible reward and hides the earned one, status 3 does the reverse,
        // and status 2 hides both. Hidden views are INVISIBLE and keep their space. Other values
        // touch none of these views.
        if (item.getStatus() == 1) {
            helper.setText(R.id.tv_game_current_status, "待开奖");
            helper.setTextColor(R.id.tv_game_current_status, 0xFFFF0400);
            helper.setVisible(R.id.tv_game_reward_amount, false);
            helper.setText(R.id.tv_game_can_reward_amount, "猜对可得" + item.getWinAward() + "缘钻");
            helper.setVisible(R.id.tv_game_can_reward_amount, true);
        } else if (item.getStatus() == 2) {
            helper.setText(R.id.tv_game_current_status, "未猜中");
            helper.setTextColor(R.id.tv_game_current_status, 0xFF767676);
            helper.setVisible(R.id.tv_game_reward_amount, false);
            helper.setVisible(R.id.tv_game_can_reward_amount, false);
        } else if (item.getStatus() == 3) {
            helper.setText(R.id.tv_game_current_status, "已猜中");
            helper.setTextColor(R.id.tv_game_current_status, 0xFFFF0400);
            helper.setVisible(R.id.tv_game_reward_amount, true);
            helper.setVisible(R.id.tv_game_can_reward_amount, false);
            helper.setText(R.id.tv_game_reward_amount, "奖励" + item.getWinAward() + "缘钻");
        }

        helper.setText(R.id.tv_game_rate, "(" + item.getMultiple() + "倍)");
        // Categories 1, 2 and 3 each set an option label and a title. Any other value leaves both
        // texts as the recycled holder last had them.
        if (item.getCategoryType() == 1) {// 玩法 大小:1
            helper.setText(R.id.tv_game_guess_option, "猜");
            helper.setText(R.id.tv_game_type_title, "猜大小");
        } else if (item.getCategoryType() == 2) {//尾数:2
            helper.setText(R.id.tv_game_guess_option, "尾数");
            helper.setText(R.id.tv_game_type_title, "猜尾数");
        } else if (item.getCategoryType() == 3) {//尾数相加:3
            helper.setText(R.id.tv_game_guess_option, "尾数相加");
            helper.setText(R.id.tv_game_type_title, "猜相加");
        }

        helper.setText(R.id.tv_game_guess_value, item.getOptionValueStr());
        // The 1000L factor makes the product a long, so a value like 1700000000 becomes
        // 1700000000000 without int overflow before being formatted as MM-dd HH:mm.
        helper.setText(R.id.tv_game_start_time, DateFormatter.format(item.getSelectingTime2() * 1000L, "MM-dd HH:mm"));
        helper.setText(R.id.tv_game_consume_amount, "投入" + item.getSpendAward() + "缘钻");

        String huobiValue = item.getHuobiValue();
        String strValue = huobiValue;
        if (!StringUtils.isEmpty(huobiValue)) {
            StringBuilder sb = new StringBuilder();
            // Each character is followed by one space, so 385 builds "3 8 5 " with a trailing
            // space.
            for (int i = 0; i < huobiValue.length(); i++) {
                sb.append(huobiValue.charAt(i) + " ");
            }

            // The value is non-empty on this branch, so a trailing space always exists to drop,
            // which turns "3 8 5 " into "3 8 5".
            sb.deleteCharAt(sb.length() - 1);
            strValue = sb.toString();
            helper.setVisible(R.id.tv_game_resulf_values, true);
        } else {
            helper.setVisible(R.id.tv_game_resulf_values, false);
        }

        // On the empty branch strValue is the original null or empty value, and it is set on a
        // view that was just made invisible.
        helper.setText(R.id.tv_game_resulf_values, strValue);
    }
}
