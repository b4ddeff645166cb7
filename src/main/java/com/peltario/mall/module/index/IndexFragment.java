/*
 * Builds the home tab screen as one two-column staggered product grid. A separately inflated
 * header view is attached as that grid's first row and holds every other section. initViews
 * computes pixel sizes from the display width, looks up the header's views and wires adapters and
 * listeners; loadData relies on those fields, so initViews has to run first. loadData resets
 * paging, asks the presenter for products, the latest list and the recommend list, then hides
 * every config-driven section and shows only those listed by the host activity's page config.
 * Results come back through the IndexView callbacks. Clicks report an event and then open a route,
 * a chat page or the login page.
 */
package com.peltario.mall.module.index;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import b4.IndexPresenter;
import b4.IndexView;

import org.greenrobot.eventbus.EventBus;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltario.mall.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.util.BannerUtils;
import com.peltario.mall.base.BaseBarFragment;
import com.peltario.mall.entity.DrawGLatestListSubEntity;
import com.peltario.mall.entity.PageConfigEntity;
import com.peltario.mall.entity.ProductListContentBean;
import com.peltario.mall.entity.RecommendListBean;
import com.peltario.mall.entity.ZoneListBean;
import com.peltario.mall.module.home.HomePageActivity;
import com.peltario.mall.module.index.adapter.HomeLatestAdapter;
import com.peltario.mall.module.index.adapter.HomeRecommendAdapter;
import com.peltario.mall.module.index.adapter.TodaySpecialListAdapter;
import com.peltario.mall.module.index.adapter.WonderfulListAdapter;
import com.peltario.mall.module.index.adapter.ZoneListAdapter;
import com.peltario.mall.module.lottery.adapter.JgqListAdapter;
import com.peltario.mall.module.product.index.adapter.ImageNetAdapter;
import com.peltario.mall.widget.RadiusImageView;
import com.peltario.mall.widget.gallery.GalleryLayoutManager;
import com.peltario.mall.widget.gallery.GalleryTransformer;

import event.EventMessage;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.android.arouter.launcher.ARouter;

import mvp.InjectPresenter;

import util.DensityUtils;
import util.ImageLoader;
import util.ListUtils;
import utils.ScreenConstants;
import util.StringUtils;

import com.gyf.immersionbar.ImmersionBar;

import com.hjq.xtoast.XToast;
import i6.ChatActionHelper;
import app.core.AppState;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * 首页
 */
public class IndexFragment extends BaseBarFragment implements IndexView {
    /**
     * Created together with the fragment and handed this fragment as its view, so it already
     * exists when initViews and loadData call it.
     */
    @InjectPresenter
    public IndexPresenter presenter = new IndexPresenter(this);

    public static final String TAG = IndexFragment.class.getName();

    //推荐精选部分
    public RecyclerView recommendTopRecycler, recommendBottomRecycler;
    //今日精选
    public RecyclerView todaySpecialRecycler;
    //猜你喜欢
    public RecyclerView wonderfulRecycler;
    //分区
    public RecyclerView zoneRecycler;
    //刷新组件
    public SmartRefreshLayout refreshLayout;
    //分区适配器
    public ZoneListAdapter zoneAdapter;
    //今日精选适配器
    public TodaySpecialListAdapter todaySpecialAdapter;
    //猜你喜欢适配器
    public WonderfulListAdapter wonderfulAdapter;
    //分区数据
    public List<ZoneListBean> zoneList = new ArrayList<>();
    //猜你喜欢数据
    public List<RecommendListBean> recommendList = new ArrayList<>();
    //猜你喜欢
    public int pageIndex = 1;
    /**
     * Page size for both the first product request in loadData and every load-more request.
     */
    public int pageSize = 10;
    /**
     * Header inflated from main_fragment_home_tab in initViews and added as the product adapter's
     * header; most bind methods find their views in it rather than in the fragment layout.
     */
    public View rootView;
    //浮动图标
    public ImageView floatImageView;

    public Banner banner;
    /**
     * Backing list handed to jgqAdapter; bindJgqList replaces the adapter's contents through
     * setList rather than changing this list directly.
     */
    public List<ZoneListBean> jgqList = new ArrayList<>();
    public RecyclerView jgqRecycler;
    public JgqListAdapter jgqAdapter;
    public LinearLayout recommendContainer;
    public LinearLayout latestContainer;
    /**
     * The width fields below are all set by computeSizes from the display width;
     * bindTodaySpecialList treats a zero gridItemWidth as "sizes not computed yet".
     */
    public int gridItemWidth;
    public int wonderfulItemWidth;
    public int zoneItemWidth;
    public int bannerHeight;
    /**
     * 24% of the display width; applyCardSizes uses it for the two side-by-side activity boxes and
     * as the base for the card image height.
     */
    public int columnWidth;
    public int panelWidth;
    /**
     * 43% of the display width, used by applyCardSizes for the product_image box and its label.
     */
    public int cardWidth;

