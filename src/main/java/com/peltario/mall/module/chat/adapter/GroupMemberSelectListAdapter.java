/*
 * Binds paged group-member rows for picking members, each with an avatar, a level badge, a creator
 * flag, a nickname and a selection marker. The marker reads each member's isLocalSelect flag, so
 * the selection lives on the data objects and survives holder recycling. A change to that flag
 * appears only after the row is bound again.
 */
package com.peltario.mall.module.chat.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.GroupMemberEntity;

import com.chad.library.adapter.base.module.LoadMoreModule;

import java.util.List;

import util.StringUtils;
import util.ImageLoader;

public class GroupMemberSelectListAdapter extends BaseQuickAdapter<GroupMemberEntity.SubGroupMemberEntity, BaseViewHolder> implements LoadMoreModule {
    public GroupMemberSelectListAdapter(@Nullable List<GroupMemberEntity.SubGroupMemberEntity> data) {
        super(R.layout.item_selected_group_member, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, GroupMemberEntity.SubGroupMemberEntity item) {
        ImageView ivAvatar = helper.getView(R.id.iv_avatar);
        if(StringUtils.isEmpty(item.getAvatar())){
            ivAvatar.setImageResource(R.drawable.avatar_default);

        }else{
            ImageLoader.load(getContext(), item.getAvatar(), ivAvatar);
        }

        // Level 0 hides the tag badge as INVISIBLE, keeping its space, and any other level loads
        // the tag image into it.
        if (item.getLevel() == 0) {
            helper.setVisible(R.id.iv_user_level, false);
        } else {
            ImageLoader.load(getContext(), item.getTag(), helper.getView(R.id.iv_user_level));
            helper.setVisible(R.id.iv_user_level, true);
        }
        // Type 0 removes the flag with GONE and type 100 shows it. Other types leave whatever
        // state the recycled holder last had.
        if (item.getUserType() == 0) {
            helper.setGone(R.id.iv_create_flag, true);
        } else if (item.getUserType() == 100) {
            helper.setVisible(R.id.iv_create_flag, true);
        }

        helper.setText(R.id.tv_user_name, item.getNickName());
        // Both outcomes set a background, so a recycled row never keeps the previous member's
        // selection look.
        helper.setBackgroundResource(R.id.iv_selected_item, item.isLocalSelect() ? R.drawable.btn_selected : R.drawable.topic_detail_button_un_praise);

    }
}
