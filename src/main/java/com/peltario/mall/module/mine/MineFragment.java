/*
 * Builds the user's personal-centre screen. initViews sets up the header, two four-column status
 * grids (shop orders and draw orders) and a fixed bottom grid. Each onResume then reads the host
 * activity's page config and rebuilds the sections that config switches on, using menu item ids
 * from the tabType 5 menu through hasMenuItem. While logged in, onResume asks the presenter for
 * account, profile and count data, which return through the MineView callbacks showMineInfo,
 * showPersonalInfo, showDrawCount and showOrderCount; logged out, it shows placeholder values
 * instead. Most clicks report a click event and navigate by ARouter path.
 */
package com.peltario.mall.module.mine;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarFragment;
import com.peltario.mall.entity.DrawRecordCountBean;
import com.peltario.mall.entity.MineBean;
import com.peltario.mall.entity.MineInfoBean;
import com.peltario.mall.entity.MineListBean;
import com.peltario.mall.entity.OrderRecordCountBean;
import com.peltario.mall.entity.PageConfigEntity;
import com.peltario.mall.entity.PersonalInfoBean;
import com.peltario.mall.module.home.HomePageActivity;
import com.peltario.mall.module.message.child.HomeShareActivity;
import com.peltario.mall.module.mine.adapter.MineBottomContentAdapter;
import com.peltario.mall.module.mine.adapter.MineDrawHorizontalAdapter;
import com.peltario.mall.module.mine.adapter.MineVerticalAdapter;

import app.core.AppState;
import app.core.WebUrls;
import app.mine.MinePresenter;
import app.mine.MineView;

import navigation.NavigationCallback;
import i6.UserProfileNavCallback;

import com.alibaba.android.arouter.launcher.ARouter;

import mvp.InjectPresenter;

import util.DensityUtils;
import util.ImageLoader;
import util.PriceFormatter;
import util.StringUtils;

import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields hold the list data and adapters that later view callbacks update in place. pageConfig
 * and hasCoupon are written during onResume's section setup and read afterwards by hasMenuItem and
 * showPersonalInfo.
 */
public class MineFragment extends BaseBarFragment implements MineView {

