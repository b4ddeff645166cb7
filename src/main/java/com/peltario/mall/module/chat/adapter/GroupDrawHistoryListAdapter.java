/*
 * Binds a paged history of draw entries. Each row shows a status badge, the draw count, the goods
 * name with a period tag, and the goods image. Implementing LoadMoreModule turns on the library's
 * load-more support, so later pages can be appended to the same data list.
 */
package com.peltario.mall.module.chat.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.GroupDrawHistoryEntity;
import com.peltario.mall.widget.TagTextView;

import com.chad.library.adapter.base.module.LoadMoreModule;

import java.util.ArrayList;
import java.util.List;

import util.ImageLoader;

public class GroupDrawHistoryListAdapter extends BaseQuickAdapter<GroupDrawHistoryEntity.SubGroupDrawHistoryEntity, BaseViewHolder> implements LoadMoreModule {

    public GroupDrawHistoryListAdapter(@Nullable List<GroupDrawHistoryEntity.SubGroupDrawHistoryEntity> data) {
        super(R.layout.item_group_draw_history, data);
    }

    @Override
    public void convert(BaseViewHolder helper, GroupDrawHistoryEntity.SubGroupDrawHistoryEntity item) {
        // Status 1 (in progress) and status 2 (not won) hide the winning number with GONE. Only
        // status 3 (won) shows it with its text. Any other status sets none of the badge, the
        // label or the number.
        if (item.getStatus() == 1) {
            //进行中
            helper.setBackgroundResource(R.id.bg_lottery_status, R.drawable.lottery_btn_status_bc);
            helper.setText(R.id.tv_lottery_status, "进行中");
            helper.setGone(R.id.tv_lottery_number, true);
        } else if (item.getStatus() == 2) {
            //未中奖
            helper.setBackgroundResource(R.id.bg_lottery_status, R.drawable.lottery_not_btn_status_bc);
            helper.setText(R.id.tv_lottery_status, "未中奖");
            helper.setGone(R.id.tv_lottery_number, true);
        } else if (item.getStatus() == 3) {
            //已中奖
            helper.setBackgroundResource(R.id.bg_lottery_status, R.drawable.lottery_win_btn_status_bc);
            helper.setText(R.id.tv_lottery_status, "已中奖");
            helper.setVisible(R.id.tv_lottery_number, true);
            helper.setText(R.id.tv_lottery_number, "中奖号码:" + item.getWindingNumber());
        }

        helper.setText(R.id.tv_draw_times, "抽奖次数:" + item.getDrawCount() + "次");
        TagTextView mTvGoodsName = helper.getView(R.id.tv_goods_name);
        mTvGoodsName.setText(item.getGoodsName());
        // A fresh one-element tag list is built on each bind, so cycle 7 yields the single tag
        // 第7期, which is passed with the item_goods_tag layout to the TagTextView.
        List<String> listTags = new ArrayList<>();
        listTags.add("第" + item.getCycle() + "期");
        mTvGoodsName.setContentAndTags(item.getGoodsName(), listTags, R.layout.item_goods_tag);
        ImageLoader.load(getContext(), item.getImgUrl(), helper.getView(R.id.ItemImg));


    }
}
