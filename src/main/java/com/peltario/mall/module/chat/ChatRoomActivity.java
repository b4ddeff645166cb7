/*
 * Drives one chat screen in two modes chosen by chatType: 0 is a group room identified by groupId,
 * and 1 is a customer-service conversation. Requests go through ChatRoomPresenter, and results
 * come back through the ChatRoomView callbacks, which fill the ConversationAdapter, the notice bar
 * and the mute bar. Live messages and status changes arrive as EventBus events on the main thread.
 * They are filtered, de-duplicated against recent rows and then appended to the same adapter list.
 * initViews creates detailAdapter, layoutManager and mRvMsg, which the later callbacks, event
 * handlers and onStart all dereference. Leaving the screen first asks the presenter to mark
 * messages read.
 */
package com.peltario.mall.module.chat;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.Subscribe;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.effective.android.panel.PanelSwitchHelper;
import com.effective.android.panel.interfaces.listener.OnPanelChangeListener;
import com.effective.android.panel.view.panel.IPanelView;
import com.effective.android.panel.view.panel.PanelView;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.BaseEntity;
import com.peltario.mall.entity.ChatCouponsEntity;
import com.peltario.mall.entity.ChatDrawHistoryEntity;
import com.peltario.mall.entity.ChatImageEntity;
import com.peltario.mall.entity.CheckShellPackageEntity;
import com.peltario.mall.entity.GetChatCouponsEntity;
import com.peltario.mall.entity.GroupDetailEntity;
import com.peltario.mall.entity.GroupMemberEntity;
import com.peltario.mall.entity.GuessHistoryEntity;
import com.peltario.mall.entity.ImInfoEntity;
import com.peltario.mall.entity.ShellPackageEntity;
import com.peltario.mall.module.chat.adapter.ChatSelectRemindListAdapter;
import com.peltario.mall.module.chat.adapter.ConversationAdapter;
import com.peltario.mall.popup.GetChatCouponsPopup;
import com.peltario.mall.popup.GetShellPackagePopup;
import com.peltario.mall.popup.SelectRemindPopup;
import com.peltario.mall.widget.ListViewWrapWidth;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import i6.ChatActionHelper;
import navigation.NavigationCallback;
import i6.UserProfileNavCallback;

import event.HistorySelectEvent;
import event.RoomDisturbEvent;
import event.ShellPackageEvent;

import app.core.AppState;
import app.core.WebUrls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.alibaba.android.arouter.launcher.ARouter;

import mvp.InjectPresenter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import util.DensityUtils;
import utils.ScreenConstants;
import util.StringUtils;
import util.ToastUtils;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import permission.PermissionHelper;

import org.greenrobot.eventbus.ThreadMode;

import p3.MoreMenuAdapter;

import razerdp.basepopup.BasePopupWindow;

import s2.PermissionCallback;

import s3.ChatRoomPresenter;
import s3.ChatRoomView;

import s6.ImagePickCallback;
import s6.ImagePickHelper;

/**
 * Reachable through the router path "/chat/room"; the groupId and chatType extras are filled in by
 * ChatRoomActivity$$ARouter$$Autowired.
 */