    /**
     * Built with this fragment as its view, so every load result comes back through the MineView
     * methods of this class.
     */
    @InjectPresenter
    public MinePresenter presenter = new MinePresenter(this);
    /**
     * Assigned only in the logged-out branch of onResume, where it supplies the placeholder
     * nickname.
     */
    public MineBean mineBean;
    /**
     * Holds four entries whose names are the exact labels showOrderCount matches on, so renaming
     * one in initViews stops its badge count from updating.
     */
    public List<MineListBean> orderItems;
    /**
     * Holds four entries in the order 0 to 3 that onDrawItemClick maps to status codes "1" to "4";
     * showDrawCount matches them by label, not by position.
     */
    public List<MineListBean> drawItems;
    public RecyclerView mineHorizontalRecycler;
    public RecyclerView drawRecycler;
    public MineDrawHorizontalAdapter orderAdapter;
    public MineDrawHorizontalAdapter drawAdapter;
    public RecyclerView verticalRecycler;
    public MineVerticalAdapter verticalAdapter;
    /**
     * The same list object is cleared and refilled by setupSections on every resume and then
     * handed to the freshly created vertical adapter.
     */
    public List<MineListBean> verticalItems = new ArrayList<>();
    public List<MineListBean> bottomItems = new ArrayList<>();
    public RecyclerView bottomRecycler;
    /**
     * Stays null until the first onResume copies it from the host activity; hasMenuItem treats a
     * null config as "no items enabled".
     */
    public PageConfigEntity pageConfig;
    /**
     * True when the coupon card shows coupons (menu id 26 present). False when that card is reused
     * for the wish list or hidden, which changes which amount showPersonalInfo writes into
     * tv_coupon.
     */
    public boolean hasCoupon;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void loadData() {
        boolean withUserInfo = true;
        if (AppState.getInstance().getInviteUrl().contains("?token=") && !AppState.getInstance().isLogin()) {
            withUserInfo = false;
        }
        presenter.loadPageConfig(withUserInfo);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // The dark status-bar font is turned off so that the header's own background shape shows
        // behind light status-bar icons.
        setTitleText(getString(R.string.mine));
        setTitleDefaultColor();
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init();
        // 设置头部背景和图标
        setBarBackground(R.drawable.shape_mine_bg);
        // This settings icon is provisional: each onResume's setupSections either rebinds it to
        // openSettings when menu id 30 is enabled or hides it.
        setRightIcon(true, R.drawable.shape_mine_setting, MineFragment::openSettingsFromHeader);
        setClickListenerById(R.id.cl_user_header, this::openProfile);

        // 订单状态横向RecyclerView
        orderItems = new ArrayList<>();
        // Positions 0 to 3 of this grid reach openOrderList unchanged. Position 3 (after-sales) is
        // the one that goes to the contact page instead of the order list.
        orderItems.add(new MineListBean(R.drawable.ic_to_fukuan, "待付款", 0, ""));
        orderItems.add(new MineListBean(R.drawable.ic_to_fahuo, "待发货", 0, ""));
        orderItems.add(new MineListBean(R.drawable.ic_to_shouhuo, "待收货", 0, ""));
        orderItems.add(new MineListBean(R.drawable.ic_to_shouhou, "退换/售后", 0, ""));
        mineHorizontalRecycler = findView(R.id.mine_horizontal_recycler);
        mineHorizontalRecycler.setLayoutManager(new GridLayoutManager(getHostActivity(), 4));
        orderAdapter = new MineDrawHorizontalAdapter(orderItems);
        mineHorizontalRecycler.setAdapter(orderAdapter);
        // The click position is forwarded as the order-list type, so the list order here defines
        // which tab the order screen opens on.
        orderAdapter.setOnItemClickListener((adapter, view, position) -> {
            onOrderItemClick(adapter, view, position);
        });

        // 余额点击
        setClickListenerById(R.id.cl_balance, this::openBalance);
        findView(R.id.ll_exchange_record).setOnClickListener(this::openExchangeRecord);
        findView(R.id.tv_share).setOnClickListener(this::openShare);
        findView(R.id.tv_want_list).setOnClickListener(this::openWishList);
        findView(R.id.tv_exchange_order).setOnClickListener(MineFragment::openExchangeOrder);
        setClickListenerById(R.id.ll_shell, this::openPointRecord);
        
        // Only the first-frame state; onResume hides ll_coupon again and shows it only if menu
        // item 25 exists in a tabType 5 menu.
        setVisibleById(R.id.ll_coupon, !AppState.getInstance().isMineProfileMode());

        // 抽奖订单横向RecyclerView
        drawItems = new ArrayList<>();
        // Counts start at 0 and are filled in by showDrawCount once the presenter reports the
        // draw-record totals.
        drawItems.add(new MineListBean(R.drawable.shape_to_dpk, "待揭晓", 0, ""));
        drawItems.add(new MineListBean(R.drawable.shape_to_dsd, "兑中商品", 0, ""));
        drawItems.add(new MineListBean(R.drawable.shape_to_dfh, "待兑换", 0, ""));
        drawItems.add(new MineListBean(R.drawable.ic_to_shaidan, "待晒单", 0, ""));
        drawRecycler = findView(R.id.draw_recycler);
        drawRecycler.setLayoutManager(new GridLayoutManager(getHostActivity(), 4));
        drawAdapter = new MineDrawHorizontalAdapter(drawItems);
        drawRecycler.setAdapter(drawAdapter);
        // Item clicks go to onDrawItemClick, which translates the position into a draw-record
        // status filter.
        drawAdapter.setOnItemClickListener((adapter, view, position) -> onDrawItemClick(adapter, view, position));
        setClickListenerById(R.id.ll_draw_all, this::openDrawRecord);

        // 初始化底部列表
        initBottomList();
    }

    /**
     * Passes the raw grid position, 0 to 3, straight through as the order type.
     */
    private void onOrderItemClick(BaseQuickAdapter adapter, View view, int position) {
        openOrderList(position);
    }

