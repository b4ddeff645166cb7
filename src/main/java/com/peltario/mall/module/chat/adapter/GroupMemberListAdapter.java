/*
 * Binds paged group-member rows that show an avatar, one level badge, a creator flag and a
 * nickname, using fragment_member_list as the item layout. LoadMoreModule lets further pages be
 * appended.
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

public class GroupMemberListAdapter extends BaseQuickAdapter<GroupMemberEntity.SubGroupMemberEntity, BaseViewHolder> implements LoadMoreModule {
    public GroupMemberListAdapter(@Nullable List<GroupMemberEntity.SubGroupMemberEntity> data) {
        super(R.layout.fragment_member_list, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, GroupMemberEntity.SubGroupMemberEntity item) {
        ImageView ivAvatar = helper.getView(R.id.iv_avatar);
        if(StringUtils.isEmpty(item.getAvatar())){
            // setImageResource replaces any image that a recycled holder still shows, so no
            // separate clearing step is needed here.
            ivAvatar.setImageResource(R.drawable.avatar_default);
        }else{
            ImageLoader.load(getContext(), item.getAvatar(), ivAvatar);
        }

        // Only the tag badge is used in this row. Level 0 hides it as INVISIBLE, keeping its
        // space, and any other level loads the tag image into it.
        if (item.getLevel() == 0) {
            helper.setVisible(R.id.iv_user_level, false);
        } else {
            ImageLoader.load(getContext(), item.getTag(), helper.getView(R.id.iv_user_level));
            helper.setVisible(R.id.iv_user_level, true);
        }
        // Type 0 hides the creator flag with GONE and type 100 shows it. Other types leave the
        // flag in the recycled holder's previous state.
        if (item.getUserType() == 0) {
            helper.setGone(R.id.iv_create_flag, true);
        } else if (item.getUserType() == 100) {
            helper.setVisible(R.id.iv_create_flag, true);
        }

        helper.setText(R.id.tv_user_name, item.getNickName());
    }
}
