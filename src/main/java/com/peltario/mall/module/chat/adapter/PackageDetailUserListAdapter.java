/*
 * Binds the receivers of one packet as rows that show an avatar, two level badges, a nickname, the
 * receive time, the amount and an optional best mark. The showBestMark flag, set at construction,
 * is combined with each row's isBest value to decide whether the mark appears.
 */
package com.peltario.mall.module.chat.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.ShellPackageDetailEntity;

import java.util.List;

import util.StringUtils;
import util.ImageLoader;

public class PackageDetailUserListAdapter extends BaseQuickAdapter<ShellPackageDetailEntity.SubShellPackageDetailBean, BaseViewHolder> {

    /**
     * This field is public and read on every bind, so changing it affects only rows bound
     * afterwards unless the list is refreshed.
     */
    public boolean showBestMark;

    public PackageDetailUserListAdapter(@Nullable List<ShellPackageDetailEntity.SubShellPackageDetailBean> data, boolean showBestMark) {
        super(R.layout.item_packet_detail_list, data);
        this.showBestMark = showBestMark;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, ShellPackageDetailEntity.SubShellPackageDetailBean item) {
        ImageView ivAvatar = helper.getView(R.id.iv_avatar);
        if(StringUtils.isEmpty(item.getAvatarUrl())){
            // Clearing the drawable keeps a recycled row from showing the previous receiver's
            // loaded image over the default background.
            ivAvatar.setImageDrawable(null);
            ivAvatar.setBackgroundResource(R.drawable.avatar_default);
        }else{
            ImageLoader.load(getContext(), item.getAvatarUrl(), ivAvatar);
        }

        if (item.getLevel() == 0) {
            helper.setVisible(R.id.iv_user_level, false);
            helper.setVisible(R.id.iv_user_vip_level, false);
        } else {
            ImageLoader.load(getContext(), item.getTag(), helper.getView(R.id.iv_user_level));
            ImageLoader.load(getContext(), item.getCircle(), helper.getView(R.id.iv_user_vip_level));
            helper.setVisible(R.id.iv_user_level, true);
            helper.setVisible(R.id.iv_user_vip_level, true);
        }

        helper.setText(R.id.tv_user_name, item.getNickName());
        helper.setText(R.id.tv_receive_time, item.getReceiveTime());
        // The amount is followed by the chat_packet_number string resource, so 12 is shown as 12
        // plus that suffix.
        helper.setText(R.id.tv_receive_amount, item.getBeikeAmount() + getContext().getString(R.string.chat_packet_number));

        // The mark needs both isBest equal to 1 and showBestMark true. In every other case it is
        // removed from layout with GONE.
        if (item.getIsBest() == 1 && showBestMark) {
            helper.setVisible(R.id.iv_best_mark, true);
        } else {
            helper.setGone(R.id.iv_best_mark, true);
        }
    }
}