    @Override
    public void showPersonalInfo(PersonalInfoBean userBean) {
        // The id and nickname are stored in the shared app state before the header is drawn, so
        // other screens can read them after this callback.
        AppState.getInstance().setUserId(userBean.getId());
        AppState.getInstance().setNickName(userBean.getNickname());
        setTextById(R.id.tv_nickname, userBean.getNickname());
        setTextColorById(R.id.tv_nickname, getResources().getColor(R.color.black));
        setTextById(R.id.tv_user_id, "用户id: " + userBean.getId());
        setVisibleById(R.id.tv_user_id, true);
        // Logged-in users get the black nickname and visible user id; the onResume logged-out
        // branch hides that id again.
        setVisibleById(R.id.tv_exchange_memo_new, false);
        // hasCoupon was set by setupSections during onResume. When both the coupon and wish cards
        // exist, each card shows its own amount. Otherwise the single visible card, relabelled as
        // the wish list when only id 28 is enabled, shows the wish amount.
        if (hasCoupon) {
            setTextById(R.id.tv_coupon, "" + userBean.getCouponAmount());
            setTextById(R.id.tv_wishlist, "" + userBean.getWishAmount());
        } else {
            setTextById(R.id.tv_coupon, "" + userBean.getWishAmount());
        }
        // Level 0 means no VIP badge, so both badge images are hidden. Any other level loads the
        // tag and circle images from the profile URLs.
        if (userBean.getLevel() == 0) {
            setVisibleById(R.id.iv_vip_level_tag, false);
            setVisibleById(R.id.iv_vip_level_circle, false);
        } else {
            ImageLoader.load(getHostActivity(), userBean.getTag(), findView(R.id.iv_vip_level_tag));
            ImageLoader.load(getHostActivity(), userBean.getCircle(), findView(R.id.iv_vip_level_circle));
            setVisibleById(R.id.iv_vip_level_tag, true);
            setVisibleById(R.id.iv_vip_level_circle, true);
        }
        // An empty avatar URL falls back to the bundled default image rather than attempting a
        // load.
        if (StringUtils.isEmpty(userBean.getAvatar())) {
            ((ImageView) findView(R.id.img_avatar)).setImageResource(R.drawable.default_avatar);
        } else {
            ImageLoader.load(getHostActivity(), userBean.getAvatar(), findView(R.id.img_avatar));
        }
        // The balance block is shown only for proxy users and hidden for everyone else, regardless
        // of the balance value.
        if (userBean.isProxyUser()) {
            setVisibleById(R.id.cl_balance, true);
        } else {
            setVisibleById(R.id.cl_balance, false);
        }
    }

    @Override
    public void showPageConfig(PageConfigEntity data) {
    }

    @Override
    public void showMineInfo(MineInfoBean data) {
        // The shell count is cached in app state as well as shown, so other screens can read it
        // without another request.
        AppState.getInstance().setUserShellCount(data.getShellAmount());
        setTextById(R.id.tv_shell_count, data.getShellAmount());
        // The fund amount is in hundredths. For example, 12345 divided by 100f gives 123.45, which
        // is turned into the string "123.45" and passed to PriceFormatter.
        setTextById(R.id.tv_balance, PriceFormatter.format(data.getFundAmount() / 100f + ""));
        AppState.getInstance().setBalance(data.getFundAmount());
        // tv_lowest is written only for a positive fund amount, and then with the raw undivided
        // value. With zero or less, the view keeps whatever text it already had.
        if (data.fundAmount > 0) {
            TextView tv = findView(R.id.tv_lowest);
            tv.setText(String.valueOf(data.fundAmount));
        }
    }

