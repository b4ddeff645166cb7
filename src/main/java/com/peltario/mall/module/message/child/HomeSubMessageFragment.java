/*
 * Builds the message center screen: a grid of category tiles, a list made of an online-service row
 * plus joined group chats, and an optional banner. Everything shown depends on the page config
 * supplied by DataCallback. loadData fetches that config and, for a logged-in user, asks the
 * presenter for totals. showMessageTotal then rebuilds tiles and rows and chains presenter
 * requests for service status, the latest service message and joined groups, whose callbacks patch
 * rows in place. cachedItems, lastGroupCount and messageTotal carry state between these callbacks,
 * so showMessageTotal must run before showJoinedGroups merges group rows.
 */
package com.peltario.mall.module.message.child;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.youth.banner.Banner;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.util.BannerUtils;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarFragment;
import com.peltario.mall.entity.ImInfoEntity;
import com.peltario.mall.entity.ImJoinGroupListEntity;
import com.peltario.mall.entity.MessageCenterBean;
import com.peltario.mall.entity.MessageTotalEntity;
import com.peltario.mall.entity.PageConfigEntity;
import com.peltario.mall.entity.ReadGroupMsgWrap;
import com.peltario.mall.entity.ServiceLatestMsgEntity;
import com.peltario.mall.entity.WechatServiceBean;
import com.peltario.mall.entity.ZoneListBean;
import com.peltario.mall.module.message.adapter.MessageCenterAdapter;
import com.peltario.mall.module.message.adapter.MessageCenterTopAdapter;
import com.peltario.mall.module.product.index.adapter.ImageNetAdapter;

import org.greenrobot.eventbus.EventBus;

import com.hjq.xtoast.XToast;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;

import j3.MessageRefreshEvent;

import app.core.AppState;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.android.arouter.launcher.ARouter;

import mvp.InjectPresenter;

import util.StringUtils;
import util.ToastUtils;
import util.DateFormatter;
import util.DensityUtils;

import app.message.MessageListView;
import app.message.MessageListPresenter;

import i6.ChatActionHelper;
import navigation.NavigationCallback;

/**
 * 消息中心主页面
 */
public class HomeSubMessageFragment extends BaseBarFragment implements MessageListView {

    /**
     * The presenter receives this fragment as its view, so every show* callback below is driven by
     * requests made through it.
     */
    @InjectPresenter
    public MessageListPresenter presenter = new MessageListPresenter(this);
    public RecyclerView listRecyclerView; // 底部聊天列表
    public RecyclerView topRecyclerView; // 顶部消息分类视图列表
    public Banner banner;
    public MessageCenterAdapter messageAdapter;
    public MessageCenterTopAdapter topAdapter;
    public WechatServiceBean wechatService;
    /**
     * Backing list for the bottom list's first build; showMessageTotal clears and refills it on
     * every totals refresh.
     */
    public List<MessageCenterBean.MessageCenterItem> messageItems = new ArrayList<>();
    /**
     * Snapshot of the non-group rows (at most the online-service row) taken in showMessageTotal;
     * showJoinedGroups puts these in front of group rows whenever it rebuilds the list.
     */
    public List<MessageCenterBean.MessageCenterItem> cachedItems = new ArrayList<>(); // 用来缓存普通聊天消息
    public MessageCenterBean messageCenter;
    public List<MessageCenterBean.MessageCenterItem> topItems = new ArrayList<>();
    /**
     * Number of group rows shown after the previous showJoinedGroups call; used to locate where
     * group rows start and to detect a change in group count.
     */
    public int lastGroupCount = 0;
    /**
     * Sum of the four category unread counts from the last totals response, excluding group chats;
     * showJoinedGroups adds group unread counts on top of it.
     */
    public int messageTotal;
    /**
     * lastRoomId and lastMessageId hold the room and message ids of the last pushed message that
     * triggered a group reload, so an identical push is ignored.
     */
    public String lastRoomId;// 用来去重缓存
    public String lastMessageId;
    /**
     * Starts true and is set false in initViews; while true, resetGroupMessageReadStatus ignores
     * pushes. Hosts can flip it through setMessageLoaded.
     */
    public boolean messageLoaded = true; // 用来判断当前tab是否为未访问状态
    /**
     * Null when the no-argument constructor is used; then pageConfig stays null, hasMenuItem is
     * always false, no tiles or service row are added and the banner is hidden.
     */
    public DataCallback callback;
    public PageConfigEntity pageConfig;

