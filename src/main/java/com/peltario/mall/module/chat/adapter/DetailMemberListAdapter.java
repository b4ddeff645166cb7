/*
 * Binds group members to rows that show an avatar, two level badges, a creator flag and a
 * nickname. Each call to convert rebuilds one row from one member. An empty avatar URL falls back
 * to a default drawable.
 */
package com.peltario.mall.module.chat.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.GroupMemberEntity;

import java.util.List;

import util.StringUtils;
import util.ImageLoader;

public class DetailMemberListAdapter extends BaseQuickAdapter<GroupMemberEntity.SubGroupMemberEntity, BaseViewHolder> {
    public DetailMemberListAdapter(@Nullable List<GroupMemberEntity.SubGroupMemberEntity> data) {
        super(R.layout.item_detail_member_list, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, GroupMemberEntity.SubGroupMemberEntity item) {
        ImageView ivAvatar = helper.getView(R.id.iv_avatar);
        if(StringUtils.isEmpty(item.getAvatar())){
            // Clearing the drawable first stops a recycled holder from still showing the previous
            // member's loaded image over the default background.
            ivAvatar.setImageDrawable(null);
            ivAvatar.setBackgroundResource(R.drawable.avatar_default);
        }else{
            ImageLoader.load(getContext(), item.getAvatar(), ivAvatar);
        }

        // Level 0 hides both badges as INVISIBLE, so they keep their space. Any other level loads
        // the tag and circle images into them and shows them.
        if (item.getLevel() == 0) {
            helper.setVisible(R.id.iv_user_level, false);
            helper.setVisible(R.id.iv_user_vip_level, false);
        } else {
            ImageLoader.load(getContext(), item.getTag(), helper.getView(R.id.iv_user_level));
            ImageLoader.load(getContext(), item.getCircle(), helper.getView(R.id.iv_user_vip_level));
            helper.setVisible(R.id.iv_user_level, true);
            helper.setVisible(R.id.iv_user_vip_level, true);
        }
        // Type 0 removes the flag from layout with GONE and type 100 shows it. Any other type
        // touches nothing, so the flag keeps whatever state the recycled holder last had.
        if (item.getUserType() == 0) {
            helper.setGone(R.id.iv_create_flag, true);
        } else if (item.getUserType() == 100) {
            helper.setVisible(R.id.iv_create_flag, true);
        }

        helper.setText(R.id.tv_user_name, item.getNickName());
    }
}
