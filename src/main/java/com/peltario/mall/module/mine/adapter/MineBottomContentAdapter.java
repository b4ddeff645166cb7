/*
 * Binds the bottom menu of the mine screen, each entry with an icon, a name and an optional count
 * badge, and handles its own item clicks. Routing depends only on position, so the host must
 * supply entries in this order: address list, chat, help center, invite friends, a user refresh
 * action, and coupons.
 */
package com.peltario.mall.module.mine.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.tablayout.widget.MsgView;
import com.peltario.mall.R;
import com.peltario.mall.entity.MineListBean;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import navigation.NavigationCallback;

import event.UserRefreshEvent;

import app.core.AppState;
import app.core.WebUrls;

import java.util.List;

import utils.BadgeUtils;
import com.alibaba.android.arouter.launcher.ARouter;

public class MineBottomContentAdapter extends BaseQuickAdapter<MineListBean, BaseViewHolder> implements OnItemClickListener {

    public MineBottomContentAdapter(@Nullable List<MineListBean> data) {
        super(R.layout.item_mine_content_layout, data);
        // The adapter registers itself, so a later setOnItemClickListener call by the host would
        // replace this routing.
        setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // When the invite URL carries a token query and nobody is logged in, every tap opens the
        // login route and no menu action runs.
        if (AppState.getInstance().getInviteUrl().contains("?token=") && !AppState.getInstance().isLoggedIn()) {
            ARouter.getInstance()
                    .build("/login/login")
                    .navigation();
            return;
        }
        // Positions above 5 match no case and do nothing.
        switch (position) {
            case 0:
                ARouter.getInstance().build("/address/list")
                        .withBoolean("isSelect", false)
                        .navigation(getContext(), new NavigationCallback());
                break;
            case 1:
                ARouter.getInstance().build("/chat/room")
                        .withInt("chatType", 1)
                        .navigation(getContext(), new NavigationCallback());
                break;
            case 2:
                ARouter.getInstance()
                        .build("/web/view")
                        .withString("url", WebUrls.helpCenterUrl)
                        .withString("title", "帮助中心")
                        .navigation(getContext(), new NavigationCallback());
                break;
            case 3:
                ARouter.getInstance()
                        .build("/web/view")
                        .withString("url", WebUrls.invitationCodeUrl)
                        .withString("title", "邀请好友")
                        .navigation(getContext(), new NavigationCallback());
                break;
            case 4:
                // This entry opens no screen. It posts UserRefreshEvent(true) on the default
                // EventBus for its subscribers.
                EventBus.getDefault().post(new UserRefreshEvent(true));
                break;
            case 5:
                ARouter.getInstance()
                        .build("/mine/coupons/list")
                        .navigation(getContext(), new NavigationCallback());
                break;
        }
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, MineListBean item) {
        helper.setImageResource(R.id.iv_image, item.getIconRes());
        helper.setText(R.id.tv_name, item.getName());
        MsgView msgView = helper.getView(R.id.mv_msg);
        // The badge appears only for a logged-in user with a positive count. INVISIBLE, rather
        // than GONE, keeps the badge's space in the layout.
        if (AppState.getInstance().isLoggedIn() && item.getSize() > 0) {
            BadgeUtils.show(msgView, item.getSize());
        } else {
            msgView.setVisibility(View.INVISIBLE);
        }
    }
}
