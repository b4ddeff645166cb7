/*
 * Renders each group member as one row whose only content is the member's nickname with "@" put in
 * front, so the nickname abc shows as "@abc".
 */
package com.peltario.mall.module.chat.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.GroupMemberEntity;

import java.util.List;

public class ChatSelectRemindListAdapter extends BaseQuickAdapter<GroupMemberEntity.SubGroupMemberEntity, BaseViewHolder> {
    public ChatSelectRemindListAdapter(@Nullable List<GroupMemberEntity.SubGroupMemberEntity> data) {
        // The row layout is fixed here, and the given list becomes the adapter's data; the
        // parameter is marked nullable.
        super(R.layout.item_chat_select_remind_list, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, GroupMemberEntity.SubGroupMemberEntity item) {
        helper.setText(R.id.tv_nickname, "@" + item.getNickName());
    }
}