@Route(path = "/chat/room")
public class ChatRoomActivity extends BaseBarActivity implements ChatRoomView
        , View.OnKeyListener
{
    @InjectPresenter
    private ChatRoomPresenter chatPresenter = new ChatRoomPresenter(this);

    /**
     * Page key passed to every reportPageView and reportClickEvent call on this screen.
     */
    private static final String P_FROM = "ym_chat_room"; // 来源页面参数
    /**
     * Room id used by all group-mode presenter calls; handleSystemMessage calls equals on it for
     * every non-"sChat" live message.
     */
    @Autowired
    String groupId;
    /**
     * 0 selects the group-room branches and 1 the service branches; any other value skips both
     * branches everywhere they are chosen.
     */
    @Autowired
    int chatType;

    // 刷新控件
    private SmartRefreshLayout mRefreshLayout;

    private TextView noticeView;
    // 公告（展开）
    private boolean noticeExpanded;
    private ImageView noticeArrow;
    private TextView muteHint;

    // 状态栏占位
    private View relativeLayout;

    // 本地消息列表
    private List<ImInfoEntity.InnerMessage> mData = new ArrayList<>();

    // 存放最后一条消息的房间id和消息id
    private String lassRoomId;
    private String lastMessageId;

    // 底部偏移
    private int bottomOffset = 0;
    // 是否退出
    private boolean backFlag;

    private RecyclerView mRvMsg;

    private EditText edMsgContent;

    private TextView tvSend;

    private LinearLayoutManager layoutManager;

    private ConversationAdapter detailAdapter;

    /**
     * Built lazily by showMoreMenu and set back to null on item click or dismiss, so the next open
     * inflates a fresh window.
     */
    private PopupWindow popupWindow;
    private View popViewMoreMenu;

    private ListViewWrapWidth lvMoreMenu;

    private PanelSwitchHelper panelSwitchHelper;

    private GroupDetailEntity groupDetailEntity;

    private MoreMenuAdapter moreMenuAdapter;

    /**
     * Menu labels whose order matters: the item-click handler in showMoreMenu maps position 0 to
     * room settings and position 1 to packet history.
     */
    private List<String> listStr = new ArrayList<>();

    /**
     * Member picker created once per activity by showRemindPopup; the chosen members end up in
     * remindListAdapter, which sendTextMessage reads to build @ mentions.
     */
    private SelectRemindPopup remindPopup;
    private ChatSelectRemindListAdapter remindListAdapter;
    private RecyclerView mRvRemind;

    /**
     * Makes sure the category-5 service message is sent only on the first full service-mode load
     * of this activity.
     */
    private boolean isRequestedHotListMembers;


    /**
     * Builds every view and mode-dependent click target, and configures pull-to-refresh to page
     * older history, anchored on the oldest loaded message id.
     */
    @Override
    public void initViews(@Nullable Bundle savedInstanceState)
    {
        setContentView(R.layout.layout_activity_chat_room);
        setBarVisible(false);
        setKeyboardIgnored(true);
        // Clearing first keeps the two menu entries from being appended twice if initViews runs
        // again.
        listStr.clear();
        listStr.add("设置");
        listStr.add("红包记录");

        initExtras();

        mRefreshLayout = findView(R.id.smart_refresh_layout);

        noticeView = findView(R.id.tv_notice);
        noticeArrow = findView(R.id.iv_notice_arrow);
        muteHint = findView(R.id.tvMute);
        setClickListenerById(R.id.ll_mute, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });

        relativeLayout = findView(R.id.rl_bar);
        // The cast requires rl_bar to sit in a LinearLayout; its height is set to the status bar
        // height so content starts below it.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)relativeLayout.getLayoutParams();
        layoutParams.height = ScreenConstants.statusBarHeight;
        relativeLayout.setLayoutParams(layoutParams);

        mRvRemind = findView(R.id.rv_remind);
        // A four-column grid shows selected mention chips; showRemindPopup installs a new manager
        // and adapter on each selection.
        mRvRemind.setLayoutManager(new GridLayoutManager(this, 4));

        setClickListenerById(R.id.iv_back, this::onBackClick);

        // Group mode gets the more-menu button; service mode hides both the more button and the
        // iv_server button, although iv_server is still given a listener below.
        if (chatType == 0)
        {
            setClickListenerById(R.id.iv_more, this::onMoreClick);
        }
        else if (chatType == 1)
        {
            setVisibleById(R.id.iv_more, false);
            setVisibleById(R.id.iv_server, false);
        }

        setClickListenerById(R.id.iv_server, this::onEmojiClick);

        // 初始化图片选择
        initImagePicker();
        setClickListenerById(R.id.iv_photo, this::onPhotoClick);

        if (chatType == 0)
        {
            setClickListenerById(R.id.iv_shell_package, this::onShellPackageClick);
            setClickListenerById(R.id.iv_draw, this::onDrawHistoryClick);
            setClickListenerById(R.id.iv_guess, this::onGuessHistoryClick);
        }
        else if (chatType == 1)
        {
            // INVISIBLE hides the group-only shortcuts in service mode while keeping their space
            // in the bottom bar.
            findViewById(R.id.iv_shell_package).setVisibility(View.INVISIBLE);
            findViewById(R.id.iv_draw).setVisibility(View.INVISIBLE);
            findViewById(R.id.iv_guess).setVisibility(View.INVISIBLE);
        }

        setClickListenerById(R.id.iv_remind_close, this::onHideRemindClick);

        // Only the pull-down gesture is enabled, and it is used to load messages older than the
        // first row.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setEnableOverScrollDrag(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout)
            {
                // An empty list has no anchor id to page from, so the spinner is stopped at once.
                if (detailAdapter.getData().size() == 0)
                {
                    finishRefresh();
                    return;
                }
                // Index 0 is the oldest row, because onMessagesLoaded reverses each page; the
                // older page comes back with refreshFlag true and is prepended.
                String firstMessageId = detailAdapter.getData().get(0).getId();
                if (chatType == 0)
                {
                    chatPresenter.loadGroupMessages(true, groupId, firstMessageId, "0");
                }
                else if (chatType == 1)
                {
                    chatPresenter.loadServiceMessages(true, firstMessageId, "0");
                }
            }
        });
        // 信息
        mRvMsg = findViewById(R.id.chat_recycle_view);
        // 内容
        edMsgContent = findViewById(R.id.edMsgContent);
        // 发送
        tvSend = findViewById(R.id.tvSend);

        layoutManager = new LinearLayoutManager(this);
        mRvMsg.setLayoutManager(layoutManager);

        // The boolean is true only in group mode, so the adapter knows which kind of chat it
        // renders.
        detailAdapter = new ConversationAdapter(mData, chatType == 0);
        mRvMsg.setAdapter(detailAdapter);
        detailAdapter.setOnItemChildClickListener(this::onMessageChildClick);

        tvSend.setOnClickListener(this::onSendClick);
        // Returns true, and so consumes the touch, only when a panel switcher exists and
        // hookSystemBackByPanelSwitcher returns true.
        mRvMsg.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return panelSwitchHelper != null
                        && panelSwitchHelper.hookSystemBackByPanelSwitcher();
            }
        });
        // Lets the Enter key send the message through onKey.
        edMsgContent.setOnKeyListener(this);
    }


    /**
     * Starts the first load for the mode; null anchors and refreshFlag false mean a full replace
     * of the list rather than a prepend.
     */
    @Override
    public void requestData()
    {
        if (chatType == 0)
        {
            chatPresenter.loadGroupMessages(false, groupId, null, null);
            chatPresenter.loadGroupDetail(groupId);
        }
        else if (chatType == 1)
        {
            // Service mode has no room notice, so the notice bar is hidden and the title is fixed
            // here instead of coming from group detail.
            setVisibleById(R.id.ll_notice, false);
            setTextById(R.id.tv_title, "在线客服");
            chatPresenter.loadServiceMessages(false, null, null);
        }

        reportPageView(P_FROM, null);
    }


    //region @Override

    @Override
    public void onCheckShellPackage(CheckShellPackageEntity checkShellPackageEntity, ImInfoEntity.InnerMessage innerMessage)
    {
        if (checkShellPackageEntity.getIsHit() == 1)
        {
            // Scans packet rows (category 100). The tapped message's extra is parsed on each pass,
            // and if it already says isHit 1, the scan stops at the first packet row without
            // changing anything.
            for (int i = 0; i < detailAdapter.getData().size(); i++)
            {
                if (detailAdapter.getData().get(i).getMsgCategory() == 100)
                {
                    ShellPackageEntity mShellPackageEntity = new Gson().fromJson(detailAdapter.getData().get(i).getMsgExtra(), ShellPackageEntity.class);

                    ShellPackageEntity packageEntity = new Gson().fromJson(innerMessage.getMsgExtra(), ShellPackageEntity.class);
                    if (packageEntity.getIsHit() == 1)
                    {
                        break;
                    }

                    if (mShellPackageEntity.getId().equals(packageEntity.getId()))
                    {
                        mShellPackageEntity.setIsHit(1);
                        // The hit flag lives only inside the msgExtra JSON, so the entity is
                        // serialised back into the row before that single row is redrawn.
                        detailAdapter.getData().get(i).setMsgExtra(new Gson().toJson(mShellPackageEntity));
                        detailAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        }

        // Example: a resultCode of 110 navigates to the detail page with redPacketId set to the
        // packet id, and a resultCode of 200 shows the popup instead.
        if (checkShellPackageEntity.getResultCode() == 100 || checkShellPackageEntity.getResultCode() == 110 || checkShellPackageEntity.getResultCode() == 500)
        {
            // 跳转
            ShellPackageEntity mData = new Gson().fromJson(innerMessage.getMsgExtra(), ShellPackageEntity.class);
            ARouter.getInstance().build("/send/shell/package/detail")
                    .withString("redPacketId", mData.getId())
                    .navigation(this, new NavigationCallback());
        }
        else
        {
            BasePopupWindow popupWindow = new GetShellPackagePopup(this, checkShellPackageEntity.getResultCode(), innerMessage, new GetShellPackagePopup.OnCloseListener()
            {
                @Override
                public void close()
                {
                }
            });
            popupWindow.setPopupGravity(Gravity.CENTER).showPopupWindow();
            // The popup is centred, and outside taps do not dismiss it.
            popupWindow.setOutSideDismiss(false);

            popupWindow.showPopupWindow();
        }
    }


    @Override
    public void onCloseRequest(boolean backFlag)
    {
        if (backFlag)
        {
            finish();
        }
    }


    @Override
    public void onGroupDetailLoaded(GroupDetailEntity groupDetailEntity)
    {
        this.groupDetailEntity = groupDetailEntity;
        setTextById(R.id.tv_title, groupDetailEntity.getRoomName() + "(" + groupDetailEntity.getUserCount() + ")");

        noticeExpanded = false;
        noticeView.setMaxLines(1);
        noticeArrow.setBackgroundResource(R.mipmap.chevron_down);
        setTextById(R.id.tv_notice_label, "公告");
        noticeView.setText(groupDetailEntity.getNotice());
        // 公告是否显示隐藏
        if (StringUtils.isEmpty(groupDetailEntity.getNotice()))
        {
            setVisibleById(R.id.ll_notice, false);
            setVisibleById(R.id.rl_notice, false);
        }
        else
        {
            setVisibleById(R.id.ll_notice, true);
            setVisibleById(R.id.rl_notice, true);
        }
        setClickListenerById(R.id.tv_title, this::onTitleClick);
        setClickListenerById(R.id.rl_notice, this::onNoticeClick);

        // Personal mute is checked before all-mute, so when both are set the user sees the
        // personal message; otherwise the mute bar is hidden.
        if (groupDetailEntity.isYourMute())
        {
            setVisibleById(R.id.ll_mute, true);
            muteHint.setTextColor(getResources().getColor(R.color.red_FF4242));
            muteHint.setText("您已被禁言，有问题请联系客服");
            muteHint.setBackgroundResource(R.drawable.mute_send_you);
        }
        else if (groupDetailEntity.isAllMute())
        {
            setVisibleById(R.id.ll_mute, true);
            muteHint.setTextColor(getResources().getColor(R.color.gray_4D4D4D));
            muteHint.setText("全员禁言中");
            muteHint.setBackgroundResource(R.drawable.mute_send_all);
        }
        else
        {
            setVisibleById(R.id.ll_mute, false);
        }
    }


    @Override
    public void onSendSuccess(BaseEntity baseEntity)
    {
        edMsgContent.setText(null);
        scrollToBottom();
        hideRemindPopup();
    }


    @Override
    public void onMessagesLoaded(List<ImInfoEntity.InnerMessage> mData, boolean refreshFlag)
    {
        Collections.reverse(mData);
        if (refreshFlag)
        {
            detailAdapter.addData(0, mData);
        }
        else
        {
            detailAdapter.setList(mData);

            if (chatType == 0)
            {
                chatPresenter.checkAtMessage(groupId);
            }
            // The flag is set before the send so that later full loads in service mode do not
            // repeat it.
            if (!isRequestedHotListMembers && chatType == 1)
            {
                isRequestedHotListMembers = true;
                chatPresenter.sendServiceMessage(5, "");
            }
        }
        layoutManager.scrollToPosition(mData.size() - 1);
    }


    @Override
    public void onFinishRequest(boolean backFlag)
    {
        if (backFlag)
        {
            finish();
        }
    }


    @Override
    public void onChatCouponsLoaded(GetChatCouponsEntity getChatCouponsEntity)
    {
        if (getChatCouponsEntity.getCode() == 100)
        {
            showChatCouponsPopup(getChatCouponsEntity);
        }
        else
        {
            ToastUtils.show(getChatCouponsEntity.getMsg());
        }
    }


    //endregion

    //region 初始化ImagePicker

    // 图片选择帮助类
    private ImagePickHelper imagePicker;


    // 初始化ImagePicker
    private void initImagePicker()
    {
        imagePicker = ImagePickHelper.with(getHostActivity());

        imagePicker.setSizeLimit(5120);
        imagePicker.setByteLimit(2504520);

        // 设置数据回调
        imagePicker.setCallback(new ImagePickCallback()
        {
            // Only onSuccess acts. Its path goes to uploadImage through the presenter.
            @Override
            public void onSuccess(String url)
            {
                sendPhotoUrl(url);
            }


            @Override
            public void onFailure(String selectedUrls)
            {
            }
        });
    }


    //endregion

    //region private

    // 监听按键
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)
        {
            if (edMsgContent.getEditableText().toString().trim().length() > 0)
            {
                sendTextMessage(edMsgContent.getEditableText().toString());
                return true;
            }
        }
        return false;
    }


    private void onTitleClick(View view)
    {
        toggleNotice();
    }


    private void onNoticeClick(View view)
    {
        toggleNotice();
    }


    /**
     * Static and log-only; onStart registers it as the keyboard-state listener.
     */
    public static void onKeyboardStateChange(boolean visible, int height)
    {
        Log.d("sjy", "系统键盘是否可见 : " + visible + " 高度为：" + height);
    }


    /**
     * Gaining input focus scrolls to the newest message so it stays visible above the keyboard.
     */
    private void onInputFocusChange(View view, boolean hasFocus)
    {
        Log.d("sjy", "输入框是否获得焦点 : " + hasFocus);
        if (hasFocus)
        {
            scrollToBottom();
        }
    }


    /**
     * Routes through onBackPressed so the panel check and mark-read-on-exit also apply to the
     * toolbar back button.
     */
    private void onBackClick(View view)
    {
        onBackPressed();
    }


    private void onMoreClick(View view)
    {
        // Taps are ignored until group detail has loaded, because the settings entry passes
        // groupDetailEntity on.
        if (groupDetailEntity == null)
        {
            return;
        }
        showMoreMenu(view);
        reportClickEvent(P_FROM, null, "ck_more", groupId, null, null);
    }

    /**
     * Gives the panel switcher a chance to handle back, ignoring its result, then opens the member
     * picker for @ mentions.
     */
    private void onEmojiClick(View view)
    {
        if (panelSwitchHelper != null)
        {
            panelSwitchHelper.hookSystemBackByPanelSwitcher();
        }
        showRemindPopup();
    }


    private void onPhotoClick(View view)
    {
        checkStoragePermission();
    }


    /**
     * If either storage permission is denied, both are requested and picking starts only from
     * onGranted; with no denial handler, a refusal simply does nothing. If both are already
     * granted, picking starts immediately.
     */
    private void checkStoragePermission()
    {
        if (PermissionHelper.isDenied(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || PermissionHelper.isDenied(this, Manifest.permission.READ_EXTERNAL_STORAGE))
        {
            PermissionHelper.request(this, new PermissionCallback<List<String>>()
            {
                @Override
                public void onGranted(List<String> data)
                {
                    startImagePick();
                }
            }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        else
        {
            startImagePick();
        }
    }


    private void onShellPackageClick(View view)
    {
        // Opens the packet-sending page for this room.
        ARouter.getInstance().build("/send/shell/package")
                .withString("groupId", groupId)
                .navigation(this, new NavigationCallback());
    }


    private void onDrawHistoryClick(View view)
    {
        ARouter.getInstance().build("/chat/draw/history")
                .navigation(this, new NavigationCallback());
    }


    private void onGuessHistoryClick(View view)
    {
        // Opens guess history with from=1.
        ARouter.getInstance().build("/chat/guess/history")
                .withInt("from", 1)
                .navigation(this, new NavigationCallback());
    }


    private void onHideRemindClick(View view)
    {
        hideRemindPopup();
    }


    /**
     * Dispatches taps on a message row's child views by view id. Coupon taps exist only for the
     * user's own card. Avatar taps with userType 100 are ignored. Taps on the user's own avatar
     * open the profile without a userId. Guess cards open the web page only when status is 1.
     */
    private void onMessageChildClick(BaseQuickAdapter adapter, View view, int position)
    {
        if (view.getId() == R.id.ll_shell_package_me || view.getId() == R.id.ll_shell_package_other)
        {
            // A tap on either packet card parses this message's extra as a ShellPackageEntity and
            // runs the packet check for it.
            openShellPackage(detailAdapter.getData().get(position));
        }
        else if (view.getId() == R.id.ll_activity_me || view.getId() == R.id.ll_activity_other)
        {
            // Activity cards pass their raw msgExtra on; an empty extra does nothing.
            openShellPackageOrUrl(detailAdapter.getData().get(position).getMsgExtra());
        }
        else if (view.getId() == R.id.ll_coupons_me)
        {
            Gson gson = new Gson();
            ChatCouponsEntity entity = gson.fromJson(detailAdapter.getData().get(position).getMsgExtra(), ChatCouponsEntity.class);
            // The coupon result arrives in onChatCouponsLoaded.
            chatPresenter.getChatCoupons(entity.getRoomCouponId());
        }
        else if (view.getId() == R.id.iv_me_image || view.getId() == R.id.iv_other_image)
        {
            Gson gson = new Gson();

            ChatImageEntity imageEntity = gson.fromJson(detailAdapter.getData().get(position).getMsgExtra()
                    , ChatImageEntity.class);

            ARouter.getInstance()
                    .build("/goods/detail/image")
                    .withString("imageUrl", imageEntity.getAttachUrl())
                    .navigation();
        }
        else if (view.getId() == R.id.iv_other_icon)
        {
            if (detailAdapter.getData().get(position).getUserType() == 100)
            {
                return;
            }
            String otherUserId = detailAdapter.getData().get(position).getUserId();
            // Another user's avatar opens that user's profile by userId.
            ARouter.getInstance()
                    .build("/user/profile/detail")
                    .withString("userId", otherUserId)
                    .navigation(getHostActivity(), new UserProfileNavCallback());
        }
        else if (view.getId() == R.id.iv_me_icon)
        {
            if (detailAdapter.getData().get(position).getUserType() == 100)
            {
                return;
            }
            ARouter.getInstance()
                    .build("/user/profile/detail")
                    .navigation(getHostActivity(), new UserProfileNavCallback());

        }
        else if (view.getId() == R.id.ll_guess_other || view.getId() == R.id.ll_guess_me)
        {
            Gson gson = new Gson();
            GuessHistoryEntity historyEntity = gson.fromJson(detailAdapter.getData().get(position).getMsgExtra()
                    , GuessHistoryEntity.class);
            if (historyEntity.getStatus() == 1)
            {

                ARouter.getInstance()
                        .build("/web/view")
                        .withString("url", WebUrls.guessingUrl)
                        .withString("title", getString(R.string.txt_2711))
                        .navigation();
            }
        }
    }


    private void onSendClick(View view)
    {
        // Trimmed text is what gets sent here, unlike the Enter-key path; blank input is ignored.
        String msgContent = edMsgContent.getEditableText().toString().trim();

        if (msgContent.length() == 0)
        {
            return;
        }

        sendTextMessage(msgContent);
    }


    //endregion

    //region 公用

    private void openShellPackageOrUrl(String msgExtra)
    {
        if (StringUtils.isEmpty(msgExtra))
        {
            return;
        }

        Gson gson = new Gson();
        ChatDrawHistoryEntity entity = gson.fromJson(msgExtra, ChatDrawHistoryEntity.class);

        if ("2".equals(entity.getBizParam()) && !StringUtils.isEmpty(entity.getBizType()))
        {
            ChatActionHelper.getInstance().handle(entity.getBizType());
        }
    }


    /**
     * Parses the packet id from the message extra and asks the presenter to check it; the result
     * returns to onCheckShellPackage with the same message object.
     */
    private void openShellPackage(ImInfoEntity.InnerMessage data)
    {
        Gson gson = new Gson();
        ShellPackageEntity shellPackageEntity = gson.fromJson(data.getMsgExtra(), ShellPackageEntity.class);
        chatPresenter.checkShellPackage(shellPackageEntity.getId(), data);
    }


    /**
     * Reports a packet status for this room; the HistorySelectEvent handler calls it with 400 or
     * 300.
     */
    private void updateMessageStatus(int msgStatus, String shellPackageId)
    {
        chatPresenter.updateMessageStatus(groupId, msgStatus, shellPackageId);
    }

    //endregion

    /**
     * 开启或关闭公告
     */
    private void toggleNotice()
    {
        if (null == groupDetailEntity || StringUtils.isEmpty(groupDetailEntity.getNotice()))
        {
            return;
        }
        noticeExpanded = !noticeExpanded;

        if (noticeExpanded)
        {
            setTextById(R.id.tv_notice_label, "收起");
            noticeArrow.setBackgroundResource(R.mipmap.chevron_up);
            noticeView.setMaxLines(20);
        }
        else
        {
            setTextById(R.id.tv_notice_label, "公告");
            noticeArrow.setBackgroundResource(R.mipmap.chevron_down);
            noticeView.setMaxLines(1);
        }
        reportClickEvent(P_FROM, null, "ck_notice", null, null, null);
    }


    // 发送文本消息
    private void sendTextMessage(String linkUrl)
    {
        List<String> userIdList = new ArrayList<>();
        StringBuilder atStr = new StringBuilder();

        String msgType = AppState.getInstance().filterSensitive(linkUrl);
        // remindListAdapter stays null until the picker first reports a non-empty selection.
        if (remindListAdapter != null)
        {
            for (int i = 0; i < remindListAdapter.getData().size(); i++)
            {
                if (remindListAdapter.getData().get(i).isLocalSelect())
                {
                    userIdList.add(remindListAdapter.getData().get(i).getUserId());
                    atStr.append("@" + remindListAdapter.getData().get(i).getNickName() + " ");
                }
            }
        }
        int msgCategory = 1;
        if (atStr.toString().length() > 0)
        {
            msgCategory = 10;
        }
        if (chatType == 0)
        {
            chatPresenter.sendGroupMessage(groupId, msgCategory, atStr.toString()
                    + msgType, userIdList);
        }
        else if (chatType == 1)
        {
            chatPresenter.sendServiceMessage(msgCategory, msgType);
        }
    }


    @Override
    public void onRefreshFailed()
    {
        finishRefresh();
    }


    @Override
    public void onLoadingFinished()
    {
        finishRefresh();
    }


    @Override
    public void onLoadFailed()
    {
        // Disables pull-to-refresh; no code in this class enables it again.
        mRefreshLayout.setEnableRefresh(false);
    }


    @Override
    public void onDataEmpty()
    {
    }


    @Override
    public void onHideEmpty()
    {
    }


    @Override
    public void onRetry()
    {
    }


    private void finishRefresh()
    {
        // The guard makes calls outside an active refresh a no-op.
        if (mRefreshLayout.isRefreshing())
        {
            mRefreshLayout.finishRefresh();
        }
    }


    private void initExtras()
    {
    }


    @Override
    public void onStart()
    {
        super.onStart();

        if (null == panelSwitchHelper)
        {
            panelSwitchHelper = new PanelSwitchHelper.Builder(this)
                    .addKeyboardStateListener((visible, height) -> onKeyboardStateChange(visible, height))
                    .addEditTextFocusChangeListener((view, hasFocus) -> onInputFocusChange(view, hasFocus))
                    .addPanelChangeListener(new OnPanelChangeListener()
                    {
                        @Override
                        public void onKeyboard()
                        {
                            Log.d("sjy", "唤起系统输入法");
                            // Showing the keyboard or a PanelView shrinks the visible list, so it
                            // scrolls back to the newest message.
                            scrollToBottom();
                        }


                        @Override
                        public void onNone()
                        {
                            Log.d("sjy", "隐藏所有面板");
                        }


                        @Override
                        public void onPanel(IPanelView view)
                        {
                            Log.d("sjy", "唤起面板 : " + view);
                            if (view instanceof PanelView)
                            {
                                scrollToBottom();
                            }
                        }


                        @Override
                        public void onPanelSizeChange(IPanelView panelView, boolean portrait, int oldWidth, int oldHeight, int width, int height)
                        {
                            if (panelView instanceof PanelView)
                            {
                                ((PanelView)panelView).getId();
                            }
                        }
                    })
                    .logTrack(true)     //output log
                    .build();

            // Added inside the null check, so only one scroll listener is ever attached.
            mRvMsg.addOnScrollListener(new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
                {
                    super.onScrolled(recyclerView, dx, dy);
                    if (recyclerView.getLayoutManager() instanceof LinearLayoutManager)
                    {
                        //找到屏幕上最后一个可见的view的位置
                        int childCount = recyclerView.getChildCount();
                        if (childCount > 0)
                        {
                            View lastVisibleView = recyclerView.getChildAt(childCount - 1);
                            int bottom = lastVisibleView.getBottom();
                            int recyclerViewBottom = mRvMsg.getHeight() - mRvMsg.getPaddingBottom();
                            bottomOffset = recyclerViewBottom - bottom;
                        }
                    }
                }
            });
        }
    }


    private void showMoreMenu(View v)
    {
        if (popupWindow == null)
        {
            // 参数1：弹窗布局  参数2、3：弹窗宽高
            popViewMoreMenu = LayoutInflater.from(this).inflate(R.layout.popup_chat_more, null);
            lvMoreMenu = popViewMoreMenu.findViewById(R.id.listView);
            LinearLayout ll_listView = popViewMoreMenu.findViewById(R.id.ll_list);
            moreMenuAdapter = new MoreMenuAdapter(this, listStr);
            lvMoreMenu.setAdapter(moreMenuAdapter);
            popupWindow = new PopupWindow(popViewMoreMenu, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        popupWindow.setFocusable(true);

        popupWindow.showAsDropDown(v, -DensityUtils.dp2px(50), -DensityUtils.dp2px(10)); //设置弹窗出现的位置

        lvMoreMenu.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (position == 0)//设置
                {
                    // Position 0 opens room settings with groupId and the serialised detail;
                    // position 1 opens packet history.
                    ARouter.getInstance().build("/chat/room/detail")
                            .withString("groupId", groupId)
                            .withSerializable("detail", groupDetailEntity)
                            .navigation(ChatRoomActivity.this, new NavigationCallback());
                    reportClickEvent(P_FROM, null, "ck_setup", null, null, null);
                }
                else if (position == 1)//红包记录
                {
                    ARouter.getInstance().build("/chat/shell/package/history")
                            .navigation(ChatRoomActivity.this, new NavigationCallback());

                    reportClickEvent(P_FROM, null, "ck_cash_record", null, null, null);
                }
                // Dismiss also fires onDismiss, which clears the field as well, so the next
                // showMoreMenu builds a new window.
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                popupWindow = null;
            }
        });
    }


    private void showChatCouponsPopup(GetChatCouponsEntity couponsEntity)
    {
        BasePopupWindow popupWindow = new GetChatCouponsPopup(this, couponsEntity, new GetChatCouponsPopup.OnCouponClickListener()
        {
            @Override
            public void onCouponClick(int type, String url)
            {
                if (type == 2)
                {
                    // native
                    ChatActionHelper.getInstance().handle(url);
                }
                else if (type == 1)
                {
                    // h5
                    // url 包含token
                    if (url.contains("?token=") && !AppState.getInstance().isLoggedIn())
                    {
                        ARouter.getInstance().build("/login/login")
                                .navigation();
                        return;
                    }
                    ARouter.getInstance().build("/web/view")
                            .withString("url", url)
                            .withString("title", "")
                            .navigation();
                }
            }


            @Override
            public void close()
            {
            }
        });
        popupWindow.setPopupGravity(Gravity.CENTER).showPopupWindow();
        popupWindow.setOutSideDismiss(false);

        popupWindow.showPopupWindow();
    }


    //region 选择图片相关

    // 打开图片选择
    public void startImagePick()
    {
        imagePicker.open();
    }


    // 发送图片
    @Override
    public void sendImage(ChatImageEntity imageEntity)
    {
        if (chatType == 0)
        {
            chatPresenter.sendGroupImage(groupId, 50, imageEntity);
        }
        else if (chatType == 1)
        {
            chatPresenter.sendServiceImage(50, imageEntity);
        }
    }


    // 发送图片URL
    private void sendPhotoUrl(String url)
    {
        chatPresenter.uploadImage(url);
    }

    //endregion

    private void showRemindPopup()
    {
        if (remindPopup == null)
        {
            remindPopup = new SelectRemindPopup(this, groupId, new SelectRemindPopup.OnMembersSelectedListener()
            {
                @Override
                public void onSelected(List<GroupMemberEntity.SubGroupMemberEntity> list)
                {

                    if (list == null || list.size() == 0)
                    {
                        hideRemindPopup();
                        return;
                    }
                    // A new grid and adapter are installed on every selection, so the strip always
                    // mirrors the picker's latest list.
                    mRvRemind.setLayoutManager(new GridLayoutManager(ChatRoomActivity.this, 4));
                    remindListAdapter = new ChatSelectRemindListAdapter(list);

                    mRvRemind.setAdapter(remindListAdapter);
                    remindListAdapter.setOnItemClickListener(new OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position)
                        {
                            // Tapping a chip deselects that member in the picker too, keeping both
                            // lists aligned, and the strip hides once the last chip is removed.
                            String userId = remindListAdapter.getData().get(position)
                                    .getUserId();
                            remindPopup.deselectMember(userId);
                            remindListAdapter.removeAt(position);
                            if (remindListAdapter.getData().size() == 0)
                            {
                                setVisibleById(R.id.rl_remind, false);
                            }
                        }
                    });

                    setVisibleById(R.id.rl_remind, true);
                }
            });
            remindPopup.setPopupGravity(Gravity.BOTTOM).showPopupWindow();
        }
        remindPopup.showPopupWindow();
    }


    private void hideRemindPopup()
    {
        // Hides the mention strip and asks the picker, if it exists, to clear its selection.
        setVisibleById(R.id.rl_remind, false);
        if (remindPopup != null)
        {
            remindPopup.clearSelection();
        }
    }


    // 红包状态变更时更新对应的消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetShellPackageStatus(ShellPackageEvent shellPackageEvent)
    {
        for (int i = 0; i < detailAdapter.getData().size(); i++)
        {
            if (detailAdapter.getData().get(i).getMsgCategory() == 100)
            {
                ShellPackageEntity mShellPackageEntity = new Gson()
                        .fromJson(detailAdapter.getData().get(i).getMsgExtra(), ShellPackageEntity.class);
                if (mShellPackageEntity.getId().equals(shellPackageEvent.getShellPackageId()))
                {
                    if (shellPackageEvent.isHit())
                    {
                        mShellPackageEntity.setIsHit(1);
                    }
                    if (shellPackageEvent.picked)
                    {
                        mShellPackageEntity.setIsPick(1);
                    }
                    detailAdapter.getData().get(i).setMsgExtra(new Gson().toJson(mShellPackageEntity));
                    detailAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }


    // 滚动到底部
    private void scrollToBottom()
    {
        layoutManager.scrollToPosition(detailAdapter.getData().size() - 1);
    }


    /**
     * @描述: 收到im消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void newImMessageComing(ImInfoEntity entity)
    {
        if (!"sChat".equals(entity.getData().getMsgType()))
        {
            if (handleSystemMessage(entity))
            {
                return;
            }
        }

        if ("sChat".equals(entity.getData().getMsgType()) && chatType == 0)
        {
            return;
        }

        /************* 去重处理开始 *****************/
        // 去重规则, 新消息与最近一条消息的房间id和消息id都相同, 则视为重复，不显示该消息
        if (!"sChat".equals(entity.getData().getMsgType()) && entity.getData().getContent().getRoomId().equals(lassRoomId) && entity.getData().getContent().getId().equals(lastMessageId))
        {
            System.out.println("去重复成功");
            return;
        }
        else
        {
            lassRoomId = entity.getData().getContent().getRoomId();
            lastMessageId = entity.getData().getContent().getId();

        }

        // 去重规则, 新消息与列表最近N条消息比较, 如果消息id相同, 则视为重复
        int recentMsgCount = 5;
        // Checks indices size - 1 down to max(size - 5, 0), i.e. the last five entries. With three
        // messages i runs 2, 1, 0; with none the loop is skipped.
        for (int i = detailAdapter.getData().size() - 1; i >= Math.max(0, detailAdapter.getData().size() - recentMsgCount); i--)
        {
            if (detailAdapter.getData().get(i).getId().equals(entity.getData().getContent().getId()))
            {
                System.out.println("发现重复消息");
                return;
            }
        }
        /************* 去重处理结束 *****************/

        detailAdapter.addData(entity.getData().getContent());
        // 自己发的消息或列表已在底部时,滚动到底部
        if (entity.getData().getContent().getUserId().equals(AppState.getInstance().getUserId())
                || !mRvMsg.canScrollVertically(1))
        {
            scrollToBottom();
        }

        // Text containing "@" plus this user's nickname triggers checkAtMessage, with the groupId
        // passed in either mode.
        if (!StringUtils.isEmpty(entity.getData().getContent().getMsgContent())
                && entity.getData().getContent().getMsgContent().contains("@" + AppState.getInstance().getNickName()))
        {
            chatPresenter.checkAtMessage(groupId);
        }
    }


    /**
     * @描述: 收到历史选择的信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void newImMessageComing(HistorySelectEvent historySelect)
    {
        int status;
        String shellPackageId;
        if (historySelect.getPrimarySelection() != null)
        {
            status = 400;
            shellPackageId = historySelect.getPrimarySelection().getId();
        }
        else if (historySelect.getSecondarySelection() != null)
        {
            status = 300;
            shellPackageId = historySelect.getSecondarySelection().getId();
        }
        else
        {
            return;
        }
        updateMessageStatus(status, shellPackageId);
    }


    /**
     * @描述: 房间免打扰修改完成
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doModifyRoomDisturb(RoomDisturbEvent roomDisturb)
    {
        if (roomDisturb.getRoomId().equals(groupDetailEntity.getId()))
        {
            groupDetailEntity.setDoNotDisturb(roomDisturb.getDoNotDisturb());
        }
    }


    private boolean handleSystemMessage(ImInfoEntity entity)
    {
        ImInfoEntity.SubMessage subMessage = entity.getData();
        if ("removeServiceMsg".equals(subMessage.getMsgType()))
        {
            List<String> msgIdList = entity.getData().getContent().getMsgIdList();
            if (msgIdList != null && msgIdList.size() > 0)
            {
                // Each id removes at most its first matching row; breaking right after removeAt
                // avoids walking shifted indices. Example: ids [a, c] against rows [a, b, c]
                // removes a at index 0, then c at index 1.
                for (int i = 0; i < msgIdList.size(); i++)
                {
                    // 遍历条目
                    for (int j = 0; j < detailAdapter.getData().size(); j++)
                    {
                        if (msgIdList.get(i).equals(detailAdapter.getData().get(j).getId()))
                        {
                            detailAdapter.removeAt(j);
                            break;
                        }
                    }
                }
            }
            return true;
        }

        // 判断是否是当前房间
        if (!groupId.equals(entity.getData().getContent().getRoomId()))
        {
            return true;
        }
        if ("muteSomeone".equals(subMessage.getMsgType()))
        {
            chatPresenter.loadGroupDetail(groupId);
            return true;
        }
        else if ("muteAll".equals(subMessage.getMsgType()))
        {
            System.out.println("muteAll!!!!!!!!!!!!!!");
            chatPresenter.loadGroupDetail(groupId);
            return true;
        }
        else if ("disMuteSomeone".equals(subMessage.getMsgType()))
        {
            chatPresenter.loadGroupDetail(groupId);
            return true;
        }
        else if ("disMuteAll".equals(subMessage.getMsgType()))
        {
            System.out.println("disMuteAll!!!!!!!!!!!!!!");
            chatPresenter.loadGroupDetail(groupId);
            return true;
        }
        else if ("roomNameChange".equals(subMessage.getMsgType()))
        {
            chatPresenter.loadGroupDetail(groupId);
            return true;
        }
        else if ("userCountChange".equals(subMessage.getMsgType()))
        {
            chatPresenter.loadGroupDetail(groupId);
            return true;
        }
        else if ("noticeChange".equals(subMessage.getMsgType()))
        {
            chatPresenter.loadGroupDetail(groupId);
            return true;
        }
        else if ("removeMsg".equals(subMessage.getMsgType()))
        {
            // The earlier room check already returned for other rooms, so this condition is always
            // false here.
            if (!groupId.equals(entity.getData().getContent().getRoomId()))
            {
                return true;
            }
            List<String> msgIdList = entity.getData().getContent().getMsgIdList();
            if (msgIdList != null && msgIdList.size() > 0)
            {
                for (int i = 0; i < msgIdList.size(); i++)
                {
                    // 遍历条目
                    for (int j = 0; j < detailAdapter.getData().size(); j++)
                    {
                        if (msgIdList.get(i).equals(detailAdapter.getData().get(j).getId()))
                        {
                            detailAdapter.removeAt(j);
                            break;
                        }
                    }
                }
            }
            return true;
        }
        else if ("addToGroupAddUser".equals(subMessage.getMsgType()))
        {
            return true;
        }
        else if ("addToGroupOldUser".equals(subMessage.getMsgType()))
        {
            return true;
        }
        else if ("addToGroup".equals(subMessage.getMsgType()))
        {
            return true;
        }
        else if ("removeFromGroup".equals(subMessage.getMsgType()))
        {
            finish();
            return true;
        }
        return false;
    }


    /**
     * Forwards results so the image picker receives the chosen image.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (imagePicker != null)
        {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onPause()
    {
        super.onPause();
        // 只读取消息,不退出
        markMessagesRead(false);
    }


    private void markMessagesRead(boolean exitAfterRead)
    {
        if (detailAdapter == null || detailAdapter.getData().size() <= 0)
        {
            if (exitAfterRead)
            {
                finish();
            }
        }
        else
        {
            // 如果当前正在退出过程中,则不调用
            if (!backFlag)
            {
                if (chatType == 0)
                {
                    chatPresenter.markGroupMessagesRead(groupId, detailAdapter.getData().get(detailAdapter.getData().size() - 1)
                            .getId(), exitAfterRead);
                }
                else if (chatType == 1)
                {
                    chatPresenter.markServiceMessagesRead(exitAfterRead);
                }
            }
        }
    }


    @Override
    public void onBackPressed()
    {
        if (panelSwitchHelper != null && panelSwitchHelper.hookSystemBackByPanelSwitcher())
        {
            return;
        }
        // The call must come before backFlag is set, or markMessagesRead would skip the presenter;
        // setting the flag afterwards makes the onPause during finishing skip a second request.
        markMessagesRead(true);
        backFlag = true;
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

}
