/*
 * Builds a lottery home screen: a banner, icon grid, floating activity image, guessing card,
 * exchange goods, live rounds, latest draws, shared-order strip, message marquee and a
 * tag-filtered, sortable product feed. `initViews` wires every view, adapter and click route and
 * starts a one-second timer. `loadData` or `showPageConfig` then walks the page config, hides each
 * section and re-enables only those whose item id appears, asking `HomePresenter` for that
 * section's data. The presenter answers through the `HomeView` callbacks, which fill adapters and
 * end the refresh. The fields `tagId`, `sortType`, `sortOrder` and `pageIndex` are shared by the
 * tag tabs, the three sort buttons and load-more, and every product request sends all of them
 * together.
 */
package com.peltario.mall.module.lottery.index;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import org.greenrobot.eventbus.Subscribe;

import cn.iwgang.countdownview.CountdownView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gongwen.marqueen.MarqueeView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.util.BannerUtils;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarFragment;
import com.peltario.mall.entity.BaskInSingleBean;
import com.peltario.mall.entity.BeingFoughtCenterBean;
import com.peltario.mall.entity.BeingFoughtCenterDataBean;
import com.peltario.mall.entity.ClassifyTagEntity;
import com.peltario.mall.entity.DrawGLatestListSubEntity;
import com.peltario.mall.entity.ExchangeGoodsListEntity;
import com.peltario.mall.entity.GuessConfigEntity;
import com.peltario.mall.entity.LotteryMessageBean;
import com.peltario.mall.entity.PageConfigEntity;
import com.peltario.mall.entity.ProductListContentBean;
import com.peltario.mall.entity.RecommendListBean;
import com.peltario.mall.entity.ZoneListBean;
import com.peltario.mall.module.home.HomePageActivity;
import com.peltario.mall.module.index.adapter.HomeLatestAdapter;
import com.peltario.mall.module.lottery.adapter.BeingFoughtAdapter;
import com.peltario.mall.module.lottery.adapter.DrawHomeGoodsListAdapter;
import com.peltario.mall.module.lottery.adapter.IndexExchangeGoodsAdapter;
import com.peltario.mall.module.lottery.adapter.JgqListAdapter;
import com.peltario.mall.module.lottery.adapter.ShaidanAdapter;
import com.peltario.mall.module.message.child.HomeShareActivity;
import com.peltario.mall.module.product.index.adapter.ImageNetAdapter;

import app.core.AppState;
import app.core.WebUrls;

import event.GoodsInfoEvent;

import app.home.HomePresenter;
import app.home.HomeView;

import mvp.InjectPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import marquee.MessageMarqueeFactory;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.greenrobot.eventbus.ThreadMode;

import i6.ChatActionHelper;
import navigation.NavigationCallback;

import util.DensityUtils;
import util.ImageLoader;
import util.ListUtils;
import util.StringUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gongwen.marqueen.MarqueeFactory;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.xtoast.XToast;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import org.greenrobot.eventbus.EventBus;

/**
 * The presenter drives this fragment through the `HomeView` callbacks below, so each `show*` or
 * `append*` method is the second half of a matching `presenter.load*` call made here.
 */
public class ActiveFragment extends BaseBarFragment implements HomeView {
    /**
     * The presenter is built with this fragment as its view, so callbacks land on the fields set
     * up in `initViews`; any callback arriving before `initViews` would find those views unset.
     */
    @InjectPresenter
    HomePresenter presenter = new HomePresenter(this);
    private TextView joinView;
    private TextView winView;
    private TextView priceView;
    private String tagId;
    /**
     * Holds "win", "join", "price" or null, and is sent unchanged with every product request,
     * including tag switches and load-more.
     */
    private String sortType;//sortType排序类型：win（猜中），price（价格），join（参与）
    /**
     * Sort direction used with "price": 0 means no direction (neutral arrow), 1 shows the up arrow
     * and 2 the down arrow; the win and join filters reset it to 0.
     */
    private int sortOrder;
    private RecyclerView jgqRecycler;
    private Banner banner;
    private SmartRefreshLayout refreshLayout;
    private View emptyView;
    /**
     * Replaced by each first-page product response; load-more pages are added to the adapter
     * instead of this field.
     */
    private List<RecommendListBean> recommendList;
    private List<ClassifyTagEntity> tagList;
    private DrawHomeGoodsListAdapter recommendAdapter;
    private RecyclerView recommendRecycler;
    private CommonNavigator commonNavigator;
    private MagicIndicator magicIndicator;
    /**
     * Starts empty and is handed to `BeingFoughtAdapter` in `initViews`; later rounds arrive
     * through `setList`, which `countDownTask` scans via `getData()`.
     */
    private List<BeingFoughtCenterBean> beingFoughtList = new ArrayList<>();
    private RecyclerView beingFoughtRecycler, exchangeRecycler;
    private BeingFoughtAdapter beingFoughtAdapter;
    private IndexExchangeGoodsAdapter exchangeGoodsAdapter;
    private List<ExchangeGoodsListEntity.DataEntity> exchangeGoodsList = new ArrayList<>();
    private Timer timer;
    private MarqueeView<ConstraintLayout, LotteryMessageBean.InfoData> marqueeView;
    private int bannerHeight;
    /**
     * `pageIndex` is 1-based. Filter, sort and tag changes set it back to 1, `onLoadMore` raises
     * it before requesting and `hideRefresh` lowers it again; `pageSize` stays 10.
     */
    private int pageIndex = 1, pageSize = 10;
    private ShaidanAdapter shaidanAdapter;
    private LinearLayout shaidanLayout, latestLayout;
    private RecyclerView shaidanRecycler;
    private JgqListAdapter jgqAdapter;
    private List<ZoneListBean> jgqList = new ArrayList<>();
    private float density;
    private CountdownView countdownView;
    private ImageView activityImage;
    /**
     * Time of the last tap on the title bar that did not scroll, compared against the next tap to
     * detect a double tap within 500 ms.
     */
    private long lastClickTime = 0;//记录最后一次双击滑动时间