    @Override
    public int getLayoutId() {
        return R.layout.main_fragment_index;
    }

    /**
     * Reuses the view getView returns when there is one; otherwise it inflates the bar base layout
     * and adds the action bar to it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getView();
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_bar_base, container, false);
            inflateActionBar(inflater, view);
        }
        // Whichever root was chosen, the page layout is then inflated into its content_container.
        View.inflate(getHostActivity(), getLayoutId(), view.findViewById(R.id.content_container));
        return view;
    }

    @Override
    public void loadData() {
        System.out.println("index load");
        // Paging restarts at page 1 on every load. loadMoreWonderful requests the page after
        // pageIndex, and pageIndex advances once that page has been bound.
        pageIndex = 1;
        //加载猜你喜欢
        presenter.loadProducts(pageIndex, pageSize, false);
        //加载最新揭晓
        presenter.loadLatestList();
        //加载推荐精选
        presenter.loadRecommendList();

        //活动配置
        PageConfigEntity pageConfig = ((HomePageActivity) this.getHostActivity()).getPageConfig();
        // Every config-driven section is hidden first, so a section shows only when the current
        // config lists an item that binds it; a reload whose config drops an item leaves that
        // section hidden.
        banner.setVisibility(View.GONE);
        jgqRecycler.setVisibility(View.GONE);
        rootView.findViewById(R.id.banner_two).setVisibility(View.GONE);
        rootView.findViewById(R.id.constraintLayout7).setVisibility(View.GONE);
        rootView.findViewById(R.id.leftLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.activity_image).setVisibility(View.GONE);
        rootView.findViewById(R.id.zone_title_view).setVisibility(View.GONE);
        rootView.findViewById(R.id.activity3View).setVisibility(View.GONE);
        rootView.findViewById(R.id.activity4View).setVisibility(View.GONE);
        // With no page config every section above stays hidden, while the three presenter requests
        // already sent still go out.
        if (pageConfig == null) {return;}
        // Only the first menu entry whose tabType is 1 is used; the return after its block ends
        // the scan, so later entries are ignored.
        for (int i = 0; i < pageConfig.getMenuList().size(); i++) {
            if (pageConfig.getMenuList().get(i).getTabType() == 1) {
                List<PageConfigEntity.ItemListData> menuItems = pageConfig.getMenuList().get(i).getItemList();
                boolean left = false;
                boolean right = false;
                // This first pass only records whether items with id 3 and id 4 are present, so
                // the two side-by-side boxes can be arranged before anything is bound.
                for (int j = 0; j < menuItems.size(); j++) {
                    if (menuItems.get(j).getId() == 3) {
                        left = true;
                    } else if (menuItems.get(j).getId() == 4) {
                        right = true;
                    }
                }
                // With only id 3, constraintLayout7 becomes INVISIBLE and keeps its space. With
                // only id 4, banner_two becomes INVISIBLE, although bindActivityBanners later
                // makes both boxes VISIBLE when its list is not empty.
                if (left && !right) {
                    //单边显示,另一边隐藏
                    rootView.findViewById(R.id.constraintLayout7).setVisibility(View.INVISIBLE);
                } else if (!left && right) {
                    rootView.findViewById(R.id.banner_two).setVisibility(View.INVISIBLE);
                }
                // This second pass binds each item by its id. Ids not matched here are skipped; if
                // an id repeats, the later item rebinds the same views and wins.
                for (int j = 0; j < menuItems.size(); j++) {

                    if (menuItems.get(j).getId() == 1) {

                        bindBanner(menuItems.get(j).getActivityList());

                    } else if (menuItems.get(j).getId() == 5) {

                        rootView.findViewById(R.id.zone_title_view).setVisibility(View.VISIBLE);

                        zoneAdapter.setList(menuItems.get(j).getActivityList());
                        zoneRecycler.setVisibility(View.VISIBLE);
                        zoneRecycler.setVisibility(View.GONE);
                        rootView.findViewById(R.id.zone_container1).setVisibility(View.VISIBLE);
                        // j is copied into an effectively final local so the lambdas can capture
                        // it; on click they read activity entries 0 and 1 of that menu item.
                        int zoneIndex = j;
                        rootView.findViewById(R.id.zone_image1).setOnClickListener((v)->onActivityTopClick(menuItems, zoneIndex, v));
                        rootView.findViewById(R.id.zone_image2).setOnClickListener((v)->onActivitySecondClick(menuItems, zoneIndex, v));
                    } else if (menuItems.get(j).getId() == 3) {

                        bindActivityOne(menuItems.get(j).getActivityList());
                    } else if (menuItems.get(j).getId() == 4) {

                        bindActivityBanners(menuItems.get(j).getActivityList());
                    } else if (menuItems.get(j).getId() == 6) {
                        // bindTodaySpecialList acts only on a call for zone "7"; the left image is
                        // bound right away, without waiting for that request.
                        presenter.loadZoneProducts("7", "8");
                        bindLeftImage(menuItems.get(j).getActivityList());
                    } else if (menuItems.get(j).getId() == 2) {

                        bindJgqList(menuItems.get(j).getActivityList());
                    } else if (menuItems.get(j).getId() == 8) {

                        bindFloatImage(menuItems.get(j).getActivityList());
                    } else if (menuItems.get(j).getId() == 7) {
                        bindActivityImage(menuItems.get(j).getActivityList());
                    }
                }
                return;
            }
        }
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // The order below matters: computeSizes runs first because applyCardSizes, the zone and
        // product adapters and the banner height all read the widths it computes.
        setBarVisible(false);
        setBarBackground(R.color.bar_background);
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
        setTitleVisible(false);
        //计算列表项宽度
        computeSizes();
        // Inflated with no parent because it is later given to wonderfulAdapter as a header and
        // scrolls with the product grid.
        rootView = LayoutInflater.from(getHostActivity()).inflate(R.layout.main_fragment_home_tab, null);
        ConstraintLayout headLayout = rootView.findViewById(R.id.appBarLayout);
        View statusBar = rootView.findViewById(R.id.stauds_bar);
        ConstraintLayout.LayoutParams lf = (ConstraintLayout.LayoutParams)statusBar.getLayoutParams();
        // The status bar spacer takes the status bar height, so the header content starts below
        // it.
        lf.height = ScreenConstants.statusBarHeight;
        statusBar.setLayoutParams(lf);
        headLayout.setBackgroundResource(0);
        // 应用卡片尺寸到布局
        applyCardSizes();
        refreshLayout = findView(R.id.refreshLayout);
        // Pull-up loading on the refresh layout is off; paging runs through the product adapter's
        // load-more module instead.
        refreshLayout.setEnableLoadMore(false);
        banner = rootView.findViewById(R.id.banner);
        latestContainer = rootView.findViewById(R.id.latestLotteryContainer);
        // Hidden until showLatestList receives a non-empty list.
        latestContainer.setVisibility(View.GONE);
        recommendContainer = rootView.findViewById(R.id.recommendContainer);
        // Hidden until bindRecommendList is called.
        recommendContainer.setVisibility(View.GONE);
        recommendTopRecycler = rootView.findViewById(R.id.recommendTopRecycler);
        recommendBottomRecycler = rootView.findViewById(R.id.recommendBottomRecycler);
        floatImageView=findView(R.id.float_image);
        rootView.findViewById(R.id.catory_more).setOnClickListener((view)->openCategoryList(view));
        jgqRecycler = rootView.findViewById(R.id.qualified_grid);
        jgqAdapter = new JgqListAdapter(jgqList);
        jgqAdapter.setOnItemClickListener((adapter, view, position)->onJgqItemClick(adapter, view, position));
        jgqRecycler.setAdapter(jgqAdapter);
        refreshLayout.setOnRefreshListener((refreshLayout -> onPullRefresh(refreshLayout)));

        zoneRecycler = rootView.findViewById(R.id.zone_list_grid);
        // Four-column grid; nested scrolling is off because the grid sits inside the header of the
        // outer product list.
        zoneRecycler.setLayoutManager(new GridLayoutManager(getHostActivity(), 4));
        zoneRecycler.setNestedScrollingEnabled(false);
        zoneAdapter = new ZoneListAdapter(zoneList, zoneItemWidth);
        zoneRecycler.setAdapter(zoneAdapter);
        zoneAdapter.setOnItemClickListener((adapter, view, position) -> onZoneItemClick(adapter, view, position));
        todaySpecialRecycler = rootView.findViewById(R.id.today_recycler);
        // Two spans for the product grid, which loads items of different heights.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, GridLayoutManager.VERTICAL);
        wonderfulRecycler = findView(R.id.wonderful_recommend_grid);
        wonderfulRecycler.setLayoutManager(manager);
        wonderfulRecycler.setNestedScrollingEnabled(false);
        wonderfulRecycler.setHasFixedSize(false);
        RecyclerView.ItemDecoration spaceItemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adapter position 0 is the header added below, so it gets no offsets.
                if (parent.getChildAdapterPosition(view) == 0) {
                    return;
                }
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                int spanIndex = layoutParams.getSpanIndex();
                // Only the outer side of each column gets 8dp. Span 0 gets 8dp on the left and
                // span 1 gets 8dp on the right, so nothing is added between the two columns.
                if (spanIndex == 0) {
                    outRect.left = DensityUtils.dp2px(8);
                    outRect.right = DensityUtils.dp2px(0);
                } else {
                    outRect.left = DensityUtils.dp2px(0);
                    outRect.right = DensityUtils.dp2px(8);
                }
            }
        };
        wonderfulRecycler.addItemDecoration(spaceItemDecoration);

        wonderfulAdapter = new WonderfulListAdapter(recommendList, wonderfulItemWidth);
        // With rootView as the header, all sections and the products scroll as one RecyclerView.
        wonderfulAdapter.addHeaderView(rootView);
        wonderfulRecycler.setAdapter(wonderfulAdapter);
        wonderfulAdapter.setOnItemClickListener((adapter, view, position) -> onWonderfulItemClick(adapter, view, position));
        //设置加载更多监听
        wonderfulAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> loadMoreWonderful());
        //点击搜索
        rootView.findViewById(R.id.appBarLayout).setOnClickListener((view)->openSearch(view));
        //设置banner高度
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)banner.getLayoutParams();
        // bannerHeight keeps the banner at a fixed ratio of the display width; see computeSizes.
        params.height = bannerHeight;
        banner.setLayoutParams(params);
    }




    @Override
    public View inflateActionBar(LayoutInflater inflater, View rootView) {
        // Shows the action bar container and adds the bar layout to it; it returns the root that
        // was passed in, not the bar view.
        FrameLayout container = rootView.findViewById(R.id.action_bar_container);
        container.setVisibility(View.VISIBLE);


        View view = inflater.inflate(getActionBarLayoutId(), container, false);
        container.addView(view);
        ScreenConstants.fitStatusBar(view);

        return rootView;
    }

    /**
     * An empty list hides the image. Otherwise it shows the first item's thumb, and a click routes
     * that item through handleZoneClick.
     */
    public void bindActivityImage(List<ZoneListBean> itemList){
        if (itemList.size() == 0) {
            ((ImageView)rootView.findViewById(R.id.activity_image)).setVisibility(View.GONE);
            return;
        }
        ImageView image = rootView.findViewById(R.id.activity_image);
        image.setVisibility(View.VISIBLE);
        ImageLoader.displayImage(getHostActivity(), itemList.get(0).getThumb(), image);
        image.setOnClickListener((v)->onSingleZoneClick(itemList, v));
    }

