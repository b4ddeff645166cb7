/*
 * Runs the bottom-tab home screen and one WebSocket connection to the server. On start the
 * presenter is asked for a guest or logged-in page config. applyPageConfig turns the enabled menu
 * entries into tabs and opens the tab named by homePosition. The socket sends the login token on
 * open, answers "ping" with "pong", and turns incoming JSON into IM or popup-dialog events on
 * EventBus; a 30-second heartbeat reconnects when a send fails. EventBus subscribers handle login,
 * logout, order-status, tab-switch and visit events by re-sending the token, reloading config,
 * changing tabs or asking the server for a tab's popups.
 */
package com.peltario.mall.module.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.peltario.mall.BaseApplication;
import com.peltario.mall.R;
import com.peltario.mall.entity.ImInfoEntity;
import com.peltario.mall.entity.ImJoinGroupListEntity;
import com.peltario.mall.entity.MessageDialogEntity;
import com.peltario.mall.entity.PageConfigEntity;
import com.peltario.mall.entity.SocketParamBean;
import com.peltario.mall.framework.module.BaseActivity;
import com.peltario.mall.module.home.home_tab.tab_container.TabManager;
import com.peltario.mall.module.index.IndexFragment;
import com.peltario.mall.module.lottery.index.ActiveFragment;
import com.peltario.mall.module.message.MessageFragment;
import com.peltario.mall.module.mine.MineFragment;
import com.peltario.mall.module.product.index.ProductFragment;
import com.peltario.mall.popup.OpenNotificationPopup;

import event.ImMessage;
import event.LoginEvent;
import event.LogoutEvent;
import event.MessageCountEvent;
import event.MessageDialogEvent;
import event.NotificationClickEvent;
import event.OrderStatusEvent;
import event.EventMessage;
import event.UserRefreshEvent;
import event.VisitEvent;

import app.core.AppState;
import app.core.LocationHelper;
import app.core.ServerConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mvp.InjectPresenter;

import util.BackHandler;
import util.StringUtils;
import util.ViewHelper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import network.NetworkUtils;

import tab.MenuTab;
import tab.TabInfo;

import app.router.FragmentRouter;

import io.reactivex.Observable;

import adapter.HomePagerAdapter;

import session.SessionTracker;
import session.TypeHolder;

import presenter.HomePresenter;
import presenter.PageView;

import helper.NoticeHelper;

import record.PopupRecords;

import permission.PermissionHelper;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