    // 辅助方法：检查功能项是否存在
    public final boolean hasMenuItem(int id) {
        // Returns false while pageConfig or its menu list is null, which covers calls made before
        // the first onResume.
        if (pageConfig != null && pageConfig.getMenuList() != null){
            List<PageConfigEntity.MenuList> menuList = pageConfig.getMenuList();
            for (int i = 0; i < menuList.size(); i++) {
                // Only the first menu with tabType 5 is searched. If the id is not in it, the
                // method returns false without looking at any later tabType 5 menus. For example,
                // an id 30 that appears only in a second tabType 5 menu reports false.
                if (menuList.get(i).getTabType() == 5) {
                    List<PageConfigEntity.ItemListData> itemList = menuList.get(i).getItemList();
                    for (int j = 0; j < itemList.size(); j++) {
                        if (itemList.get(j).getId() == id) {
                            return true;
                        }
                    }
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    public void showDrawCount(DrawRecordCountBean data) {
        // 更新抽奖订单数据
        for (int j = 0; j < drawAdapter.getData().size(); j++) {
            // Each entry is matched by its display label, so each count lands on the right tile
            // whatever the grid order is. An entry whose label matches none keeps its old size.
            if ("待揭晓".equals(drawAdapter.getData().get(j).getName())) {
                drawAdapter.getData().get(j).setSize(data.getOne());
            } else if ("兑中商品".equals(drawAdapter.getData().get(j).getName())) {
                drawAdapter.getData().get(j).setSize(data.getTwo());
            } else if ("待兑换".equals(drawAdapter.getData().get(j).getName())) {
                drawAdapter.getData().get(j).setSize(data.getThree());
            } else if ("待晒单".equals(drawAdapter.getData().get(j).getName())) {
                drawAdapter.getData().get(j).setSize(data.getFour());
            }
        }
        // A full refresh redraws the badges because the sizes were changed inside the adapter's
        // own data list rather than through adapter item updates.
        drawAdapter.notifyDataSetChanged();
    }

    @Override
    public void showOrderCount(OrderRecordCountBean data) {
        // 更新订单数据
        for (int i = 0; i < orderAdapter.getData().size(); i++) {
            // Only the first three order tiles receive counts. The after-sales tile has no
            // matching field here and keeps its initial 0.
            if ("待付款".equals(orderAdapter.getData().get(i).getName())) {
                orderAdapter.getData().get(i).setSize(data.getUnPay());
            } else if ("待发货".equals(orderAdapter.getData().get(i).getName())) {
                orderAdapter.getData().get(i).setSize(data.getUnDeliver());
            } else if ("待收货".equals(orderAdapter.getData().get(i).getName())) {
                orderAdapter.getData().get(i).setSize(data.getSend());
            }
        }
        // A full redraw is needed after mutating the adapter's data in place.
        orderAdapter.notifyDataSetChanged();
    }

    public final void openOrderList(int sk) {
        // -1 reports the all-orders event; 0 to 2 report their own status events. Each of these
        // then falls through to the order list with type set to the same value.
        if (sk == -1) {
            reportClickEvent("ym_mine", null, "ck_order_all", null, null, null);
        } else if (sk == 0) {
            reportClickEvent("ym_mine", null, "ck_order_dfk", null, null, null);
        } else if (sk == 1) {
            reportClickEvent("ym_mine", null, "ck_order_dfh", null, null, null);
        } else if (sk == 2) {
            reportClickEvent("ym_mine", null, "ck_order_dsh", null, null, null);
        } else if (sk == 3) {
            // The after-sales tile leaves through the contact route and returns early, so it never
            // opens the order list.
            reportClickEvent("ym_mine", null, "ck_order_finish", null, null, null);
            ARouter.getInstance().build("/mine/contact").navigation();
            return;
        }
        // Any value not handled above, for example 4, skips the click report but still opens the
        // order list with that type.
        ARouter.getInstance().build("/order/list")
                .withInt("type", sk)
                .navigation(getHostActivity(), new NavigationCallback());

    }

    private void openProfile(View view) {
        reportClickEvent("ym_mine", null, "ck_my_account", null, null, null);
        // Profile mode picks the simpler profile page; otherwise the detailed user profile page
        // opens. Both routes use the same navigation callback.
        if (AppState.getInstance().isMineProfileMode()) {
            ARouter.getInstance().build("/mine/profile")
                    .navigation(getHostActivity(), new UserProfileNavCallback());
        } else {
            ARouter.getInstance().build("/user/profile/detail")
                    .navigation(getHostActivity(), new UserProfileNavCallback());
        }
    }

    private void openBalance(View view) {
        reportClickEvent("ym_mine", null, "ck_balance", null, null, null);
        ARouter.getInstance().build("/account/balance")
                .navigation(getHostActivity(), new NavigationCallback());
    }

    private void openPointRecord(View view) {
        reportClickEvent("ym_mine", null, "ck_beike", null, null, null);
        ARouter.getInstance().build("/point/record")
                .navigation(getHostActivity(), new NavigationCallback());
    }

    private void openWishList(View view) {
        ARouter.getInstance().build("/lottery/myWishList").navigation(getHostActivity(), new NavigationCallback());
        reportClickEvent("ym_cj_home", null, "ck_wish", null, null, null);
    }

    /**
     * Static so it can be used as a method reference without a fragment instance; it therefore
     * navigates without passing a context or callback.
     */
    public static void openExchangeOrder(View view) {
        ARouter.getInstance().build("/exchange/order").navigation();
    }

    private void openExchangeRecord(View view) {
        ARouter.getInstance().build("/exchange/record/list")
                .navigation(getHostActivity(), new NavigationCallback());
    }

    private void openShare(View view) {
        startActivity(new Intent(getContext(), HomeShareActivity.class));
    }

    private void openDrawRecord(View view) {
        reportClickEvent("ym_mine", null, "ck_cj_order_all", null, null, null);
        // A null status, unlike the status codes that onDrawItemClick sends, opens the draw record
        // with no status filter under the general record title.
        ARouter.getInstance().build("/draw/record")
                .withString("status", null)
                .withString("title", "抽奖记录")
                .navigation(getHostActivity(), new NavigationCallback());
    }

    private void onDrawItemClick(BaseQuickAdapter adapter, View view, int position) {
        String status = "";
        // Grid positions 0 to 3 map to status "1" to "4", each with its own click event. Any other
        // position keeps the empty status and reports nothing.
        if (position == 0) {
                reportClickEvent("ym_mine", null, "ck_cj_order_dkj", null, null, null);
                status = "1";
            } else if (position == 1) {
                reportClickEvent("ym_mine", null, "ck_cj_order_lucky", null, null, null);
                status = "2";
            } else if (position == 2) {
                reportClickEvent("ym_mine", null, "ck_cj_order_ddj", null, null, null);
                status = "3";
            } else if (position == 3) {
                reportClickEvent("ym_mine", null, "ck_cj_order_dsd", null, null, null);
                status = "4";
        }
        // The page title is the tapped tile's own label, read from the adapter's data at that
        // position.
        ARouter.getInstance().build("/draw/record")
                .withString("status", status)
                .withString("title", drawAdapter.getData().get(position).getName())
                .navigation(getHostActivity(), new NavigationCallback());
    }

    /**
     * Bound by setupSections when menu id 30 is enabled; navigates with no context or callback.
     */
    public static void openSettings(View view) {
        ARouter.getInstance().build("/mine/settings").navigation();
    }

    public final void initBottomList() {
        // Replaces the list created at field initialisation, so each call builds a fresh set of
        // six tiles.
        bottomItems = new ArrayList<>();
        bottomRecycler = findView(R.id.mine_bottom_recycler);
        // Four columns give two rows for the six fixed entries. The empty jump URLs mean these
        // entries carry no route of their own.
        bottomRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        bottomItems.add(new MineListBean(R.drawable.icon_mine_children_address, "收货地址", 0, ""));
        bottomItems.add(new MineListBean(R.drawable.icon_lianxi, "联系客服", 0, ""));
        bottomItems.add(new MineListBean(R.drawable.icon_help_center, "帮助中心", 0, ""));
        bottomItems.add(new MineListBean(R.drawable.icon_invite_friends, "邀请好友", 0, ""));
        bottomItems.add(new MineListBean(R.drawable.icon_xiaoxi, "消息", 0, ""));
        bottomItems.add(new MineListBean(R.drawable.icon_mine_coupon, "我的优惠券", 0, ""));
        MineBottomContentAdapter mineBottomContentAdapter = new MineBottomContentAdapter(bottomItems);
        bottomRecycler.setAdapter(mineBottomContentAdapter);
    }

    private void openInvite(View view) {
        reportClickEvent("ym_mine", null, "ck_my_invite", null, null, null);
        // Same rule as loadData: a tokenised invite URL needs a logged-in user, so a logged-out
        // user is sent to login instead.
        if (AppState.getInstance().getInviteUrl().contains("?token=") && !AppState.getInstance().isLogin()) {
            ARouter.getInstance().build("/login/login").navigation();
            return;
        }
        ARouter.getInstance().build("/web/view")
                .withString("url", AppState.getInstance().getInviteUrl())
                .withString("title", "我的邀请").navigation(getHostActivity(), new NavigationCallback());
        // The second event is reported only after the web page has actually been requested.
        reportClickEvent("ym_mine", null, "ck_look", null, null, null);
    }

    private void onCouponClick(View view) {
        // Used when both coupon and wish cards are shown.
        ARouter.getInstance().build("/mine/coupons/list").navigation(getHostActivity(), new NavigationCallback());
        reportClickEvent("ym_mine", null, "ck_coupon", null, null, null);
    }

    private void onWishClick(View view) {
        ARouter.getInstance().build("/lottery/myWishList").navigation(getHostActivity(), new NavigationCallback());
        reportClickEvent("ym_mine", null, "ck_wish", null, null, null);
    }

    private void onCouponSectionClick(View view) {
        // Used when only the coupon card exists. It has the same route and event as onCouponClick
        // but is bound in a different branch of setupSections.
        ARouter.getInstance().build("/mine/coupons/list").navigation(getHostActivity(), new NavigationCallback());
        reportClickEvent("ym_mine", null, "ck_coupon", null, null, null);
    }

    private void onWishSectionClick(View view) {
        // Used when the coupon card is relabelled as the wish list because only menu id 28 is
        // enabled.
        ARouter.getInstance().build("/lottery/myWishList").navigation(getHostActivity(), new NavigationCallback());
        reportClickEvent("ym_mine", null, "ck_wish", null, null, null);
    }

    private void openDailyBenefit(View view) {
        reportClickEvent("ym_mine", null, "ck_get_fuli", null, null, null);
        // The click is reported before the login check, so logged-out taps are counted too.
        if (!AppState.getInstance().isLogin()) {
            ARouter.getInstance().build("/login/login").navigation();
            return;
        }
        ARouter.getInstance().build("/web/view").withString("url", WebUrls.welfareUrl)
                .withString("title", "每日福利").navigation(getHostActivity(), new NavigationCallback());
    }

    private void openInviteFriends(View view) {
        if (!AppState.getInstance().isLogin()) {
            ARouter.getInstance().build("/login/login").navigation();
        } else {
            // Uses getContext rather than the host activity as the navigation context.
            ARouter.getInstance().build("/web/view").withString("url", WebUrls.invitationCodeUrl).withString("title", "邀请好友").navigation(getContext(), new NavigationCallback());
        }
    }

    private void onVerticalItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Rows with an empty jump URL do nothing on tap.
        if (!StringUtils.isEmpty(verticalAdapter.getData().get(position).getJumpUrl())) {
            // All web rows share the "/web/view" route, so the row's label decides which URL to
            // load. Labels other than invite and help centre do nothing.
            if (verticalAdapter.getData().get(position).getJumpUrl().equals("/web/view")) {
                if ("我的邀请".equals(verticalAdapter.getData().get(position).getName())) {
                    reportClickEvent("ym_mine", null, "ck_my_invite", null, null, null);
                    // The same login gate as openInvite, applied to the invite row.
                    if (AppState.getInstance().getInviteUrl().contains("?token=") && !AppState.getInstance().isLogin()) {
                        ARouter.getInstance().build("/login/login").navigation();
                        return;
                    }
                    ARouter.getInstance().build(verticalAdapter.getData().get(position).getJumpUrl())
                            .withString("url", AppState.getInstance().getInviteUrl())
                            .withString("title", verticalAdapter.getData().get(position).getName())
                            .navigation(getHostActivity(), new NavigationCallback());
                } else {
                    if ("帮助中心".equals(verticalAdapter.getData().get(position).getName())) {
                        reportClickEvent("ym_mine", null, "ck_help_center", null, null, null);
                        // The help-centre URL gets the same tokenised-URL login gate as the invite
                        // URL.
                        if (AppState.getInstance().getHelpCenterUrl().contains("?token=") && !AppState.getInstance().isLogin()) {
                            ARouter.getInstance().build("/login/login").navigation();
                            return;
                        }
                        ARouter.getInstance().build(verticalAdapter.getData().get(position).getJumpUrl())
                                .withString("url", AppState.getInstance().getHelpCenterUrl())
                                .withString("title", verticalAdapter.getData().get(position).getName())
                                .navigation(getHostActivity(), new NavigationCallback());
                    }
                }
            } else {
                // Native routes only choose which click event to report; navigation then uses the
                // row's own jump URL unchanged, so an unlisted route still opens without an event.
                if ("/mine/coupons/list".equals(verticalAdapter.getData().get(position).getJumpUrl())) {
                    reportClickEvent("ym_mine", null, "ck_my_coupon", null, null, null);
                } else if ("/exchange/order".equals(verticalAdapter.getData().get(position).getJumpUrl())) {
                    reportClickEvent("ym_mine", null, "ck_cj_dj_order", null, null, null);
                } else if ("/lottery/myWishList".equals(verticalAdapter.getData().get(position).getJumpUrl())) {
                    reportClickEvent("ym_mine", null, "ck_wish", null, null, null);
                } else if ("/mine/bask/in/single".equals(verticalAdapter.getData().get(position).getJumpUrl())) {
                    reportClickEvent("ym_mine", null, "ck_my_comment", null, null, null);
                } else if ("/mine/settings".equals(verticalAdapter.getData().get(position).getJumpUrl())) {
                    reportClickEvent("ym_mine", null, "ck_setup", null, null, null);
                }
                ARouter.getInstance().build(verticalAdapter.getData().get(position).getJumpUrl()).navigation(getHostActivity(), new NavigationCallback());
            }
        }
    }

    public static void openSettingsFromHeader(View view) {
        // Same target as openSettings; this is the header icon's initial handler set in initViews.
        ARouter.getInstance().build("/mine/settings").navigation();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("~~~", "onResume: ");
        // Both optional blocks are hidden first, so they reappear only if the current config still
        // lists them.
        findView(R.id.ll_mall_prop).setVisibility(View.GONE);
        findView(R.id.ll_coupon).setVisibility(View.GONE);
        // Assumes the host is HomePageActivity. The loop below reads the menu list without null
        // checks, so the config must already be loaded there.
        pageConfig = ((HomePageActivity) getHostActivity()).getPageConfig();
        // Must run before verticalAdapter.setNewData below, because setupSections both fills
        // verticalItems and creates the adapter. It also sets hasCoupon before the profile request
        // is made.
        setupSections();
        // Unlike hasMenuItem, this scan visits every tabType 5 menu. Id 24 reveals the mall-prop
        // block and id 25 the coupon block.
        for (int i = 0; i < pageConfig.getMenuList().size(); i++) {
            if (pageConfig.getMenuList().get(i).getTabType() == 5) {
                List<PageConfigEntity.ItemListData> itemList = pageConfig.getMenuList().get(i).getItemList();
                for (int j = 0; j < itemList.size(); j++) {
                    if (itemList.get(j).getId() == 24) {
                        findView(R.id.ll_mall_prop).setVisibility(View.VISIBLE);
                    } else if (itemList.get(j).getId() == 25) {
                        findView(R.id.ll_coupon).setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // The four presenter loads fill the header, balance and both badge grids through the
        // MineView callbacks.
        if (AppState.getInstance().isLogin()) {
            presenter.loadMineInfo();
            presenter.loadPersonalInfo();
            presenter.loadDrawRecordCount();
            presenter.loadOrderRecordCount();
        } else {
            setTextById(R.id.tv_coupon, "0");
            setTextById(R.id.tv_wishlist, "0");
            // A placeholder model whose user name is the login/register prompt shown as the
            // nickname; the other fields are not displayed here.
            mineBean = new MineBean("", "登录/注册", "123456", "0", "0");
            setVisibleById(R.id.tv_user_id, false);
            setTextById(R.id.tv_nickname, mineBean.getUserName());
            ((ImageView) findView(R.id.img_avatar)).setImageResource(R.drawable.default_avatar);
            setTextById(R.id.tv_shell_count, "0");
            setTextById(R.id.tv_balance, "0");
        }
        // Hands the list that setupSections just rebuilt to the adapter it created.
        verticalAdapter.setNewData(verticalItems);
    }

    public final void setupSections() {
        // Cleared first so that repeated resumes do not append duplicate rows. Rows are then added
        // in this method's order.
        verticalItems.clear();

            // 设置按钮
        if (hasMenuItem(30)) {
            // Menu id 30 keeps the header settings icon; without it the icon is hidden.
            setRightIcon(true, R.drawable.shape_mine_setting, MineFragment::openSettings);
        }else {
            hideRightIcon();
        }

        // 我的银行卡
        if (hasMenuItem(37)) {
            // Menu id 37 adds the bank-card row, which navigates natively by its route.
            verticalItems.add(new MineListBean(R.drawable.icon_rest_card, "我的银行卡", 0, "/my/bankcard"));
        }

        // 邀请入口大图
        if (hasMenuItem(31)) {
            // The invite banner height is derived from the screen width minus 20dp, divided by
            // 5.4. For example, with a width of 1080 px and 20dp equal to 60 px, (1080 − 60) / 5.4
            // ≈ 188.9, truncated to 188 px.
            DisplayMetrics metrics = new DisplayMetrics();
            getHostActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            int newHeight = (int) ((width - DensityUtils.dp2px(20)) / 5.4f);
            // With id 31 enabled but no invite URL, the banner is neither resized nor bound, and
            // no invite row is added.
            if (!StringUtils.isEmpty(AppState.getInstance().getInviteUrl())) {
                ImageView imageView = findView(R.id.iv_invite);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                params.height = newHeight;
                imageView.setLayoutParams(params);
                setClickListenerById(R.id.iv_invite, this::openInvite);

                // The invite row uses the web route, so onVerticalItemClick resolves it by its
                // label.
                verticalItems.add(new MineListBean(R.drawable.icon_my_invite, "我的邀请", 0, "/web/view"));
            }
        } else {
            setVisibleById(R.id.iv_invite, false);
        }

        ConstraintLayout cl_coupon =  findView(R.id.cl_coupon);
        ConstraintLayout cl_want_list =  findView(R.id.cl_want_list);

        // 优惠券和心愿单
        if (hasMenuItem(26) && hasMenuItem(28)) {
            // Both ids 26 and 28 give separate coupon and wish cards with their own titles and
            // handlers.
            cl_coupon.setVisibility(View.VISIBLE);
            cl_want_list.setVisibility(View.VISIBLE);
            hasCoupon = true;
            setTextById(R.id.tv_coupon_title, "优惠券");
            setTextById(R.id.tv_want_title, "心愿单");
            setClickListenerById(R.id.cl_coupon, this::onCouponClick);
            setClickListenerById(R.id.cl_want_list, this::onWishClick);
        }else if(hasMenuItem(26)) {
            // Only id 26: the coupon card alone is shown.
            hasCoupon = true;
            cl_coupon.setVisibility(View.VISIBLE);
            cl_want_list.setVisibility(View.GONE);
            setTextById(R.id.tv_coupon_title, "优惠券");
            setClickListenerById(R.id.cl_coupon, this::onCouponSectionClick);
        } else if (hasMenuItem(28)){
            // Only id 28: the coupon card is reused with the wish-list title and handler.
            // hasCoupon false makes showPersonalInfo put the wish amount into it.
            hasCoupon = false;
            setTextById(R.id.tv_coupon_title, "心愿单");
            setClickListenerById(R.id.cl_coupon, this::onWishSectionClick);
            cl_coupon.setVisibility(View.VISIBLE);
            cl_want_list.setVisibility(View.GONE);
        }else {
            // Neither id: both cards are hidden.
            hasCoupon = false;
            cl_coupon.setVisibility(View.GONE);
            cl_want_list.setVisibility(View.GONE);
        }

        // 兑奖订单
        if (hasMenuItem(27)) {
            // Menu id 27 adds the prize-exchange order row.
            verticalItems.add(new MineListBean(R.drawable.shape_to_dpj, "兑奖订单", 0, "/exchange/order"));
        }

        // 我的晒单
        if (hasMenuItem(29)) {
            // Menu id 29 adds the user's show-off posts row.
            verticalItems.add(new MineListBean(R.drawable.iv_icon_my_order, "我的晒单", 0, "/mine/bask/in/single"));
        }

        // 帮助中心
        if (hasMenuItem(32)) {
            // The help row also needs a non-empty help URL and a help status of exactly 1, besides
            // menu id 32.
            if (!StringUtils.isEmpty(AppState.getInstance().getHelpCenterUrl()) && AppState.getInstance().getHelpCenterStatus() == 1) {
                verticalItems.add(new MineListBean(R.drawable.icon_mine_help, "帮助中心", 0, "/web/view"));
            }
        }

        // 设置
        if (hasMenuItem(33)) {
            // Menu id 33 adds a settings row. This is independent of the header icon controlled by
            // id 30.
            verticalItems.add(new MineListBean(R.drawable.icon_settings, "设置", 0, "/mine/settings"));
        }

        // 每日福利模块
        setVisibleById(R.id.tv_daily_benefit, false);
        // The daily-benefit text stays hidden even when id 34 binds its click handler. Id 34
        // controls only whether the invite-friends image is shown.
        if (hasMenuItem(34)) {
            setClickListenerById(R.id.tv_daily_benefit, this::openDailyBenefit);
            setVisibleById(R.id.iv_invite_friends, true);
            setClickListenerById(R.id.iv_invite_friends, this::openInviteFriends);
        } else {
            setVisibleById(R.id.iv_invite_friends, false);
        }

        // 垂直列表
        verticalRecycler = findView(R.id.mine_vertical_recycler);
        // The recycler gets a new layout manager and adapter on every resume; the empty adapter is
        // filled by onResume's setNewData call.
        verticalRecycler.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        verticalAdapter = new MineVerticalAdapter(new ArrayList<>());
        verticalRecycler.setAdapter(verticalAdapter);
        verticalAdapter.setOnItemClickListener((adapter, view, position) -> {
            onVerticalItemClick(adapter, view, position);
        });
    }
}