    /**
     * Stops the once-per-second polling: cancelling the `Timer` ends future posts, and removing
     * `countDownTask` drops any run already queued on the handler but not yet executed.
     */
    public void stopTimers() {
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacks(countDownTask);
    }

    /**
     * Every `countDownTask` run is posted here by the timer thread, so the scan and the adapter
     * access happen on this handler's looper thread rather than on the `Timer` thread.
     */
    private Handler handler = new Handler();
    // 找到第一个已到结束时间的项，标记后重新加载
    private Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            // Returns early when the round list is empty, so a tick before the first round
            // response does nothing.
            if(beingFoughtAdapter.getData().size()==0){
                return;
            }
            // Only one expired round per tick triggers a reload. If two rounds end at the same
            // moment, the second is marked and reloaded on the next tick, one second later.
            synchronized (beingFoughtAdapter) {
                long now = System.currentTimeMillis();
                for (int i = 0; i < beingFoughtAdapter.getData().size(); i++) {
                    if (!beingFoughtAdapter.getData().get(i).isFinishLoad()) {
                        // A round counts as ended once the wall clock reaches `getEndTime()`,
                        // compared in milliseconds. Setting `finishLoad` first keeps later ticks
                        // from reloading again for the same round while the new list is pending.
                        if (now >= beingFoughtAdapter.getData().get(i).getEndTime()) {
                            beingFoughtAdapter.getData().get(i).setFinishLoad(true);
                            presenter.loadBeingFought();
                            break;
                        }
                    }
                }
            }
        }
    };

    @Override
    public void releaseViewPresenters() {
        super.releaseViewPresenters();
        stopTimers();
    }

    @Override
    public void loadData() {
        System.out.println("draw load");
        presenter.loadLotteryMessages();
        presenter.loadBaskInSingle();
        if(getHostActivity() instanceof LotteryIndexActivity){
            loadPageData(true);
        }else {
            HomePageActivity homePageActivity = (HomePageActivity) getHostActivity();
            PageConfigEntity pageConfigEntity = homePageActivity.getPageConfig();
            // Every configurable section is hidden first, so a section reappears only if its item
            // id is found below. Sections dropped from the config therefore disappear on reload.
            banner.setVisibility(View.GONE);
            jgqRecycler.setVisibility(View.GONE);
            setVisibleById(R.id.being_fought_layout, false);
            setVisibleById(R.id.zone_layout, false);
            setVisibleById(R.id.guess_layout, false);
            setVisibleById(R.id.activity_image_layout, false);
            setVisibleById(R.id.tv_zone_title, false);
            setVisibleById(R.id.recommend_recycler, false);
            // Without a config only the pull-to-refresh spinner is ended and all configurable
            // sections stay hidden.
            if (pageConfigEntity == null) {
                showNetworkError();
                return;
            }
            // Only the first menu entry with `tabType` 2 is used. The `break` at the end stops the
            // scan, so later menus of that type are ignored.
            for (int i = 0; i < pageConfigEntity.getMenuList().size(); i++) {
                if (pageConfigEntity.getMenuList().get(i).getTabType() == 2) {
                    List<PageConfigEntity.ItemListData> itemList = pageConfigEntity.getMenuList().get(i).getItemList();
                    // Each item id selects one section: 9 banner, 10 icon grid, 11 floating image,
                    // 15 guessing card, 14 exchange goods, 13 live rounds, 12 latest draws, 16 tag
                    // tabs with the product feed, and 35 the "more" link. Unknown ids are skipped.
                    for (int j = 0; j < itemList.size(); j++) {
                        if (itemList.get(j).getId() == 9) {
                            this.showBanner(itemList.get(j).getActivityList());
                        } else if (itemList.get(j).getId() == 10) {
                            showJgqList(itemList.get(j).getActivityList());
                            jgqRecycler.setVisibility(View.VISIBLE);
                        } else if (itemList.get(j).getId() == 11) {

                            showActivityImage(itemList.get(j).getActivityList());
                        } else if (itemList.get(j).getId() == 15) {
                            presenter.loadGuessConfig();
                        } else if (itemList.get(j).getId() == 14) {
                            presenter.loadExchangeGoods();
                        } else if (itemList.get(j).getId() == 13) {
                            presenter.loadBeingFought();
                            setVisibleById(R.id.being_fought_layout, true);
                        } else if (itemList.get(j).getId() == 12) {
                            presenter.loadLatestDraws();
                        } else if (itemList.get(j).getId() == 16) {
                            presenter.loadClassifyTags();
                            setVisibleById(R.id.tv_zone_title, true);
                            setVisibleById(R.id.recommend_recycler, true);
                        } else if (itemList.get(j).getId() == 35) {
                            // Binds the latest-draws "more" text to this item's first activity.
                            // `showBaskIn` sets a listener on the same view, so whichever of the
                            // two runs later decides where the tap goes.
                            try {
                                // Copies the loop index into a local so the lambda keeps this
                                // item's position after `j` moves on.
                                int index = j;
                                findView(R.id.tv_more_latest).setOnClickListener(
                                        v -> openActivityPage(itemList, index, v)
                                );
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }
                    break;
                }
            }

            // Ends a running pull-to-refresh once the sections have been dispatched; section data
            // still arrives later through the callbacks.
            showNetworkError();
        }

    }

    /**
     * Picks the grid width from the item count. Exactly 5 icons fit in one row of 5; any other
     * count uses 4 columns, so 8 icons give two rows of 4 and 5 never leaves a lone icon.
     */
    public void showJgqList(List<ZoneListBean> data) {
        int gridNum = 4;
        if (data.size() == 5){
            gridNum = 5;
        }
        GridLayoutManager layoutManager = new GridLayoutManager(getHostActivity(), gridNum);
        jgqRecycler.setLayoutManager(layoutManager);
        jgqAdapter.setList(data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.lottery_fragment_active;
    }

    private void openCategoryList(View view) {
        ARouter.getInstance().build("/product/category/list").navigation(getHostActivity());
    }

    /**
     * Tap handler for the title bar. A tap more than 500 ms after the recorded one only records
     * its time. A closer tap scrolls to the top without updating the time. For example, taps at
     * 1000 and 1300 ms scroll, and a third tap at 1400 ms scrolls again because it is still
     * compared with 1000.
     */
    private void onDoubleClickScrollTop(NestedScrollView scrollView, View v) {
        long current = System.currentTimeMillis();
        if (current - lastClickTime > 500) {
            //第一次点击或者距离上次点击已经超过500毫秒了
            lastClickTime = current;
        } else {
            scrollView.smoothScrollTo(0, 0);
        }
    }

    private void openHomeShare(View view) {
        startActivity(new Intent(getContext(), HomeShareActivity.class));
    }

    private void openWishList(View v) {
        ARouter.getInstance().build("/lottery/myWishList").navigation(getHostActivity(), new NavigationCallback());
        reportClickEvent("ym_cj_home", null, "ck_wish", null, null, null);
    }

    /**
     * Tapping "win" when it is already active clears the filter, so the button toggles on and off.
     * The price direction is reset to 0 either way, and the list restarts at page 1.
     */
    private void toggleWinFilter(View v) {
        reportClickEvent("ym_cj_home", null, "ck_zj_more", null, null, null);
        pageIndex=1;
        sortOrder=0;
        if(!"win".equals(sortType)){
            sortType="win";
        }else {
            sortType=null;
        }
        updateSortButtons();
        presenter.loadProductList(pageIndex,pageSize,tagId,sortType,sortOrder);
    }

    /**
     * Same toggle as `toggleWinFilter`, but for "join": it turns the filter on or off, clears the
     * price direction and reloads from page 1.
     */
    private void toggleJoinFilter(View v) {
        reportClickEvent("ym_cj_home", null, "ck_cj_more", null, null, null);
        pageIndex=1;
        sortOrder=0;
        if(!"join".equals(sortType)){
            sortType="join";
        }else {
            sortType=null;
        }
        updateSortButtons();
        presenter.loadProductList(pageIndex,pageSize,tagId,sortType,sortOrder);
    }

    /**
     * Coming from another sort, a tap turns price on in direction 1, the up arrow. Further taps
     * flip between 1 and 2, so the sequence runs none, 1, 2, 1, and the price button alone never
     * returns to 0. Only the win or join buttons reset the direction.
     */
    private void togglePriceSort(View v) {
        reportClickEvent("ym_cj_home", null, "ck_price", null, null, null);
        pageIndex=1;
        if(!"price".equals(sortType)){
            if(sortOrder==0){
                sortOrder=1;
            }
        }else {
            if(sortOrder==1){
                sortOrder=2;
            }else if(sortOrder==2){
                sortOrder=1;
            }
        }
        sortType="price";
        updateSortButtons();
        presenter.loadProductList(pageIndex,pageSize,tagId,sortType,sortOrder);
    }

    /**
     * Resets all three buttons to grey text on the plain background, then restyles only the one
     * matching `sortType`. With a null `sortType` all three stay plain. The price arrow always
     * follows `sortOrder`, even while price is not the active sort.
     */
    public final void updateSortButtons() {
        winView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.font_size16));
        joinView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.font_size16));
        priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.font_size14));
        winView.setTextColor(getResources().getColor(R.color.color_888888));
        joinView.setTextColor(getResources().getColor(R.color.color_888888));
        priceView.setTextColor(getResources().getColor(R.color.color_888888));
        winView.setBackgroundResource(R.drawable.bg_card_4);
        joinView.setBackgroundResource(R.drawable.bg_card_4);
        priceView.setBackgroundResource(R.drawable.bg_card_4);
        if("win".equals(sortType)){
            winView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.font_size16));
            winView.setBackgroundResource(R.drawable.bg_card_5);
            winView.setTextColor(getResources().getColor(R.color.white));
        }else if("join".equals(sortType)){
            joinView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.font_size16));
            joinView.setBackgroundResource(R.drawable.bg_card_5);
            joinView.setTextColor(getResources().getColor(R.color.white));
        }else if("price".equals(sortType)){
            priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.font_size14));
            priceView.setBackgroundResource(R.drawable.bg_card_5);
            priceView.setTextColor(getResources().getColor(R.color.white));
        }
        if(sortOrder==0){
            Drawable nav_up = getResources().getDrawable(R.mipmap.sort_2);
            priceView.setCompoundDrawablesWithIntrinsicBounds(null, null, nav_up, null);
            priceView.setCompoundDrawablePadding(10);
        }else if(sortOrder==1){
            Drawable nav_up = getResources().getDrawable(R.mipmap.sort_up);
            priceView.setCompoundDrawablesWithIntrinsicBounds(null, null, nav_up, null);
            priceView.setCompoundDrawablePadding(10);
        }else if(sortOrder==2){
            Drawable nav_up = getResources().getDrawable(R.mipmap.sort_down);
            priceView.setCompoundDrawablesWithIntrinsicBounds(null, null, nav_up, null);
            priceView.setCompoundDrawablePadding(10);
        }
    }

    /**
     * Looks the tapped icon up in the adapter's current data rather than the list passed to its
     * constructor, so this works after `setList` replaces the data.
     */
    private void onJgqItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        onZoneClick(jgqAdapter.getData().get(position), position);
    }

    private void openAllProducts(View view) {
        reportClickEvent("ym_cj_home", null, "ck_more_classify", null, null, null);
        ARouter.getInstance().build("/lottery/all/product").navigation();
    }

    /**
     * Only the cart icon is handled. Category 20 products open the join-detail page with product,
     * period and cycle; other categories go through `openGoodsDetail`, which also reports a click.
     */
    private void onRecommendItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.iv_lottery_cart:
                if (recommendAdapter.getData().get(position).getCategory() == 20) {
                    ARouter.getInstance().build("/lottery/product/join/detail")
                            .withString("productId", recommendAdapter.getData().get(position).getId())
                            .withString("periodId", recommendAdapter.getData().get(position).getPeriodId())
                            .withString("cycle", recommendAdapter.getData().get(position).getCycle())
                            .navigation();
                } else {
                    openGoodsDetail(recommendAdapter.getData().get(position).getId());
                }
                break;
        }
    }

    /**
     * A null list returns before touching the banner, so a banner hidden by the config pass stays
     * hidden. The click listener captures this `data`, so positions map onto the same list the
     * adapter shows.
     */
    public void showBanner(List<ZoneListBean> data) {
        if (null == data) {
            return;
        }
        banner.setAdapter(new ImageNetAdapter(data, 0));
        banner.setVisibility(View.VISIBLE);
        banner.setIndicator(new RectangleIndicator(getHostActivity()));
        banner.setIndicatorSpace(BannerUtils.dp2px(4));
        banner.setIndicatorRadius(0);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object item, int position) {
                reportClickEvent("ym_cj_home", null, "ck_home_banner", data.get(position).getId(), null, "4");
                // Type 2 pages open through `ChatActionHelper` and type 1 pages through the in-app
                // web view. Any other type reports the click but navigates nowhere.
                if (data.get(position).getType() == 2) {
                    ChatActionHelper.getInstance().openPage(data.get(position).getPage());
                } else if (data.get(position).getType() == 1) {
                    // A type 1 page whose address holds "?token=" is opened only for a logged-in
                    // user. Otherwise the login page opens and the web view is skipped.
                    if (data.get(position).getPage().contains("?token=")) {
                        if (!AppState.getInstance().isLoggedIn()) {
                            ARouter.getInstance().build("/login/login").navigation();
                            return;
                        }
                    }
                    ARouter.getInstance().build("/web/view")
                            .withString("url", data.get(position).getPage())
                            .withString("title", data.get(position).getName())
                            .navigation();
                }
            }
        });
    }

    /**
     * Reports its own event and then delegates to `onZoneClick`, which reports a second one, so
     * one tap on the floating image logs two events.
     */
    private void onActivityImageClick(List<ZoneListBean> data,View v) {
        reportClickEvent("ym_cj_home", null, "ck_sign_float", null, null, null);
        onZoneClick(data.get(0), 0);
    }

    /**
     * Shares its routing rules with the banner: type 2 goes through `ChatActionHelper`, type 1
     * goes to the web view after the same login gate for token pages, and other types do nothing.
     * `position` is accepted but never read.
     */
    public final void onZoneClick(ZoneListBean data, int position) {
        reportClickEvent("ym_cj_home", null, "ck_home_jgq", data.getId(), null, "8");
        if (data.getType() == 2) {
            ChatActionHelper.getInstance().openPage(data.getPage());
        } else if (data.getType() == 1) {
            if (data.getPage().contains("?token=")) {
                if (!AppState.getInstance().isLoggedIn()) {
                    ARouter.getInstance().build("/login/login").navigation();
                    return;
                }
            }
            ARouter.getInstance().build("/web/view")
                    .withString("url", data.getPage())
                    .withString("title", data.getName())
                    .navigation();
        }
    }
    public static void openActivityPage(List<PageConfigEntity.ItemListData> itemList, int itemIndex, View v) {
        // Opens the first activity of the item at itemIndex, so the item must hold at least one entry.
        String page=itemList.get(itemIndex).getActivityList().get(0).getPage();//页面
        String title=itemList.get(itemIndex).getActivityList().get(0).getName();
        ARouter.getInstance().build("/web/view")
                .withString("url", page)
                .withString("title", title)
                .navigation();
    }

    /**
     * Opens the guide page at `WebUrls.guideUrl` in the web view; the view argument lets it serve
     * as a click-listener method reference.
     */
    public static void openGuide(View v) {
        ARouter.getInstance().build("/web/view")
                .withString("url", WebUrls.guideUrl)
                .withString("title", "入门指南")
                .navigation();
    }


    /**
     * Reads the goods id from the bean captured when the strip was bound. `showBaskIn` fills the
     * adapter from the same `getContent()` list, so positions line up; the adapter and view
     * arguments are not read.
     */
    public static void openBaskProductDetail(BaskInSingleBean bean, BaseQuickAdapter<?, ?> adapter, View view, int position) {
        ARouter.getInstance().build("/lottery/product/detail")
                .withString("productId", bean.getContent().get(position).goodsId)
                .navigation();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Resolves the tapped item from the list the latest-draws adapter was built with, which
     * matches its positions because a new adapter is created for each list.
     */
    public static void openLatestProductDetail(List<DrawGLatestListSubEntity> items, BaseQuickAdapter<?, ?> adapter, View view, int position) {
        ARouter.getInstance().build("/lottery/product/detail")
                .withString("productId", items.get(position).goodsId)
                .navigation();
    }

    @Override
    public void showClassifyTags(List<ClassifyTagEntity> data) {

        // 获取第一个tagId
        tagList = data;

        magicIndicator = findView(R.id.magic_indicator);
        initTagIndicator(tagList);

        if (tagId == null) {
            tagId = data.get(0).getId();
        }

        // A new tag list always restarts the feed at page 1 with the current sort, replacing
        // rather than appending the products.
        pageIndex = 1;
        presenter.loadProductList(pageIndex, pageSize, tagId,sortType,sortOrder);

    }

    @Override
    public void showGuessConfig(GuessConfigEntity splashAdBean) {
        try {
            setVisibleById(R.id.guess_layout, true);
            TextView guessFristTitleTv = (TextView) findViewOrNull(R.id.guess_frist_title_tv);
            TextView guessStatusTv = (TextView) findViewOrNull(R.id.guess_status_tv);
            TextView lastTwoNumSumMultipleTv = (TextView) findViewOrNull(R.id.last_two_num_sum_multiple_tv);
            TextView bigAndSmallMultipleTv = (TextView) findViewOrNull(R.id.big_and_small_multiple_tv);
            TextView finalNumberMultipleTv = (TextView) findViewOrNull(R.id.final_number_multiple_tv);
            lastTwoNumSumMultipleTv.setText("x" + splashAdBean.getLastTwoNumSumMultiple());
            bigAndSmallMultipleTv.setText("x" + splashAdBean.getGreatOrLittleMultiple());
            finalNumberMultipleTv.setText("x" + splashAdBean.getTailNumberMultiple());
            guessStatusTv.setText("幸运人数" + splashAdBean.getLuckyCount());
            guessFristTitleTv.setText("参与人数" + splashAdBean.getAttendCount());
            // `getTimeToOpen()` is multiplied by 1000 before being passed as the countdown length
            // in milliseconds; for example, 90 becomes 90000 ms.
            countdownView.start(splashAdBean.getTimeToOpen() * 1000);
            // When the countdown ends, the config is fetched again one second later. That response
            // re-enters this method and restarts the countdown, keeping the card cycling.
            countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.loadGuessConfig();
                        }
                    }, 1000);

                }
            });
            setClickListenerById(R.id.guess_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportClickEvent("ym_cj_home", null, "ck_upper", null, null, null);
                    ARouter.getInstance().build("/web/view")
                            .withString("url", WebUrls.guessingUrl)
                            .withString("title", getString(R.string.guess_title))
                            .navigation();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showBaskIn(BaskInSingleBean bean) {
        if (bean == null || bean.getContent() == null) {
            shaidanLayout.setVisibility(View.GONE);
            return;
        }
        shaidanLayout.setVisibility(View.VISIBLE);
        shaidanAdapter.setList(bean.getContent());
        findView(R.id.tv_more_latest).setOnClickListener(v -> openGuide(v));
        shaidanAdapter.setOnItemClickListener((adapter, view, position) -> openBaskProductDetail(bean, adapter, view, position));
    }

    @Override
    public void showRecommendList(RecommendListBean data) {
        //相同数据只更改更新UI
        if (recommendAdapter == null || recommendAdapter.getData().size() <= 0) {
            return;
        }
        for (int i = 0; i < recommendAdapter.getData().size(); i++) {
            if (recommendAdapter.getData().get(i).getId().equals(data.getId())) {
                recommendAdapter.getData().set(i, data);
                recommendAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Runs on the main thread for each goods-change event and asks the presenter to fetch that
     * product again; this fragment receives events only between registration in `initViews` and
     * `onDestroyView`.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateGoodsInfo(GoodsInfoEvent event) {
        presenter.loadGoodsInfo(event.getGoodsId());
    }

    @Override
    public void showLatestDraws(List<DrawGLatestListSubEntity> items) {
        if (items == null || items.size() == 0) {
            latestLayout.setVisibility(View.GONE);
        } else {
            bindLatestDraws(items);
        }
    }

    /**
     * The list must be non-empty because its first item supplies the displayed time.
     */
    public final void bindLatestDraws(List<DrawGLatestListSubEntity> items) {
        latestLayout.setVisibility(View.VISIBLE);
        try {
            // The time is taken after the first space and split on colons, so a value whose part
            // after the space is "14:05:30" fills hour "14", minute "05" and second "30".
            String time = items.get(0).selectingTime;
            String[] times = time.split(" ")[1].split(":");
            ((TextView) findViewOrNull(R.id.latest_hour)).setText(times[0]);
            ((TextView) findViewOrNull(R.id.latest_minute)).setText(times[1]);
            ((TextView) findViewOrNull(R.id.latest_second)).setText(times[2]);
        } catch (Exception e) {
            // A parse failure or a missing view is rethrown unchecked, so the grid below is not
            // bound.
            throw new RuntimeException(e);
        }
        RecyclerView latestRecycler = (RecyclerView) findViewOrNull(R.id.lastest_recycler);
        // A fresh two-column grid and adapter are installed on every call instead of updating an
        // existing adapter.
        latestRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        HomeLatestAdapter latestAdapter = new HomeLatestAdapter(items);
        latestAdapter.setOnItemClickListener((adapter, view, position) -> openLatestProductDetail(items, adapter, view, position));
        latestRecycler.setAdapter(latestAdapter);
    }

    @Override
    public void showBeingFought(BeingFoughtCenterDataBean beingFoughtBean) {
        showNetworkError();

        // An empty result hides the live-rounds section but leaves the adapter's old items in
        // place. `countDownTask` still scans those items each tick.
        if (beingFoughtBean.getContent().size() == 0) {
            setVisibleById(R.id.being_fought_layout, false);
        } else {
            setVisibleById(R.id.being_fought_layout, true);
            beingFoughtAdapter.setList(beingFoughtBean.getContent());

        }
    }

    @Override
    public void showExchangeGoods(ExchangeGoodsListEntity goods) {
        if (goods.getContent().size() == 0) {
            return;
        }
        exchangeGoodsAdapter.setList(goods.getContent());
    }

    @Override
    public void showLotteryMessages(LotteryMessageBean messages) {
        showNetworkError();
        List<LotteryMessageBean.InfoData> data = new ArrayList<>();
        MarqueeFactory<ConstraintLayout, LotteryMessageBean.InfoData> messageMarqueeFactory = new MessageMarqueeFactory(getHostActivity());
        data.addAll(messages.getContent());
        messageMarqueeFactory.setData(data);
        marqueeView.setMarqueeFactory(messageMarqueeFactory);
        marqueeView.startFlipping();
        marqueeView.setOnItemClickListener(new com.gongwen.marqueen.util.OnItemClickListener<ConstraintLayout, LotteryMessageBean.InfoData>() {
            @Override
            public void onItemClickListener(ConstraintLayout constraintLayout, LotteryMessageBean.InfoData infoData, int i) {
                ARouter.getInstance().build("/lucky/won/notice/list").navigation();
            }
        });
    }


    /**
     * Logged-in users and guests get their page config from different presenter calls. Both end in
     * `showPageConfig`, and `showLoading` is passed through.
     */
    public void loadPageData(boolean showLoading) {
        if (AppState.getInstance().isLoggedIn()) {
            presenter.loadPageConfig(showLoading);
        } else {
            presenter.loadGuestPageConfig(showLoading);
        }
    }

    @Override
    public void showPageConfig(PageConfigEntity pageConfigEntity, boolean isContainFree) {
        {
            showNetworkError();
            banner.setVisibility(View.GONE);
            jgqRecycler.setVisibility(View.GONE);
            setVisibleById(R.id.being_fought_layout, false);
            setVisibleById(R.id.zone_layout, false);
            setVisibleById(R.id.guess_layout, false);
            setVisibleById(R.id.activity_image_layout, false);
            setVisibleById(R.id.tv_zone_title, false);
            setVisibleById(R.id.recommend_recycler, false);
            if (pageConfigEntity == null) {
                return;
            }
            for (int i = 0; i < pageConfigEntity.getMenuList().size(); i++) {
                if (pageConfigEntity.getMenuList().get(i).getTabType() == 2) {
                    List<PageConfigEntity.ItemListData> itemList = pageConfigEntity.getMenuList().get(i).getItemList();
                    for (int j = 0; j < itemList.size(); j++) {
                        if (itemList.get(j).getId() == 9) {
                            this.showBanner(itemList.get(j).getActivityList());
                        } else if (itemList.get(j).getId() == 10) {
                            showJgqList(itemList.get(j).getActivityList());
                            jgqRecycler.setVisibility(View.VISIBLE);
                        } else if (itemList.get(j).getId() == 11) {
                            showActivityImage(itemList.get(j).getActivityList());
                        } else if (itemList.get(j).getId() == 15) {
                            presenter.loadGuessConfig();
                        } else if (itemList.get(j).getId() == 14) {
                            presenter.loadExchangeGoods();
                        } else if (itemList.get(j).getId() == 13) {
                            presenter.loadBeingFought();
                            setVisibleById(R.id.being_fought_layout, true);
                        } else if (itemList.get(j).getId() == 12) {
                            presenter.loadLatestDraws();
                        } else if (itemList.get(j).getId() == 16) {
                            presenter.loadClassifyTags();
                            setVisibleById(R.id.tv_zone_title, true);
                            setVisibleById(R.id.recommend_recycler, true);
                        }
                    }
                    break;
                }
            }
        }
    }


    public void showActivityImage(List<ZoneListBean> activityList) {
        // An empty list hides the image. Otherwise the first entry supplies the picture, the size
        // and the click target.
        if (activityList.size() == 0) {
            activityImage.setVisibility(View.GONE);
        } else {
            // A numeric summary sets both width and height in dp; for example, "60" gives
            // `dp2px(60)` for each side. A non-numeric summary is caught and the layout size is
            // left as it was.
            if (!StringUtils.isEmpty(activityList.get(0).getSummary())) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) activityImage.getLayoutParams();
                int defaultWidthHeight = DensityUtils.dp2px(50);
                try {
                    int widthHeight = Integer.parseInt(activityList.get(0).getSummary());
                    layoutParams.width = layoutParams.height = DensityUtils.dp2px(widthHeight);
                    activityImage.setLayoutParams(layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ImageLoader.load(getHostActivity(), activityList.get(0).getThumb(), activityImage);
            // The listener captures this list, so the click always opens the first entry of the
            // list that was bound last.
            activityImage.setOnClickListener(v -> {
                onActivityImageClick(activityList,v);
            });
        }
    }


    @Override
    public void appendProductList(ProductListContentBean productList) {
        refreshLayout.finishLoadMore();
        if (ListUtils.isEmpty(productList.getContent())) {
            return;
        }
        recommendAdapter.addData(productList.getContent());
    }

    @Override
    public void showProductList(ProductListContentBean productList) {
        this.recommendList = productList.getContent();
        recommendAdapter.setList(recommendList);
        if (recommendList.size() == 0) {
            showEmptyView();
        }
    }

    @Override
    public void hideRefresh() {
        refreshLayout.finishLoadMore();
        pageIndex--;
    }

    @Override
    public void showNetworkError() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * The empty view is inflated once and reused, so its text is set only on the first call.
     */
    public void showEmptyView() {
        if (emptyView == null) {
            emptyView = LayoutInflater.from(getHostActivity()).inflate(R.layout.layout_empty_view, null);
            TextView tipTV = emptyView.findViewById(R.id.layout_empty_tip_tv);
            tipTV.setText(getString(R.string.lottery_activing_not_data));
        }
        recommendAdapter.setEmptyView(emptyView);
    }

    /**
     * `getCount` reads the list passed in, while a tab click reads the field `tagList`.
     * `showClassifyTags` sets both to the same list, so index and tag stay matched.
     */
    public final void initTagIndicator(List<ClassifyTagEntity> tagList) {
        commonNavigator = new CommonNavigator(getHostActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return tagList.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // Mode 1 and the x offset fix the underline's width and inset under each tab;
                // colour, radius and height come from resources.
                indicator.setMode(1);
                indicator.setXOffset(DensityUtils.dp2px(26));
                indicator.setRoundRadius(context.getResources().getDimensionPixelOffset(R.dimen.dp_2));
                indicator.setLineHeight(context.getResources().getDimensionPixelOffset(R.dimen.dp_3));
                indicator.setColors(context.getResources().getColor(R.color.color_FF0000));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                final CommonPagerTitleView titleView = new CommonPagerTitleView(context);
                View customView = LayoutInflater.from(context).inflate(R.layout.item_tab_layout, null);
                TextView textView = customView.findViewById(R.id.tab_text_tv);

                // Sets a 15-size starting text before any selection callback; after that,
                // `onSelected` and `onDeselected` switch between 13 bold and 12 normal.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) context.getResources().getDimensionPixelSize(R.dimen.font_size15));
                textView.setText(tagList.get(index).getTagName());
                titleView.setContentView(customView);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No pager is attached, so the click moves the indicator by hand. Calling
                        // `onPageSelected` and then `onPageScrolled` with zero offset snaps the
                        // underline and title styles to the tapped tab.
                        magicIndicator.onPageSelected(index);
                        magicIndicator.onPageScrolled(index, 0.0F, 0);
                        // The click is reported twice, once without and once with the tag id. The
                        // second report runs after `tagId` is updated, so it carries the new tag.
                        reportClickEvent("ym_cj_home", null, "ck_hor", null, null, null);
                        pageIndex = 1;
                        tagId = ActiveFragment.this.tagList.get(index).getId();
                        reportClickEvent("ym_cj_home", null, "ck_hor", tagId, null, null);
                        presenter.loadProductList(pageIndex, pageSize, tagId,sortType,sortOrder);

                    }
                });
                titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onDeselected(int index, int totalCount) {
                        textView.setTextColor(getResources().getColor(R.color.color_6e6e6e));
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) context.getResources().getDimensionPixelSize(R.dimen.font_size12));
                        textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }

                    @Override
                    public void onEnter(int i, int i1, float v, boolean b) {
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) context.getResources().getDimensionPixelSize(R.dimen.font_size13));
                        textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }

                    @Override
                    public void onLeave(int i, int i1, float v, boolean b) {
                    }
                });

                return titleView;
            }

        });
        magicIndicator.setNavigator(commonNavigator);

    }


    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // The registration check keeps a repeated call from registering twice with EventBus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if(getHostActivity() instanceof LotteryIndexActivity){
            setVisibleById(R.id.iv_back, true);
            setClickListenerById(R.id.iv_back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishHost();
                }
            });
        }
        NestedScrollView scrollView = findView(R.id.bottom_scroll_view);
        latestLayout = findView(R.id.latest_layout);
        latestLayout.setVisibility(View.GONE);
        findViewOrNull(R.id.img_category).setOnClickListener(this::openCategoryList);
        // Taps on the title bar background go to `onDoubleClickScrollTop` with the scroll view
        // found above, so a double tap scrolls the page to the top.
        setBarBackgroundClickListener(v -> onDoubleClickScrollTop(scrollView, v));
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
        setBarBackground(R.color.white);
        setTitleTextWithColor(getString(R.string.home_title_draw), getResources().getColor(R.color.font1));
        setSecondaryAction(true, this::openWishList);
        refreshLayout = findView(R.id.refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                //加载更多
                pageIndex++;
                presenter.loadProductList(pageIndex, pageSize, tagId,sortType,sortOrder);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Outside `LotteryIndexActivity` the host is cast to `HomePageActivity`, which
                // reloads the home data; that data then reaches this fragment through the host.
                if(getHostActivity() instanceof LotteryIndexActivity){
                    loadPageData(true);
                }else {
                    ((HomePageActivity) getHostActivity()).loadHomeData(true);
                }
            }
        });

        banner = findView(R.id.banner);
        activityImage = findView(R.id.activity_image);
        countdownView = findViewOrNull(R.id.guess_countdown);
        priceView = findView(R.id.price_sort_tv);
        winView = findView(R.id.concat_win_tv);
        joinView = findView(R.id.concat_join_tv);
        setClickListenerById(R.id.concat_win_tv, this::toggleWinFilter);
        setClickListenerById(R.id.concat_join_tv, this::toggleJoinFilter);
        setClickListenerById(R.id.price_sort_tv, this::togglePriceSort);
        shaidanLayout = findView(R.id.shai_layout);
        shaidanRecycler = findView(R.id.shaidan_recycler);
        shaidanAdapter = new ShaidanAdapter();
        shaidanRecycler.setAdapter(shaidanAdapter);
        shaidanRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        shaidanLayout.setVisibility(View.GONE);
        jgqRecycler = this.findView(R.id.jgq_recycler);
        jgqAdapter = new JgqListAdapter(jgqList);
        jgqAdapter.setOnItemClickListener((adapter, view, position) -> onJgqItemClick(adapter, view, position));
        jgqRecycler.setAdapter(jgqAdapter);
        setClickListenerById(R.id.tv_more, this::openAllProducts);
        marqueeView = (MarqueeView<ConstraintLayout, LotteryMessageBean.InfoData>) findView(R.id.marquee_view);
        beingFoughtRecycler = findView(R.id.being_fought_recycler);
        //屏幕宽度
        DisplayMetrics dm = new DisplayMetrics();
        // The window width in pixels sizes the exchange, guessing, banner and recommend layouts
        // below, and the screen density scales the guessing card.
        getHostActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        //这是输出宽度
        int width = dm.widthPixels;
        density = dm.density;
        beingFoughtAdapter = new BeingFoughtAdapter(beingFoughtList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getHostActivity(), LinearLayoutManager.HORIZONTAL, false);
        beingFoughtRecycler.setLayoutManager(linearLayoutManager);
        beingFoughtRecycler.setNestedScrollingEnabled(false);
        beingFoughtRecycler.setAdapter(beingFoughtAdapter);
        exchangeRecycler = findView(R.id.exchange_goods_recycler);
        exchangeRecycler.setNestedScrollingEnabled(false);
        // Three columns share the width left after `dp2px(42)` of spacing. For example, a width of
        // 1080 with `dp2px(42)` returning 126 gives (1080 - 126) / 3 = 318 px per item.
        int itemWidth = (width - DensityUtils.dp2px(42)) / 3;
        exchangeGoodsAdapter = new IndexExchangeGoodsAdapter(exchangeGoodsList, itemWidth);
        exchangeRecycler.setLayoutManager(new GridLayoutManager(getHostActivity(), 3));
        exchangeRecycler.setAdapter(exchangeGoodsAdapter);
        ConstraintLayout indexBg = findView(R.id.guess_layout);
        ConstraintLayout.LayoutParams constraintLayout = (ConstraintLayout.LayoutParams) indexBg.getLayoutParams();
        // The card is width / 2.15 tall, enlarged by density / 2.55 on denser screens. For
        // example, width 1080 at density 3.0 gives 502.3 × 1.176 ≈ 590 px; at density 2.0 it stays
        // 502 px.
        if (density > 2.55) {
            constraintLayout.height = (int) ((width / 2.15) * (density / 2.55f));
        } else {
            constraintLayout.height = (int) (width / 2.15);
        }

        indexBg.setLayoutParams(constraintLayout);

        ConstraintLayout.LayoutParams bannerParams=(ConstraintLayout.LayoutParams)banner.getLayoutParams();
        // The banner height follows the width at a 1.9 ratio, so a 1080 px width gives 568 px
        // after truncation.
        bannerHeight=(int)(width / 1.9);
        bannerParams.height=bannerHeight;
        banner.setLayoutParams(bannerParams);
        exchangeGoodsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                ARouter.getInstance().build("/exchange/goods/detail").withString("goodsId", exchangeGoodsAdapter.getData().get(position).getId())
                        .navigation(getHostActivity(), new NavigationCallback());
            }
        });
        setClickListenerById(R.id.exchange_gold_tv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/exchange/goods/list").navigation(getHostActivity(), new NavigationCallback());
            }
        });
        // Live rounds always open the join-detail page, using the round's own id as `periodId` and
        // its goods id as `productId`.
        beingFoughtAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                ARouter.getInstance().build("/lottery/product/join/detail")
                        .withString("productId", beingFoughtAdapter.getData().get(position).getGoodsId())
                        .withString("periodId", beingFoughtAdapter.getData().get(position).getId())
                        .withString("cycle", beingFoughtAdapter.getData().get(position).getCycle())
                        .navigation();
            }
        });
        recommendRecycler = findView(R.id.recommend_recycler);
        recommendRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recommendRecycler.setNestedScrollingEnabled(false);
        recommendList = new ArrayList<>();
        // Two staggered columns share the width left after `dp2px(60)` of spacing. For example,
        // 1080 px with 180 px of spacing gives 450 px per item.
        int recommendItemWidth = (width - DensityUtils.dp2px(60)) / 2;
        recommendAdapter = new DrawHomeGoodsListAdapter(recommendList, recommendItemWidth, new DrawHomeGoodsListAdapter.OnWishAddedListener() {
            @Override
            public void onWishAdded() {
                new XToast<>(getHostActivity())
                        .setDuration(500)
                        .setContentView(R.layout.dialog_tip)
                        .setText(android.R.id.message, getString(R.string.dialog_wish_added))
                        .setGravity(Gravity.CENTER)
                        .show();
            }
        });
        recommendRecycler.setAdapter(recommendAdapter);
        recommendAdapter.setOnItemChildClickListener((adapter, view, position) -> onRecommendItemChildClick(adapter, view, position));
        // Item taps use the same category-20 rule as the cart icon in `onRecommendItemChildClick`.
        recommendAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                if (recommendAdapter.getData().get(position).getCategory() == 20) {
                    ARouter.getInstance().build("/lottery/product/join/detail")
                            .withString("productId", recommendAdapter.getData().get(position).getId())
                            .withString("periodId", recommendAdapter.getData().get(position).getPeriodId())
                            .withString("cycle", recommendAdapter.getData().get(position).getCycle())
                            .navigation();
                } else {
                    openGoodsDetail(recommendAdapter.getData().get(position).getId());
                }
            }
        });
        setClickListenerById(R.id.announce_more_tv, this::openAnnouncedList);
        setClickListenerById(R.id.btn_home_item_share, this::openHomeShare);
        // A `Timer` cannot be restarted once cancelled, so any earlier one is cancelled and a
        // fresh one is created. This stops a second view creation from leaving two timers posting
        // ticks.
        if (timer != null) {
            //必须要取消之前的。
            timer.cancel();
        }
        timer = new Timer();
        // Ticks start at once and repeat every 1000 ms. Each tick only posts `countDownTask` to
        // the handler, so the scan runs on the handler's thread rather than the timer thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(countDownTask);
            }
        }, 0, 1000);
    }

    private void openAnnouncedList(View view) {
        ARouter.getInstance().build("/waiting/draw").navigation();
        reportClickEvent("ym_cj_home", null, "ck_announced_more", null, null, null);
    }

    /**
     * Reports the product click with its id, then opens the detail page; the recommend feed
     * reaches it for every category except 20.
     */
    public final void openGoodsDetail(String id) {
        reportClickEvent("ym_cj_home", null, "ck_goods", id, null, null);
        ARouter.getInstance().build("/lottery/product/detail")
                .withString("productId", id)
                .navigation();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering is wrapped in a catch, so a view destroyed without registration does not
        // crash.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flipping follows visibility: it starts here and stops in `onStop`. `marqueeView` is assigned
     * in `initViews`, which must have run before this.
     */
    @Override
    public void onStart() {
        super.onStart();
        marqueeView.startFlipping();
    }

    @Override
    public void onStop() {
        super.onStop();
        marqueeView.stopFlipping();
    }


    @Override
    public void hideProgress() {
        new XToast<>(getHostActivity())
                .setDuration(1500)
                .setContentView(R.layout.dialog_tip)
                .setAnimStyle(android.R.style.Animation_Translucent)
                .setText(android.R.id.message, getString(R.string.lottery_draw_closed))
                .setGravity(Gravity.TOP)
                .setYOffset((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics())).show();
    }
}