@Route(path = "/home/page")
public class HomePageActivity
        extends BaseActivity implements PageView {
    /**
     * The presenter is bound to this view. Its results come back through showPageConfig,
     * showNetworkError and onSubMessage.
     */
    @InjectPresenter
    public HomePresenter homePresenter = new HomePresenter(this);
    public TabManager tabContainer;
    public HomePagerAdapter pagerAdapter;
    /**
     * Replaced on each connectSocket and nulled by disconnectSocket. The heartbeat and every send
     * path read this field, not the listener's own WebSocket argument.
     */
    public WebSocket socket;
    /**
     * Set true in onOpen and false in onClosed or onFailure. It decides whether onVisitEvent sends
     * at once and whether sendPopupRequest records a path as already visited.
     */
    public boolean socketConnected;
    public OkHttpClient httpClient;
    /**
     * Only one heartbeat subscription exists at a time, because connectSocket disposes the old one
     * through disconnectSocket before it starts a new one.
     */
    public Disposable heartbeatTimer;
    public NoticeHelper noticeHelper;
    /**
     * The tab path that openTab selects after config loads. onNewIntent overwrites it even when
     * the new value is empty.
     */
    public String homePosition;
    /**
     * Set by login, logout and order-status events. The next non-refresh applyPageConfig then
     * delays tab selection by one second and clears this flag.
     */
    public boolean pendingReload;
    /**
     * The number of tabs actually built. It can be smaller than the number of enabled menu entries
     * when FragmentRouter returns null for an entry.
     */
    public int tabCount;
    /**
     * The path from the latest VisitEvent. onOpen sends it once, and only for a logged-in user,
     * then clears it.
     */
    public String visitPosition;
    public PageConfigEntity pageConfig;
    /**
     * Assigned only while null, so it keeps the tab path of the first enabled menu entry across
     * later config loads.
     */
    public String pendingTabPath = null;
    public OpenNotificationPopup notificationPopup;
    /**
     * Goes into the popup request. It is 1 after a login and drops to 0 after the next successful
     * send.
     */
    public int sendType;
    /**
     * The last id selected by a tab click or a UserRefreshEvent. It is passed back to selectTab as
     * a position.
     */
    public int currentPosition;
    /**
     * Set on login. The delayed block in applyPageConfig then sends a popup request for
     * pendingTabPath once and clears it.
     */
    public boolean hasPendingJump;
    public BackHandler backHandler;

    /**
     * The extras from bundle are merged after HOME_POSITION, so a bundle holding that same key
     * overrides the tab path.
     */
    public static Intent newIntent(Context context, String homePosition, Bundle bundle) {
        Intent intent = new Intent(context, HomePageActivity.class);
        intent.putExtra("HOME_POSITION", homePosition);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }

    @Override
    public void onRelease() {
        super.onRelease();
        pagerAdapter.release();
        disconnectSocket();
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    public void requestData() {
        noticeHelper = new NoticeHelper();
        if (NetworkUtils.areNotificationsEnabled(getHostActivity())) {
            reportClickEvent("app_notice_status", null,
                    "open_status", null, null, null);
        } else {
            reportClickEvent("app_notice_status", null,
                    "close_status", null, null, null);
            long lastShowTime = BaseApplication.getLong("notification_last_show");
            long currentTime = System.currentTimeMillis();
            //一天弹窗一次
            if ((currentTime - lastShowTime) > (24 * 3600 * 1000L)) {
                notificationPopup = new OpenNotificationPopup(this, this);
                notificationPopup.setPopupGravity(Gravity.CENTER)
                        .showPopupWindow();
                BaseApplication.putLong("notification_last_show", currentTime);
            }
        }
        if (AppState.getInstance().isLoggedIn()) {
            homePresenter.loadUserInfo();
        }
        homePresenter.loadStartupData();
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_home_page);
        tabContainer = new TabManager(this,
                findViewById(R.id.tab_container));
        tabContainer.setItemClickListener(this::onTabSelected);
        pagerAdapter = new HomePagerAdapter();
        // The tab newIntent asks for; null when the activity was started without one.
        homePosition = getIntent().getStringExtra("HOME_POSITION");
        SessionTracker.getInstance()
                .register(hashCode(),
                        new TypeHolder<String>() {
                        });
        // Clears the launcher badge through JPush. A failure is printed and ignored.
        clearBadgeNumber();
        connectSocket();
        loadHomeData(false);
        // Location starts only when permission was already granted; this method asks for no
        // permission.
        if (PermissionHelper.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            LocationHelper.getInstance().start(this);
        }
        // loginAccount sets this flag after it first shows the guide, so only later launches take
        // this path.
        if (BaseApplication.getBoolean("guide_tour_v2")) {
            homePresenter.loadAfterGuide();
        }
    }

    @Override
    public void onSubMessage(MessageDialogEntity.SubMessage message) {
        AppState.getInstance().setFirstDownload(false);
        if (!StringUtils.isEmpty(message.getId())) {
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    postImMessageEvent(message, null);
                }
            }, 1500);
        }
    }

    /**
     * Maps the clicked tab's fragment type to an analytics page and a tab path, and asks the
     * socket for that path's popups. A fragment of any other type sends neither. The return value
     * tells TabManager whether to accept the click.
     */
    private boolean onTabSelected(int resId, View view) {
        currentPosition = resId;
        Fragment fragment = tabContainer.getFragment(resId);
        String tabPath = "";
        if (fragment instanceof IndexFragment) {
            reportPageView("ym_home", null);
            reportClickEvent("ym_home", null,
                    "tab_home", null, null, null);
            tabPath = "/home/page/index";
            sendPopupRequest(tabPath);
        } else if (fragment instanceof ActiveFragment) {
            reportPageView("ym_cj_home", null);
            reportClickEvent("ym_cj_home", null,
                    "tab_cj", null, null, null);
            tabPath = "/home/page/draw";
            sendPopupRequest(tabPath);
        } else if (fragment instanceof ProductFragment) {
            reportPageView("ym_goods_list", null);
            reportClickEvent("ym_goods_list", null,
                    "tab_goods", null, null, null);
            tabPath = "/home/page/good";
            sendPopupRequest(tabPath);
        } else if (fragment instanceof MessageFragment) {
            reportPageView("ym_message_center", null);
            reportClickEvent("ym_message_center", null,
                    "tab_message", null, null, null);
            tabPath = "/home/page/message";
            sendPopupRequest(tabPath);
        } else if (fragment instanceof MineFragment) {
            reportPageView("ym_mine", null);
            reportClickEvent("ym_mine", null,
                    "tab_mine", null, null, null);
            tabPath = "/home/page/mine";
            sendPopupRequest(tabPath);
        }
        // Returning false rejects the selection when a tab with getLoginRequired() == 1 is tapped by a
        // guest, who is sent to login instead.
        if (!AppState.getInstance().isLoggedIn() && tabContainer.getTabItem(resId).getLoginRequired() == 1) {
            ARouter.getInstance().build("/login/login").navigation();
            return false;
        }
        // The same value stored as currentPosition is used as the position to select.
        selectTab(currentPosition, null);
        return true;
    }

    /**
     * With fromRefresh, only the current fragment reloads, and only for the index, lottery and
     * product types; the tabs stay as they are. Otherwise every tab is rebuilt from menu entries
     * whose state is not 0. For example, states [1,0,1] with tab types [2,3,4] set pendingTabPath
     * to "/home/page/draw" if it was null, and route two entries.
     */
    public final void applyPageConfig(PageConfigEntity pageConfig, boolean fromRefresh) {
        if (fromRefresh) {
            Fragment fragment = tabContainer.getCurrentFragment();
            if (fragment instanceof IndexFragment) {
                IndexFragment indexFragment = (IndexFragment) fragment;
                indexFragment.loadData();
            } else if (fragment instanceof ActiveFragment) {
                ((ActiveFragment) fragment).loadData();
            } else if (fragment instanceof ProductFragment) {
                ((ProductFragment) fragment).loadData();
            }

            return;
        }
        List<TabInfo<MenuTab>> tabInfoList = new ArrayList<>();
        for (int i = 0; pageConfig.getMenuList() != null && i < pageConfig.getMenuList().size(); i++) {
            if (pageConfig.getMenuList().get(i).getState() != 0) {
                if (pendingTabPath == null) {
                    pendingTabPath = tabPathForType(pageConfig.getMenuList().get(i).getTabType());
                }
                TabInfo<MenuTab> tabInfo = FragmentRouter
                        .route(MenuTab.fromMenuList(pageConfig.getMenuList().get(i)));
                if (tabInfo != null) {
                    tabInfoList.add(tabInfo);
                }
            }
        }
        // Existing tabs are removed first, so a reload replaces the tabs instead of adding
        // duplicates.
        tabContainer.removeAllTabs();
        tabCount = tabInfoList.size();
        pagerAdapter.setTabs(this, tabInfoList);
        tabContainer.addTabs(pagerAdapter.getTabs());
        // After a login, logout or order-status reload, the tab is opened one second later with no
        // fallback index (-1).
        if (pendingReload) {
            pendingReload = false;
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    openTab(homePosition, null, -1);
                    if (hasPendingJump) {
                        sendPopupRequest(pendingTabPath);
                    }
                    hasPendingJump = false;
                    if (bigImagePopup != null && bigImagePopup.isShowing()) {
                        bigImagePopup.refresh();
                    }
                }
            }, 1000);
        } else {
            // On a normal load, the config's active index is the fallback when homePosition names
            // no tab.
            openTab(homePosition, null, pageConfig.getActiveIndex());
        }
    }

    public final void clearBadgeNumber() {
        try {
            JPushInterface.setBadgeNumber(this, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clickNotificationEvent(NotificationClickEvent event) {
        reportClickEvent("ym_page", null,
                "ck_push", event.label, null, null);
    }

    /**
     * Tears down any previous socket, client and heartbeat first, then builds a new OkHttpClient
     * with 30-second timeouts and opens the socket at ServerConstants.wsUrl.
     */
    public final void connectSocket() {
        disconnectSocket();

        httpClient = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)//设置读取超时时间
                .writeTimeout(30, TimeUnit.SECONDS)//设置写的超时时间
                .connectTimeout(30, TimeUnit.SECONDS)//设置连接超时时间
                .build();

        String wsUrl = ServerConstants.wsUrl;
        System.out.println("ws_link:" + wsUrl);
        Request request = new Request.Builder()
                .get()
                .url(wsUrl)
                .build();
        socket = httpClient.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                socketConnected = true;
                System.out.println("连接成功");
                if (AppState.getInstance().isLoggedIn()) {
                    String token = AppState.getInstance().getToken();
                    // The "Bearer " prefix is stripped, so "Bearer abc" is sent as "token=abc".
                    token = token.replace("Bearer ", "");
                    boolean result = socket.send("token=" + token);
                    System.out.println("发送token" + result);
                    if (visitPosition != null) {
                        sendPopupRequest(visitPosition);
                        visitPosition = null;
                    }
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);
                System.out.println("收到消息:" + text + "...");
                if ("ping".equals(text)) {
                    socket.send("pong");
                } else if (text.contains("code")) {
                    try {
                        // A text containing "msgType" is treated as an IM message, and one with a
                        // non-zero code is dropped. The dialog event is posted at most once, for
                        // the first joined group whose roomId matches and whose doNotDisturb is 0.
                        // The message is passed to the message tab whether or not a dialog event
                        // was posted.
                        if (text.contains("msgType")) {
                            ImInfoEntity infoEntity = new Gson().fromJson(text, ImInfoEntity.class);
                            if (infoEntity.getCode() != 0) {
                                return;
                            }
                            EventBus.getDefault().post(infoEntity);
                            List<ImJoinGroupListEntity> groupArray = AppState.getInstance().getJoinGroupList();
                            if (groupArray != null) {
                                for (int i = 0; i < groupArray.size(); i++) {
                                    if (groupArray.get(i).getRoomId().equals(infoEntity.getData().getContent().getRoomId())
                                            && groupArray.get(i).getDoNotDisturb() == 0) {
                                        System.out.println("当前群组消息免打扰!!!");
                                        postImMessageEvent(null, infoEntity);
                                        break;
                                    }
                                }
                            }
                            dispatchToMessageFragment(infoEntity.getData().getContent(), infoEntity.getData().getMsgType());
                            return;
                        }
                        // Anything else is parsed as a popup dialog. Popup types 1 to 5 are all
                        // posted the same way, and any other type is dropped.
                        MessageDialogEntity messageDialogEntity = new Gson().fromJson(text, MessageDialogEntity.class);
                        if (messageDialogEntity.getCode() != 0 || messageDialogEntity.getData() == null) {
                            return;
                        }
                        switch (messageDialogEntity.getData().getPopupType()) {
                            case 1:
                                postImMessageEvent(messageDialogEntity.getData(), null);
                                break;
                            case 2:
                                postImMessageEvent(messageDialogEntity.getData(), null);
                                break;
                            case 3:
                                postImMessageEvent(messageDialogEntity.getData(), null);
                                break;
                            case 4:
                                postImMessageEvent(messageDialogEntity.getData(), null);
                                break;
                            case 5:
                                postImMessageEvent(messageDialogEntity.getData(), null);
                                break;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                super.onMessage(webSocket, bytes);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                socketConnected = false;
                System.out.println("连接关闭");
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                super.onFailure(webSocket, t, response);
                socketConnected = false;
                System.out.println("连接失败");
            }
        });
        // The first tick comes 30 seconds after connecting and then every 30 seconds. If there is
        // no socket or send returns false, connectSocket replaces the socket and also this timer.
        heartbeatTimer = Observable.interval(30, 30, TimeUnit.SECONDS)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        boolean pingSuccess = socket != null && socket.send("ping");
                        if (!pingSuccess) {
                            connectSocket();
                        }
                    }
                });
    }

    /**
     * Closes with code 1001, the WebSocket "going away" status, and cancels the client's pending
     * calls. httpClient itself is kept until the next connectSocket replaces it.
     */
    public final void disconnectSocket() {
        if (socket != null) {
            socket.close(1001, "close");
            socket = null;
        }
        if (httpClient != null) {
            httpClient.dispatcher().cancelAll();
        }
        if (heartbeatTimer != null) {
            heartbeatTimer.dispose();
            heartbeatTimer = null;
        }
    }

    /**
     * Maps a menu tab type to its route. For example, 3 gives "/home/page/good", while 1 or any
     * unlisted value gives "/home/page/index".
     */
    public final String tabPathForType(int tabType) {
        switch (tabType) {
            case 3:
                return "/home/page/good";
            case 2:
                return "/home/page/draw";
            case 4:
                return "/home/page/message";
            case 5:
                return "/home/page/mine";
            case 6:
                return "/home/page/other";
        }
        return "/home/page/index";
    }

    public PageConfigEntity getPageConfig() {
        return pageConfig;
    }

    @Override
    public void showPageConfig(PageConfigEntity pageConfig, boolean fromRefresh) {
        // A null or empty menu list shows the network error and keeps the previous pageConfig.
        if (pageConfig.getMenuList() != null && pageConfig.getMenuList().size() > 0) {
            this.pageConfig = pageConfig;
            applyPageConfig(pageConfig, fromRefresh);
        } else {
            showNetworkError();
        }
    }

    /**
     * Chooses the logged-in or guest config request. The result arrives later through
     * showPageConfig.
     */
    public void loadHomeData(boolean showLoading) {
        if (AppState.getInstance().isLoggedIn()) {
            homePresenter.loadLoginConfig(showLoading);
            return;
        }
        homePresenter.loadGuestConfig(showLoading);
    }

    @Override
    public void showNetworkError() {
        try {
            Fragment fragment = tabContainer.getCurrentFragment();
            if (fragment instanceof IndexFragment) {
                IndexFragment indexFragment = (IndexFragment) fragment;
                indexFragment.showNetworkError();
            } else if (fragment instanceof ActiveFragment) {
                ((ActiveFragment) fragment).showNetworkError();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing when there is no message tab.
     */
    public final void dispatchToMessageFragment(ImInfoEntity.InnerMessage innerMessage, String msgType) {
        MessageFragment fragment = tabContainer.getMessageFragment();
        if (fragment != null) {
            fragment.refreshMessage(innerMessage, msgType);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendImMessage(ImMessage message) {
        sendImPayload(message);
    }

    /**
     * Guests and a missing socket drop the message silently. The send result is only logged.
     */
    public void sendImPayload(ImMessage message) {
        if (!AppState.getInstance().isLoggedIn()) {
            return;
        }
        if (socket != null) {
            String imContent = new Gson().toJson(message);
            System.out.println("..." + imContent);
            boolean success = socket.send(imContent);
            System.out.println("发送im消息结果:" + success);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginAccount(LoginEvent event) {
        pendingReload = true;
        sendType = 1;
        if (socket != null) {
            String token = AppState.getInstance().getToken();
            token = token.replace("Bearer ", "");
            boolean result = socket.send("token=" + token);
            System.out.println("发送token" + result);
        }
        hasPendingJump = true;
        loadHomeData(false);
        if (AppState.getInstance().isGuideDisabled() || BaseApplication.getBoolean("guide_tour_v2")) {
            homePresenter.loadAfterGuide();
        } else {
            ARouter.getInstance().build("/guide/image").navigation();
            BaseApplication.putBoolean("guide_tour_v2", true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logoutAccount(LogoutEvent event) {
        if (socket != null) {
            socket.send("token=");
        }
        pendingReload = true;
        loadHomeData(false);
    }

    /**
     * The third field is 1 when PopupRecords has no entry for the path and 0 otherwise. A path is
     * recorded only while socketConnected is true, so a request queued before onOpen still counts
     * as a first visit next time. For example, the first "/home/page/good" after login sends
     * sendType 1 with flag 1, and the next sends 0 and 0.
     */
    public void sendPopupRequest(String tabPath) {
        if (!AppState.getInstance().isLoggedIn()) {
            return;
        }
        if (socket != null) {
            HashMap<String, String> records = PopupRecords.records;
            SocketParamBean paramBean = new SocketParamBean(
                    new SocketParamBean.SubSocketParamBean(tabPath,
                            sendType,
                            records.get(tabPath) == null ? 1 : 0),
                    "popup", 1);
            String param = new Gson().toJson(paramBean);
            System.out.println("..." + param);
            boolean result = socket.send(param);
            if (result) {
                if (socketConnected) {
                    records.put(tabPath, "1");
                }
                sendType = 0;
            }
        }
    }

    public final void refreshMessageCount() {
        try {
            // Runs only when the config has an enabled tab of type 4. The message count then goes
            // onto every MessageFragment tab. Errors such as a null menu list are printed and
            // ignored.
            if (pageConfig == null || pageConfig.getMenuList().size() <= 0) {
                return;
            }
            for (int i = 0; i < pageConfig.getMenuList().size(); i++) {
                if (pageConfig.getMenuList().get(i).getTabType() == 4 && pageConfig.getMenuList().get(i).getState() != 0) {
                    List<model.TabInfo> tabs = tabContainer.getTabInfos();
                    if (tabs == null || tabs.size() == 0) {
                        return;
                    }
                    for (int j = 0; j < tabs.size(); j++) {
                        if (tabs.get(j).fragment instanceof MessageFragment) {
                            tabs.get(j).item.setMsgNumber(AppState.getInstance().getMessageNumberCount());
                        }
                    }
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Either argument may be null. IM messages pass only imInfoEntity, and popup dialogs pass only
     * subMessage.
     */
    public final void postImMessageEvent(MessageDialogEntity.SubMessage subMessage, ImInfoEntity imInfoEntity) {
        EventBus.getDefault().post(new MessageDialogEvent(subMessage, imInfoEntity));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a successful result for request 819, the tab remembered in currentPosition is
        // selected again.
        if (requestCode == 819 && resultCode == RESULT_OK) {
            selectTab(currentPosition, null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // State is deliberately not saved.
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        noticeHelper.release();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandlerIndex(UserRefreshEvent event) {
        if (event == null) {
            return;
        }
        int targetPosition = event.isSecondLast() ? (tabCount - 2) : event.getIndex();
        currentPosition = targetPosition;
        selectTab(targetPosition, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageCount(MessageCountEvent event) {
        refreshMessageCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchEvent(EventMessage message) {
        Bundle bundle = new Bundle();
        bundle.putString("id", message.getId());
        selectTab(message.getPosition(), bundle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVisitEvent(VisitEvent event) {
        visitPosition = event.getPath();
        if (!socketConnected) {
            return;
        }
        sendPopupRequest(event.getPath());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void orderStatusChange(OrderStatusEvent event) {
        boolean loggedIn = AppState.getInstance().isLoggedIn();
        AppState.getInstance().setToken("");
        ARouter.getInstance().build("/login/login").navigation();
        if (loggedIn) {
            pendingReload = true;
            loadHomeData(false);
        }
    }

    public final void selectTab(int tabPosition, Bundle params) {
        // Negative positions and calls before initViews are ignored.
        if (tabPosition >= 0 && tabContainer != null) {
            tabContainer.selectTab(tabPosition, params);
        }
    }

    /**
     * The message count is refreshed even when the tab container does not exist yet.
     */
    public void openTab(String tabPath, Bundle params, int defaultIndex) {
        if (tabContainer != null) {
            tabContainer.selectTabByTag(tabPath, params, defaultIndex);
        }
        refreshMessageCount();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            homePosition = intent.getStringExtra("HOME_POSITION");
            if (!StringUtils.isEmpty(homePosition)) {
                openTab(homePosition, intent.getExtras(), -1);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewHelper.apply(findViewById(android.R.id.content));
    }

    @Override
    public boolean isBackInterceptEnabled() {
        if (backHandler == null) {
            backHandler = new BackHandler(this);
        }
        return backHandler.handle(4);
    }
}