    /**
     * Does nothing for an empty list. product_image is not in loadData's reset, so it keeps
     * whatever an earlier bind set. It shows the first item's name and thumb with 15dp corners on
     * all four sides.
     */
    public void bindActivityOne(List<ZoneListBean> itemList){
        if (!ListUtils.isEmpty(itemList)) {
            rootView.findViewById(R.id.product_image).setVisibility(View.VISIBLE);
            TextView label = rootView.findViewById(R.id.product_label);
            label.setText(itemList.get(0).getName());
            RadiusImageView image = rootView.findViewById(R.id.product_e);
            int r = DensityUtils.dp2px(15);
            image.setRadius(r, r, r, r);
            ImageLoader.displayImage(getHostActivity(), itemList.get(0).getThumb(), image);
            rootView.findViewById(R.id.product_image).setOnClickListener((v)->onActivityOneClick(itemList, v));
        }
    }

    /**
     * The first item fills box one with its label, image and click. Box two is made visible in
     * every non-empty case but is filled and clickable only when a second item exists; items past
     * index 1 are ignored.
     */
    public void bindActivityBanners(List<ZoneListBean> itemList){
        if (itemList.size() == 0) {
            rootView.findViewById(R.id.banner_two).setVisibility(View.GONE);
            rootView.findViewById(R.id.constraintLayout7).setVisibility(View.GONE);
            return;
        }
        rootView.findViewById(R.id.banner_two).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.constraintLayout7).setVisibility(View.VISIBLE);
        TextView label1 = rootView.findViewById(R.id.banner_label_one);
        TextView label2 = rootView.findViewById(R.id.banner_label_two);
        label1.setText(itemList.get(0).getName());
        RadiusImageView image1 = rootView.findViewById(R.id.image_banner_one);
        int r = DensityUtils.dp2px(15);
        image1.setRadius(r, r, r, r);
        ImageLoader.displayImage(getHostActivity(), itemList.get(0).getThumb(), image1);
        rootView.findViewById(R.id.banner_two).setOnClickListener((v)->onBannerFirstClick(itemList, v));
        if (itemList.size() > 1) {
            label2.setText(itemList.get(1).getName());
            RadiusImageView image2 = rootView.findViewById(R.id.image_banner_two);
            image2.setRadius(r, r, r, r);
            ImageLoader.displayImage(getHostActivity(), itemList.get(1).getThumb(), image2);
            rootView.findViewById(R.id.constraintLayout7).setOnClickListener((v)->onBannerSecondClick(itemList, v));
        }
    }

    /**
     * Same pattern as bindActivityImage for the leftLayout image: it shows the first item's thumb,
     * routes a click through handleZoneClick, and hides the image for an empty list.
     */
    public void bindLeftImage(List<ZoneListBean> itemList){
        if (itemList.size() == 0) {
            ((ImageView)rootView.findViewById(R.id.leftLayout)).setVisibility(View.GONE);
            return;
        }
        ImageView image = rootView.findViewById(R.id.leftLayout);
        image.setVisibility(View.VISIBLE);
        ImageLoader.displayImage(getHostActivity(), itemList.get(0).getThumb(), image);
        image.setOnClickListener((v)->onZoneImageClick(itemList, v));
    }
    /**
     * 应用卡片统一尺寸
     */
    public final void applyCardSizes() {
        // 框1: banner_two
        LinearLayout box1 = rootView.findViewById(R.id.banner_two);
        // Both activity boxes take columnWidth, so they line up with each other.
        ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams)box1.getLayoutParams();
        params1.width = columnWidth;
        box1.setLayoutParams(params1);
        LinearLayout box2 = rootView.findViewById(R.id.constraintLayout7);
        ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams)box2.getLayoutParams();
        params2.width = columnWidth;
        box2.setLayoutParams(params2);
        LinearLayout box3 = rootView.findViewById(R.id.product_image);
        ConstraintLayout.LayoutParams params3 = (ConstraintLayout.LayoutParams)box3.getLayoutParams();
        params3.width = cardWidth;
        box3.setLayoutParams(params3);
        TextView labelLayout = rootView.findViewById(R.id.product_label);
        ConstraintLayout.LayoutParams params4 = (ConstraintLayout.LayoutParams)labelLayout.getLayoutParams();
        // The label is 30dp wider than its card.
        params4.width = cardWidth + DensityUtils.dp2px(30);
        labelLayout.setLayoutParams(params4);
        // 统一设置活动卡片图片高度
        int ci = (int)((columnWidth - DensityUtils.dp2px(12)) * 1.16f);
        // The three card images share one height, (columnWidth - 12dp) * 1.16, truncated. For a
        // 1080px display where 12dp is 36px: columnWidth is 259, so the height is (259 - 36) *
        // 1.16 = 258.68, stored as 258.
        RadiusImageView bannerOneImg = rootView.findViewById(R.id.image_banner_one);
        LinearLayout.LayoutParams imgParams1 = (LinearLayout.LayoutParams)bannerOneImg.getLayoutParams();
        imgParams1.height = ci;
        bannerOneImg.setLayoutParams(imgParams1);

        RadiusImageView bannerTwoImg = rootView.findViewById(R.id.image_banner_two);
        LinearLayout.LayoutParams imgParams2 = (LinearLayout.LayoutParams)bannerTwoImg.getLayoutParams();
        imgParams2.height = ci;
        bannerTwoImg.setLayoutParams(imgParams2);

        RadiusImageView productImg = rootView.findViewById(R.id.product_e);
        LinearLayout.LayoutParams imgParams3 = (LinearLayout.LayoutParams)productImg.getLayoutParams();
        imgParams3.height = ci;
        productImg.setLayoutParams(imgParams3);
    }

    private void openSearch(View v) {
        // Reports the click before navigating to the search route.
        reportClickEvent("ym_home", null, "ck_home_search", null, null, null);
        ARouter.getInstance().build("/product/search").navigation();
    }

    private void loadMoreWonderful() {
        // Asks for the page after pageIndex without changing pageIndex itself; bindProducts
        // advances it when that page is bound.
        presenter.loadProducts(pageIndex + 1, pageSize, true);
    }

    @Override
    public void showLatestList(List<DrawGLatestListSubEntity> drawDataList) {
        // A null or empty list hides the section instead of binding it.
        if (drawDataList == null || drawDataList.size() == 0) {
            latestContainer.setVisibility(View.GONE);
            return;
        }
        bindLatestList(drawDataList);
    }

    @Override
    public void bindRecommendList(List<RecommendListBean> recommendList) {
        recommendContainer.setVisibility(View.VISIBLE);
        recommendTopRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recommendBottomRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        List<RecommendListBean> topGroup = new ArrayList<>();
        List<RecommendListBean> bottomGroup = new ArrayList<>();
        try {
            for (int i = 0; i < 4 && i < recommendList.size(); i++) {
                topGroup.add(recommendList.get(i));
            }
            for (int i = 4; i < recommendList.size(); i++) {
                bottomGroup.add(recommendList.get(i));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        HomeRecommendAdapter topAdapter = new HomeRecommendAdapter(topGroup);
        HomeRecommendAdapter bottomAdapter = new HomeRecommendAdapter(bottomGroup);

        recommendTopRecycler.setAdapter(topAdapter);
        recommendBottomRecycler.setAdapter(bottomAdapter);
        // Each click handler gets its own group list, so the adapter position indexes within that
        // group.
        topAdapter.setOnItemClickListener((adapter, view, position) -> onRecommendTopClick(topGroup, adapter, view, position));
        bottomAdapter.setOnItemClickListener((adapter, view, position1) -> onRecommendBottomClick(bottomGroup, adapter, view, position1));
    }

    @Override
    public void bindProducts(ProductListContentBean productListContentBean,boolean isLoadMore) {
        // A load-more result appends and advances pageIndex; any other result replaces the list.
        // Starting from page 1, a load more asks for page 2, binding it sets pageIndex to 2, and
        // the next request asks for page 3.
        if (isLoadMore) {
            pageIndex++;
            wonderfulAdapter.addData(productListContentBean.getContent());
        }else{
            wonderfulAdapter.setList(productListContentBean.getContent());
        }
    }

    @Override
    public void bindTodaySpecialList(String zoneId,List<RecommendListBean> todayList) {
        //计算列表项宽度
        if (gridItemWidth == 0) {
            // Recomputes the widths when this arrives before computeSizes has filled them.
            computeSizes();
        }
        // Only zone "7" is handled; an empty list returns early and leaves any previous adapter in
        // place.
        if (zoneId.equals("7")) {

            if (ListUtils.isEmpty(todayList)) {
                return;
            }
            int offset = 2;
            // attach gets offset 2, or 0 when there are two items or fewer.
            if (todayList.size() <= 2) {
                offset = 0;
            }
            GalleryLayoutManager layoutManager = new GalleryLayoutManager(0);
            layoutManager.attach(todaySpecialRecycler, offset);
            layoutManager.setItemTransformer(new GalleryTransformer());
            todaySpecialAdapter = new TodaySpecialListAdapter(todayList);
            todaySpecialRecycler.setAdapter(todaySpecialAdapter);
            todaySpecialAdapter.setOnItemClickListener((adapter, view, position1) -> onTodaySpecialClick(adapter, view, position1));
        }
    }

    @Override
    public void finishRefresh() {
        // Only stops an active refresh, so calls made when no pull-to-refresh is running do
        // nothing.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void showTipDialog() {
        // Shows a 1.5-second copy-success tip at the top, offset by 80dp converted to pixels for
        // the current display density.
        new XToast<>(getHostActivity()).setDuration(1500).setContentView(R.layout.common_copy_tip).setAnimStyle(android.R.style.Animation_Translucent).setText(android.R.id.message, getString(R.string.common_copy_success)).setGravity(Gravity.TOP).setYOffset((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics())).show();

    }

    @Override
    public void loadMoreComplete() {
        // The three load-more callbacks below forward the presenter's result to the adapter's
        // load-more module, which decides whether another loadMoreWonderful can fire.
        wonderfulAdapter.getLoadMoreModule().loadMoreComplete();
    }

    @Override
    public void loadMoreFail() {
        wonderfulAdapter.getLoadMoreModule().loadMoreFail();
    }

    @Override
    public void loadMoreEnd() {
        wonderfulAdapter.getLoadMoreModule().loadMoreEnd();
    }

    /**
     * Called by HomePageActivity when the page config cannot be loaded; ends the pull refresh.
     */
    public void showNetworkError() {
        // Ending the pull refresh here keeps the spinner from running on after a failed config
        // load.
        finishRefresh();
    }
    private void onTodaySpecialClick(BaseQuickAdapter adapter, View view, int position) {
        // Reports the item, scrolls the carousel to it, then opens the product detail for the same
        // id.
        reportClickEvent("ym_home", null, "ck_goods", todaySpecialAdapter.getData().get(position).getId(), null, null);
        todaySpecialRecycler.smoothScrollToPosition(position);
        //获取项目id
        ARouter.getInstance().build("/product/detail").withString("productId", todaySpecialAdapter.getData().get(position).getId()).navigation();
    }

    private void onFloatImageClick(List<ZoneListBean> itemList, View view) {
        // Reports the float-icon click, then routes the first configured item through
        // handleZoneClick.
        reportClickEvent("ym_home", null, "ck_sign_float", null, null, null);
        handleZoneClick(itemList.get(0), 0);
    }

    public void bindFloatImage(List<ZoneListBean> itemList){
        //float_image
        if (itemList.size() == 0) {
            floatImageView.setVisibility(View.GONE);
        } else {
            if (!StringUtils.isEmpty(itemList.get(0).getSummary())) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) floatImageView.getLayoutParams();
                int px = DensityUtils.dp2px(50);
                try {
                    // A summary that is not an integer throws here; the stack trace is printed and
                    // the current size is kept.
                    int ps = Integer.parseInt(itemList.get(0).getSummary());
                    lp.width = lp.height = DensityUtils.dp2px(ps);
                    floatImageView.setLayoutParams(lp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ImageLoader.loadImage(getHostActivity(), itemList.get(0).getThumb(), floatImageView);
            floatImageView.setOnClickListener((v)->onFloatImageClick(itemList, v));
        }
    }

    /**
     * Static, so it uses only its arguments. The position indexes the group list bound in
     * bindRecommendList; the same holds for the bottom handler.
     */
    public static void onRecommendTopClick(List<RecommendListBean> recommendList, BaseQuickAdapter adapter, View view, int position) {
        ARouter.getInstance().build("/lottery/product/detail").withString("productId", recommendList.get(position).id).navigation();
    }

    public static void onRecommendBottomClick(List<RecommendListBean> recommendList, BaseQuickAdapter adapter, View view, int position) {
        ARouter.getInstance().build("/lottery/product/detail").withString("productId", recommendList.get(position).id).navigation();
    }

    public final void bindLatestList(List<DrawGLatestListSubEntity> drawDataList) {
        // The countdown fields come from the first entry's selectingTime. The text after its first
        // space is split on ':', so "x 12:30:45" gives "12", "30" and "45". A missing space or
        // fewer than three parts is rethrown as a RuntimeException.
        latestContainer.setVisibility(View.VISIBLE);
        try {
            String[] time = drawDataList.get(0).selectingTime.split(" ")[1].split(":");
            ((TextView)rootView.findViewById(R.id.hour)).setText(time[0]);
            ((TextView)rootView.findViewById(R.id.minute)).setText(time[1]);
            ((TextView)rootView.findViewById(R.id.seconds)).setText(time[2]);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        RecyclerView recyclerView = rootView.findViewById(R.id.drawLatestRecycler);
        // A two-column grid; the item click opens the lottery detail for the tapped entry's
        // goodsId.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        BaseQuickAdapter adapter = new HomeLatestAdapter(drawDataList);
        adapter.setOnItemClickListener((adapter1, view, position)->openLotteryLatestDetail(drawDataList, adapter1, view, position));
        recyclerView.setAdapter(adapter);
    }

    public void bindBanner(List<ZoneListBean> itemList) {
        // A null list returns and leaves the banner hidden by loadData's reset. An empty list is
        // still bound and makes the banner visible.
        if (itemList == null) {
            return;
        }
        banner.setVisibility(View.VISIBLE);
        banner.setAdapter(new ImageNetAdapter(itemList, 20));
        // Rectangle indicators with 4dp spacing and square corners.
        banner.setIndicator(new RectangleIndicator(getHostActivity()));
        banner.setIndicatorSpace(BannerUtils.dp2px(4));
        banner.setIndicatorRadius(0);
        banner.setOnBannerListener((data, position)->onBannerClick(itemList, data, position));

    }

    public static void openLotteryLatestDetail(List<DrawGLatestListSubEntity> drawDataList, BaseQuickAdapter adapter, View view, int position) {
        // Static; the position indexes the same list the adapter was built from.
        ARouter.getInstance().build("/lottery/product/detail").withString("productId", drawDataList.get(position).goodsId).navigation();
    }

    private void onBannerClick(List<ZoneListBean> itemList, Object adapter, int position) {
        // Type 2 opens a chat page and type 1 opens the web view; any other type only records the
        // click. A type 1 link whose page contains "?token=" goes to login instead while no user
        // is logged in.
        reportClickEvent("ym_home", null, "ck_home_banner", itemList.get(position).getId(), null, "2");
        if (itemList.get(position).getType() == 2) {
            //去客服
            ChatActionHelper.getInstance().openPage(itemList.get(position).getPage());
        } else if (itemList.get(position).getType() == 1) {
            if (itemList.get(position).getPage().contains("?token=")) {
                if (!AppState.getInstance().isLogin()) {
                    //拦截
                    ARouter.getInstance().build("/login/login").navigation();
                    return;
                }
            }
            ARouter.getInstance().build("/web/view").withString("url", itemList.get(position).getPage()).withString("title", itemList.get(position).getName()).navigation();
        }
    }

    private void onJgqItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the tapped item from the adapter's current data, so it matches the list set by
        // bindJgqList.
        handleZoneClick(jgqAdapter.getData().get(position), position);

    }

    public void bindJgqList(List<ZoneListBean> itemList) {
        // Exactly five items give one row of five columns; any other count uses four. For example,
        // 8 items give two rows of four.
        int spanCount = itemList.size() != 5 ? 4 : 5;
        jgqRecycler.setLayoutManager(new GridLayoutManager(getHostActivity(), spanCount));
        jgqRecycler.setVisibility(View.VISIBLE);
        jgqAdapter.setList(itemList);
    }

    public final void handleZoneClick(ZoneListBean bean, int position) {
        // Every caller logs this event too, on top of any event it reported itself. The routing
        // then follows the same type 1 and type 2 rules as onBannerClick.
        reportClickEvent("ym_home", null, "ck_home_jgq", bean.getId(), null, "7");
        if (bean.getType() == 2) {
            //去客服
            ChatActionHelper.getInstance().openPage(bean.getPage());
        } else if (bean.getType() == 1) {
            if (bean.getPage().contains("?token=")) {
                if (!AppState.getInstance().isLogin()) {
                    //拦截
                    ARouter.getInstance().build("/login/login").navigation();
                    return;
                }
            }
            ARouter.getInstance().build("/web/view").withString("url", bean.getPage()).withString("title", bean.getName()).navigation();
        }
    }

    private void openCategoryList(View view) {
        // Navigates with the host activity as context.
        ARouter.getInstance().build("/product/category/list").navigation(getHostActivity());
    }

    /**
     * 计算各界面元素的宽度
     */
    public final void computeSizes() {
        // 九宫格
        Display display = getHostActivity().getWindowManager().getDefaultDisplay();
        // All sizes come from the default display's pixel width. For a 1080px width where 1dp is
        // 3px: grid (1080 - 258) / 4 = 205, product (1080 - 150) / 2 = 465, zone (1080 - 318) / 4
        // = 190, banner height (1080 - 60) / 2.8 = 364, column 259 and card 464, each truncated.
        // Needs a host activity.
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int parentWidth = outMetrics.widthPixels;
        gridItemWidth = (parentWidth - DensityUtils.dp2px(86)) / 4;
        wonderfulItemWidth = (parentWidth - DensityUtils.dp2px(50)) / 2;
        zoneItemWidth = (parentWidth - DensityUtils.dp2px(106)) / 4;
        bannerHeight = (int)((parentWidth - DensityUtils.dp2px(20)) / 2.8);
        columnWidth = (int)((parentWidth) * 0.24);
        panelWidth = columnWidth;

        cardWidth = (int)((parentWidth) * 0.43);
    }

    private void onPullRefresh(RefreshLayout refreshLayout) {
        ((HomePageActivity)getHostActivity()).loadHomeData(true);
    }

    public static void onActivityTopClick(List<PageConfigEntity.ItemListData> itemList1, int position, View view){
        // Static. It opens the web view with the first activity of the menu item at that position,
        // which must have at least one activity.
        String page = itemList1.get(position).getActivityList().get(0).getPage();
        String name = itemList1.get(position).getActivityList().get(0).getName();
        ARouter.getInstance().build("/web/view").withString("url", page).withString("title", name).navigation();

    }

    public static void onActivitySecondClick(List<PageConfigEntity.ItemListData> itemList1, int position, View view){
        // Unlike the top click, the second activity's page is used directly as the route path, not
        // as a web URL.
        String page = itemList1.get(position).getActivityList().get(1).getPage();
        ARouter.getInstance().build(page).navigation();
    }

    private void onSingleZoneClick(List<ZoneListBean> itemList, View view){
        // The handlers below each route one fixed list entry through handleZoneClick: entry 0, or
        // entry 1 for the second banner box. Some report their own event first.
        handleZoneClick(itemList.get(0), 0);
    }

    private void onActivityOneClick(List<ZoneListBean> itemList, View view){
        reportClickEvent("ym_home", null, "ck_activity_one", itemList.get(0).getId(), null, null);
        handleZoneClick(itemList.get(0), 0);
    }

    private void onBannerFirstClick(List<ZoneListBean> itemList, View view){
        reportClickEvent("ym_home", null, "ck_home_banner", itemList.get(0).getId(), null, "2");
        handleZoneClick(itemList.get(0), 0);
    }

    private void onBannerSecondClick(List<ZoneListBean> itemList, View view){
        reportClickEvent("ym_home", null, "ck_home_banner", itemList.get(1).getId(), null, "2");
        handleZoneClick(itemList.get(1), 0);
    }

    private void onZoneImageClick(List<ZoneListBean> itemList, View view){
        handleZoneClick(itemList.get(0), 0);
    }

    private void onZoneItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the item from the zone adapter's current data. Type 1 follows the same login gate
        // and web view as handleZoneClick.
        reportClickEvent("ym_home", null, "ck_activity_two", zoneAdapter.getData().get(position).getId(), null, "1");
        if (zoneAdapter.getData().get(position).getType() == 1) {
            if (zoneAdapter.getData().get(position).getPage().contains("?token=")) {
                if (!AppState.getInstance().isLogin()) {
                    //拦截
                    ARouter.getInstance().build("/login/login").navigation();
                    return;
                }
            }
            ARouter.getInstance().build("/web/view").withString("url", zoneAdapter.getData().get(position).getPage()).withString("title", zoneAdapter.getData().get(position).getName()).navigation();
        } else if (zoneAdapter.getData().get(position).getType() == 2) {
            String page = zoneAdapter.getData().get(position).getPage();
            //android路径
            if (page.startsWith("com.peltario.mall.module.product.index.ProductFragment")) {
                String id = page.substring(page.indexOf("?id=") + 4);
                //商品详情
                EventBus.getDefault().post(new EventMessage(1, id));
            } else {
                //去客服
                ChatActionHelper.getInstance().openPage(page);
            }
        }
    }

    private void onWonderfulItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reports the item and opens the product detail using the id at that position in the
        // adapter's data.
        reportClickEvent("ym_home", null, "ck_goods", wonderfulAdapter.getData().get(position).getId(), null, null);
        //获取项目id
        ARouter.getInstance().build("/product/detail").withString("productId", wonderfulAdapter.getData().get(position).getId()).navigation();
    }

}