    public HomeSubMessageFragment() {
    }

    public HomeSubMessageFragment(DataCallback callback) {
        this.callback = callback;
    }

    /**
     * Static accessor used by the clipboard handler inside initViews; returns null until
     * showWechatService has run.
     */
    public static WechatServiceBean getWechatService(HomeSubMessageFragment fragment) {
        return fragment.wechatService;
    }

    /**
     * The page config is pulled before the totals request because showMessageTotal reads it
     * through hasMenuItem to decide which tiles to add. Logged-out users get no request, so the
     * lists stay empty.
     */
    @Override
    public void loadData() {
        if (callback != null) {
            pageConfig = callback.getData();
        }
        if (AppState.getInstance().isLoggedIn()) {
            presenter.loadMessageTotal();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_message;
    }

    /**
     * Wires both lists to adapters over the fragment's own lists and registers click handlers.
     * messageLoaded is cleared here so pushed messages start refreshing the list once views exist.
     */
    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setBarVisible(false);
        messageLoaded = false;
        messageCenter = new MessageCenterBean("", "", "", messageItems);
        listRecyclerView = findView(R.id.recyclerView_messagePage);
        topRecyclerView = findView(R.id.recyclerView_messagePageTop);

        initBanner();

        // The top grid shows four tiles per row, matching the at most four category tiles
        // showMessageTotal can add.
        topRecyclerView.setLayoutManager(new GridLayoutManager(getHostActivity(), 4));
        listRecyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        messageAdapter = new MessageCenterAdapter(messageCenter.getData());
        listRecyclerView.setAdapter(messageAdapter);
        topAdapter = new MessageCenterTopAdapter(topItems);
        topRecyclerView.setAdapter(topAdapter);

        messageAdapter.setOnItemClickListener(this::onMessageItemClick);
        topAdapter.setOnItemClickListener(this::onTopItemClick);
        messageAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Only a click on the copy view of a row, with a service record carrying a
                // non-empty id, copies that id to the clipboard.
                if (view.getId() == R.id.tv_copy && getWechatService(HomeSubMessageFragment.this) != null
                        && !TextUtils.isEmpty(getWechatService(HomeSubMessageFragment.this).getId())) {
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Label", getWechatService(HomeSubMessageFragment.this).getId());
                    clipboard.setPrimaryClip(clip);
                    // The listener removes itself on its first callback, so it shows the success
                    // toast at most once per registration.
                    clipboard.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
                        @Override
                        public void onPrimaryClipChanged() {
                            clipboard.removePrimaryClipChangedListener(this);
                            showCopied();
                        }
                    });

                }
            }

            private void showCopied() {
                // The toast is skipped when the fragment is no longer attached, because getContext
                // would then have no host to read the string from.
                if (isAdded()) {
                    ToastUtils.show(getContext().getString(R.string.copy_success));
                }
            }
        });
    }

    /**
     * Updates only the first row titled 在线客服. If the latest message is empty, it falls back to the
     * cached service's server time. When no service is cached yet, it asks for one with isInner
     * true so that showWechatService fills the row later. The unread count is applied in both
     * cases.
     */
    @Override
    public void showLatestService(ServiceLatestMsgEntity serviceLatestMsgEntity) {
        for (int i = 0; i < messageAdapter.getData().size(); i++) {
            if ("在线客服".equals(messageAdapter.getData().get(i).getTitle())) {
                if (!TextUtils.isEmpty(serviceLatestMsgEntity.getLatestMsg())) {
                    messageAdapter.getData().get(i).setMessage(serviceLatestMsgEntity.getLatestMsg());
                } else {
                    // 如果这时在线客服的消息为空则需要重新拉取一遍微信客服的信息
                    if (wechatService == null) {
                        presenter.loadWechatService(true);
                    } else {
                        messageAdapter.getData().get(i).setMessage(wechatService.getServerTime());
                    }
                }
                messageAdapter.getData().get(i).setMessageCount(serviceLatestMsgEntity.getUnReadCount());
                messageAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Rebuilds the tiles and the service row from scratch, because all three lists are cleared
     * first. Each tile is added only when its id appears in the config. A category with no count
     * (or, for system messages, with empty content or time) gets a placeholder tile with count 0.
     */
    @Override
    public void showMessageTotal(MessageTotalEntity messageTotalEntity) {
        messageItems.clear();
        cachedItems.clear();

        topItems.clear();
        if (hasMenuItem(19)) {
            if (messageTotalEntity.getLotteryMessageTotal() > 0) {
                topItems.add(new MessageCenterBean.MessageCenterItem(R.mipmap.lottery_icon, "开奖通知", messageTotalEntity.getLotteryMessageContent(),
                        messageTotalEntity.getLotteryMessageTimeStr(), "/lottery/results", messageTotalEntity.getLotteryMessageTotal(), null));
            } else {
                topItems.add(new MessageCenterBean.MessageCenterItem(R.mipmap.lottery_icon, "兑换消息", "您还没有收到任何消息哦~",
                        "", "/lottery/results", 0, null));
            }
        }
        if (hasMenuItem(20)) {
            if (messageTotalEntity.getActivityMessageTotal() > 0) {
                topItems.add(new MessageCenterBean.MessageCenterItem(R.mipmap.activity_icon, "活动消息", messageTotalEntity.getActivityMessageContent(),
                        messageTotalEntity.getActivityMessageTimeStr(), "/activity/message", messageTotalEntity.getActivityMessageTotal(), null));
            } else {
                topItems.add(new MessageCenterBean.MessageCenterItem(R.mipmap.activity_icon, "活动消息", "您还没有收到任何消息哦~",
                        "", "/activity/message", 0, null));
            }
        }

        if (hasMenuItem(21)) {
            if (!StringUtils.isEmpty(messageTotalEntity.getSysMessageContent()) && !StringUtils.isEmpty(messageTotalEntity.getSysMessageTimeStr())) {
                topItems.add(new MessageCenterBean.MessageCenterItem(R.mipmap.system_icon, "系统消息", messageTotalEntity.getSysMessageContent(),
                        messageTotalEntity.getSysMessageTimeStr(), "/system/message", messageTotalEntity.getSysMessageTotal(), null));
            } else {
                topItems.add(new MessageCenterBean.MessageCenterItem(R.mipmap.system_icon, "系统消息", "您还没有收到任何消息哦~",
                        "", "/system/message", 0, null));
            }
        }
        if (hasMenuItem(22)) {
            if (messageTotalEntity.getExpressMessageTotal() > 0) {
                topItems.add(new MessageCenterBean.MessageCenterItem(R.mipmap.express_icon, "物流消息", messageTotalEntity.getExpressMessageContent(),
                        messageTotalEntity.getExpressMessageTimeStr(), "/logistics/information", messageTotalEntity.getExpressMessageTotal(), null));
            } else {
                topItems.add(new MessageCenterBean.MessageCenterItem(R.mipmap.express_icon, "物流消息", "您还没有收到任何消息哦~",
                        "", "/logistics/information", 0, null));
            }
        }
        // With no configured tiles the adapter is not given a new list.
        if (topItems.size() != 0) {
            topAdapter.setList(topItems);
        }
        if (hasMenuItem(18)) {
            messageItems.add(new MessageCenterBean.MessageCenterItem(R.mipmap.online_servi_bubble, "在线客服", "",
                    "", "/mine/contact",  0, null));
        }
		
        // Taken before any group rows exist, so cachedItems holds only the service row (or
        // nothing).
        cachedItems.addAll(messageItems);

        messageAdapter.setList(messageItems);

        // Example: activity 2, system 1, express 0, lottery 3 gives messageTotal 6 and
        // setHasUnread(true); all zeros give 0 and setHasUnread(false).
        messageTotal = messageTotalEntity.getActivityMessageTotal() +
                messageTotalEntity.getSysMessageTotal() +
                messageTotalEntity.getExpressMessageTotal() +
                messageTotalEntity.getLotteryMessageTotal();
        AppState.getInstance().setMessageNumberCount(messageTotal);
        if (callback != null) {
            if (messageTotalEntity.getActivityMessageTotal() +
                    messageTotalEntity.getSysMessageTotal() +
                    messageTotalEntity.getExpressMessageTotal() +
                    messageTotalEntity.getLotteryMessageTotal() > 0) {
                callback.setHasUnread(true);
            } else {
                callback.setHasUnread(false);
            }
        }
        // The service record is fetched once with isInner false, which only caches it. The latest
        // service message and the joined groups are then requested; the groups come back with
        // isInner true, so the list is rebuilt on top of cachedItems.
        if (wechatService == null) presenter.loadWechatService(false);
        presenter.loadLatestService();
        presenter.loadJoinedGroups(true);
        // The banner zones come from config item 36. Without that item, or with no zones, the
        // banner is hidden.
        if (hasMenuItem(36)) {
            showBanner(getActivityZones(36));
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    /**
     * Searches only the first menu whose tab type is 4 and returns right after scanning its items.
     * An id found only in a later tab-4 menu is therefore reported as absent. Example: with menus
     * [type 1, type 4 with ids 18 and 20], hasMenuItem(20) is true and hasMenuItem(19) is false.
     */
    public final boolean hasMenuItem(int typeId) {
        if (pageConfig == null || pageConfig.getMenuList() == null) {
            return false;
        }
        List<PageConfigEntity.MenuList> menuList = pageConfig.getMenuList();
        for (int i = 0; i < menuList.size(); i++) {
            if (menuList.get(i).getTabType() == 4) {
                List<PageConfigEntity.ItemListData> itemList = menuList.get(i).getItemList();
                for (int j = 0; j < itemList.size(); j++) {
                    if (itemList.get(j).getId() == typeId) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Always caches the record. It writes the server time into the 在线客服 row only when isInner is
     * true, which is the follow-up path started from showLatestService.
     */
    @Override
    public void showWechatService(WechatServiceBean wechatServiceBean, boolean isInner) {
        this.wechatService = wechatServiceBean;
        for (int i = 0; i < messageAdapter.getData().size(); i++) {
            if ("在线客服".equals(messageAdapter.getData().get(i).getTitle()) && isInner) {
                messageAdapter.getData().get(i).setMessage(wechatServiceBean.getServerTime());
                messageAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Load failures show a 1.5-second toast near the top of the screen, pushed 80dp down.
     */
    @Override
    public void showError() {
        new XToast<>(getHostActivity())
                .setDuration(1500)
                .setContentView(R.layout.layout_toast)
                .setAnimStyle(android.R.style.Animation_Translucent)
                .setText(android.R.id.message, getString(R.string.common_loading_error))
                .setGravity(Gravity.TOP)
                .setYOffset((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics()))
                .show();
    }

    /**
     * Marks everything read locally, then tells the server about groups. Unread counts on tiles
     * and rows are zeroed and the unread flag and app-wide count are cleared. A
     * MessageRefreshEvent lets the tab badge refresh. Each group row with a latest message id adds
     * a (roomId, latestMsgId) pair, and the read request is sent only when at least one pair
     * exists.
     */
    public void resetMessageCount() {
        if (topAdapter != null) {
            for (int i = 0; i < topAdapter.getData().size(); i++) {
                topAdapter.getData().get(i).setMessageCount(0);
            }
            topAdapter.notifyDataSetChanged();
        }
        List<ReadGroupMsgWrap> readList;
        if (messageAdapter != null) {
            readList = new ArrayList<>();
            for (int i = 0; i < messageAdapter.getData().size(); i++) {
                messageAdapter.getData().get(i).setMessageCount(0);
                if (messageAdapter.getData().get(i).getImJoinGroupListEntity() != null
                        && !StringUtils.isEmpty(messageAdapter.getData().get(i).getImJoinGroupListEntity().getLatestMsgId())) {
                    readList.add(new ReadGroupMsgWrap(messageAdapter.getData().get(i).getImJoinGroupListEntity().getRoomId(),
                            messageAdapter.getData().get(i).getImJoinGroupListEntity().getLatestMsgId()));
                }
            }
            messageAdapter.notifyDataSetChanged();
            if (callback != null) {
                callback.setHasUnread(false);
            }
            AppState.getInstance().setMessageNumberCount(0);
            // 然后这个位置通知到TAB上重置消息数量
            EventBus.getDefault().post(new MessageRefreshEvent());
            if (readList.size() > 0) {
                presenter.readGroupMessages(readList);
            }
        }
    }

    /**
     * Handles an incoming chat push. A chatType of sChat refreshes only the latest service
     * message. Any other type reloads the joined groups with isInner false, unless the room id and
     * message id match the previous push. A push missing either id always reloads, because it
     * cannot be deduplicated.
     */
    public void resetGroupMessageReadStatus(ImInfoEntity.InnerMessage innerMessage, String chatType) {
        System.out.println("resetGroupMessageReadStatus");
        if (messageLoaded || !AppState.getInstance().isLoggedIn()) return;
        if ("sChat".equals(chatType)) {
            presenter.loadLatestService();
        } else {
            if (!StringUtils.isEmpty(innerMessage.getRoomId()) && !StringUtils.isEmpty(innerMessage.getId())) {
                if ((innerMessage.getRoomId().equals(lastRoomId) && innerMessage.getId().equals(lastMessageId))) {
                    System.out.println("消息列表去重成功");
                    return;
                } else {
                    lastRoomId = innerMessage.getRoomId();
                    lastMessageId = innerMessage.getId();
                    presenter.loadJoinedGroups(false);
                }
            } else {
                presenter.loadJoinedGroups(false);
            }
        }
    }

    /**
     * Stores the groups in AppState and turns each one into a row with its unread count and time
     * formatted as MM-dd HH:mm. The app-wide count becomes messageTotal plus group unread, but
     * only when group unread is above zero. Example: messageTotal 6 and group unread 4 give 10;
     * with group unread 0 the count set earlier is left unchanged.
     */
    @Override
    public void showJoinedGroups(List<ImJoinGroupListEntity> imJoinGroupListEntities, boolean isInner) {
        List<MessageCenterBean.MessageCenterItem> groupChat = new ArrayList<>();
        AppState.getInstance().setJoinGroupList(imJoinGroupListEntities);
        int groupMsgCount = 0;
        for (int i = 0; i < imJoinGroupListEntities.size(); i++) {
            groupMsgCount += imJoinGroupListEntities.get(i).getUnReadCount();
            groupChat.add(new MessageCenterBean.MessageCenterItem(R.mipmap.system_icon, imJoinGroupListEntities.get(i).getRoomName(), imJoinGroupListEntities.get(i).getLatestMsg(),
                    DateFormatter.format(imJoinGroupListEntities.get(i).getLatestMsgTime(), "MM-dd HH:mm"), "/chat/room", imJoinGroupListEntities.get(i).getUnReadCount(), imJoinGroupListEntities.get(i)));
        }
        if (groupMsgCount > 0) {
            AppState.getInstance().setMessageNumberCount(messageTotal + groupMsgCount);
        }
        // 然后这个位置通知到TAB上刷新消息数量
        EventBus.getDefault().post(new MessageRefreshEvent());
        // When isInner is true, the list is always rebuilt as the cached rows followed by the
        // group rows.
        if (isInner) {
            groupChat.addAll(0, cachedItems);
            messageAdapter.setList(groupChat);
        } else {
            // Group rows are taken to sit at the end of the list. Example: 1 service row plus 3
            // groups with lastGroupCount 3 gives offset 1. If 3 groups arrive again, positions 1
            // to 3 are replaced in place; any other count rebuilds the whole list from
            // cachedItems.
            int offset = messageAdapter.getData().size() - lastGroupCount;
            if (lastGroupCount - imJoinGroupListEntities.size() == 0) {
                for (int i = 0; i < groupChat.size(); i++) {
                    messageAdapter.getData().set(i + offset, groupChat.get(i));
                }
            } else {
                groupChat.addAll(0, cachedItems);
                messageAdapter.setList(groupChat);
            }
            messageAdapter.notifyDataSetChanged();
        }
        // Recorded after the merge so the next in-place update uses this call's group count.
        lastGroupCount = imJoinGroupListEntities.size();
    }

    public void setMessageLoaded(boolean messageLoaded) {
        this.messageLoaded = messageLoaded;
    }

    /**
     * Each click reports an analytics event chosen by the row's jump route. Contact rows open the
     * service chat (chatType 1) or the login page. Group rows open their room with its id as
     * groupId. Every other non-empty route is opened as is.
     */
    private void onMessageItemClick(BaseQuickAdapter adapter, View view, int position) {
        // 点击位置对应列表当前展示的数据（包含群聊条目）
        List<MessageCenterBean.MessageCenterItem> messageItems = messageAdapter.getData();
        if (!StringUtils.isEmpty(messageItems.get(position).getJumpUrl())) {
            Postcard build = null;
            String reportContent = "";
            String eventCode = "";
            // The contact route returns early after its own navigation, so the shared navigation
            // below never runs for it.
            if (messageAdapter.getData().get(position).getJumpUrl().equals("/mine/contact")) {
                eventCode = "ck_service_online";
                reportClickEvent("ym_message_center", null, eventCode, null, null, null);
                if (!AppState.getInstance().isLoggedIn()) {
                    ARouter.getInstance().build("/login/login").navigation();
                } else {
                    build = ARouter.getInstance().build("/chat/room").withInt("chatType", 1);
                    build.navigation(getHostActivity(), new NavigationCallback());
                }
                return;
            } else {
                if ("/system/message".equals(messageItems.get(position).getJumpUrl())) {
                    reportContent = null;
                    eventCode = "ck_system_message";
                    reportClickEvent("ym_message_center", null, eventCode, reportContent, null, null);
                } else if ("/single/push".equals(messageItems.get(position).getJumpUrl())) {
                    reportContent = null;
                    eventCode = "ck_comment";
                    reportClickEvent("ym_message_center", null, eventCode, reportContent, null, null);
                } else if ("/logistics/information".equals(messageItems.get(position).getJumpUrl())) {
                    reportContent = null;
                    eventCode = "ck_logistics_message";
                    reportClickEvent("ym_message_center", null, eventCode, reportContent, null, null);
                } else if ("/lottery/results".equals(messageItems.get(position).getJumpUrl())) {
                    reportContent = null;
                    eventCode = "ck_lucky_message";
                    reportClickEvent("ym_message_center", null, eventCode, reportContent, null, null);
                } else if ("/activity/message".equals(messageItems.get(position).getJumpUrl())) {
                    reportContent = null;
                    eventCode = "ck_activity_message";
                    reportClickEvent("ym_message_center", null, eventCode, reportContent, null, null);
                } else if ("/chat/room".equals(messageItems.get(position).getJumpUrl())) {
                    // Rows with the /chat/room route are built only in showJoinedGroups, and
                    // always with a group entity, so the room id is available here.
                    reportContent = messageItems.get(position).getImJoinGroupListEntity().getRoomId();
                    eventCode = "ck_chat_room";
                    reportClickEvent("ym_message_center", null, eventCode, reportContent, null, null);
                }
                if ("/chat/room".equals(messageItems.get(position).getJumpUrl())) {
                    build = ARouter.getInstance().build(messageItems.get(position).getJumpUrl())
                            .withString("groupId", messageItems.get(position).getImJoinGroupListEntity().getRoomId());
                } else {
                    build = ARouter.getInstance().build(messageItems.get(position).getJumpUrl());
                }

            }
            build.navigation(getHostActivity(), new NavigationCallback());
        }
    }

    /**
     * Same route-to-event mapping as the list rows, without group handling; the tile's route is
     * always opened after reporting.
     */
    private void onTopItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (!StringUtils.isEmpty(topAdapter.getData().get(position).getJumpUrl())) {
            String eventCode = "";
            if ("/system/message".equals(topAdapter.getData().get(position).getJumpUrl())) {
                eventCode = "ck_system_message";
                reportClickEvent("ym_message_center", null, eventCode, null, null, null);
            } else if ("/single/push".equals(topAdapter.getData().get(position).getJumpUrl())) {
                eventCode = "ck_comment";
                reportClickEvent("ym_message_center", null, eventCode, null, null, null);
            } else if ("/logistics/information".equals(topAdapter.getData().get(position).getJumpUrl())) {
                eventCode = "ck_logistics_message";
                reportClickEvent("ym_message_center", null, eventCode, null, null, null);
            } else if ("/lottery/results".equals(topAdapter.getData().get(position).getJumpUrl())) {
                eventCode = "ck_lucky_message";
                reportClickEvent("ym_message_center", null, eventCode, null, null, null);
            } else if ("/activity/message".equals(topAdapter.getData().get(position).getJumpUrl())) {
                eventCode = "ck_activity_message";
                reportClickEvent("ym_message_center", null, eventCode, null, null, null);
            }
            ARouter.getInstance().build(topAdapter.getData().get(position).getJumpUrl()).navigation(getHostActivity(), new NavigationCallback());
        }
    }

    /**
     * An empty or null zone list hides the banner. Otherwise each click reports the zone id and
     * acts on its type. Type 2 hands the page to ChatActionHelper, and type 1 opens it in the web
     * view with the zone name as title. Other types only report the click.
     */
    public final void showBanner(List<ZoneListBean> list) {
        if (list == null || list.size() == 0) {
            banner.setVisibility(View.GONE);
            return;
        }
        banner.setVisibility(View.VISIBLE);
        banner.setAdapter(new ImageNetAdapter(list, 20));
        // 添加指示器
        banner.setIndicator(new RectangleIndicator(getHostActivity()));
        banner.setIndicatorSpace(BannerUtils.dp2px(4));
        banner.setIndicatorRadius(0);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                reportClickEvent("ym_message_center", null, "ck_home_banner", list.get(position).getId(), null, "2");
                if (list.get(position).getType() == 2) {
                    ChatActionHelper.getInstance().openPage(list.get(position).getPage());
                } else if (list.get(position).getType() == 1) {
                    // A page carrying a token query needs a logged-in user, so logged-out users
                    // are sent to login instead of the web view.
                    if (list.get(position).getPage().contains("?token=") && !AppState.getInstance().isLoggedIn()) {
                        ARouter.getInstance().build("/login/login").navigation();
                        return;
                    }
                    ARouter.getInstance().build("/web/view").withString("url", list.get(position).getPage()).withString("title", list.get(position).getName()).navigation();
                }
            }
        });
    }

    /**
     * Uses the same first tab-4 menu search as hasMenuItem and returns the matching item's
     * activity list, or null when the config, the menu or the item is absent.
     */
    public final List<ZoneListBean> getActivityZones(int typeId) {
        if (pageConfig == null || pageConfig.getMenuList() == null) {
            return null;
        }
        List<PageConfigEntity.MenuList> menuList = pageConfig.getMenuList();
        for (int i = 0; i < menuList.size(); i++) {
            if (menuList.get(i).getTabType() == 4) {
                List<PageConfigEntity.ItemListData> itemList = menuList.get(i).getItemList();
                for (int j = 0; j < itemList.size(); j++) {
                    if (itemList.get(j).getId() == typeId) {
                        return itemList.get(j).getActivityList();
                    }
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Sets the banner height to a quarter of the screen width minus the 20dp DensityUtils.dp2px
     * converts. Example: a 1080-pixel width with 20dp converted to 60 pixels gives (1080 - 60) / 4
     * = 255. The cast requires the banner's parent to be a ConstraintLayout.
     */
    public final void initBanner() {
        banner = findView(R.id.banner);
        DisplayMetrics dm = new DisplayMetrics();
        getHostActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int newWidth = (width - DensityUtils.dp2px(20)) / 4;
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) banner.getLayoutParams();
        params.height = newWidth;
        banner.setLayoutParams(params);
    }

    /**
     * Implemented by the host: getData supplies the page config that gates tiles, rows and banner,
     * and setHasUnread receives whether any category count is above zero.
     */
    public interface DataCallback {
        void setHasUnread(boolean hasUnread);

        PageConfigEntity getData();
    }
}
