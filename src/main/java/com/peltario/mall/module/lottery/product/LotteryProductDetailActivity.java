/*
 * Shows one draw product. initViews binds the views, builds four tabs and wires the clicks, and
 * requestData asks the presenter for the product, the shared posts and the latest spliced value;
 * the DrawDetailView callbacks then fill the screen with the results. productDetail, set by
 * showDrawProductDetail, is state shared by the buy popup and the participate-success path, so
 * neither works before the detail has arrived. Joining opens the buy popup for logged-in users. A
 * timed draw result refreshes the balance, opens the success page and reloads two tabs, and type-2
 * EventBus events also reload those tabs.
 */
package com.peltario.mall.module.lottery.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.greenrobot.eventbus.Subscribe;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.youth.banner.Banner;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.util.BannerUtils;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.CurrentHighAndLowValueEntity;
import com.peltario.mall.entity.CurrentUserWinBean;
import com.peltario.mall.entity.DrawNumberListEntity;
import com.peltario.mall.entity.DrawProductDetailBean;
import com.peltario.mall.entity.DrawStatusEntity;
import com.peltario.mall.entity.DrawWinnerEntity;
import com.peltario.mall.entity.MineBaskInSingleBean;
import com.peltario.mall.entity.RecommendListBean;
import com.peltario.mall.entity.StartDrawEntity;
import com.peltario.mall.entity.StartDrawEntityWrap;
import com.peltario.mall.module.lottery.adapter.DrawShareAdapter;
import com.peltario.mall.module.product.detail.adapter.ProjectDetailBannerAdapter;
import com.peltario.mall.popup.BuyProductPopup;

import navigation.NavigationCallback;

import app.core.AppState;

import app.core.WebUrls;

import java.util.ArrayList;
import java.util.List;

import draw.DrawDetailPresenter;
import draw.DrawDetailView;

import event.MessageEvent;

import mvp.InjectPresenter;

import util.ToastUtils;
import util.DateFormatter;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.greenrobot.eventbus.ThreadMode;

import razerdp.util.animation.AnimationHelper;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import razerdp.util.animation.TranslationConfig;

/**
 * 抽奖商品 - 商品详情
 */
@Route(path = "/lottery/product/detail")
public class LotteryProductDetailActivity extends BaseBarActivity implements DrawDetailView {

    /**
     * The presenter receives this activity as its view, and its results come back through the
     * DrawDetailView methods below.
     */
    @InjectPresenter
    public DrawDetailPresenter presenter = new DrawDetailPresenter(this);
    /**
     * Null until showDrawProductDetail runs. showBuyPopup returns early while it is null, and
     * showStartDrawWithMinutes dereferences it without a check.
     */
    public DrawProductDetailBean productDetail;

    /**
     * Filled by the injector from the productId extra, then overwritten in initViews.
     */
    @Autowired
    public String productId;
    /**
     * If true when the product detail arrives, the buy popup opens at once and the flag is
     * cleared, so it opens only once.
     */
    @Autowired
    public boolean buyNow;
    public AppBarLayout appBarLayout;
    public CollapsingToolbarLayout collapsingToolbarLayout;
    public DrawShareAdapter shareAdapter;
    public LinearLayout headerLayout;
    public Banner banner;
    public LinearLayout priceLayout;
    public ConstraintLayout joinLayout;

    public TextView priceText;
    public TextView descriptionText;
    public TextView topNumberText;
    public TextView totalNumberText;
    public TextView shareTitleText;

    public TextView joinNowButton;
    public TextView moreBaskButton;
    public TextView detailButton;

    public ConstraintLayout shareLayout;
    public View shareDivider;
    public View joinDivider;

    public ConstraintLayout infoLayout;

    public ConstraintLayout bottomLayout;

    public RecyclerView shareRecyclerView;
    /**
     * Backing list given to shareAdapter; showBaskIn later hands the adapter a new list through
     * setList.
     */
    public List<MineBaskInSingleBean> baskList = new ArrayList<>();

    public MagicIndicator magicIndicator;
    public ViewPager viewPager;
    public LotteryProductDetailFragment productDetailFragment;

    /**
     * Titles and tabFragments are matched by index, so both lists must hold the same number of
     * entries in the same order.
     */
    public List<String> tabTitles = new ArrayList<>();
    public List<Fragment> tabFragments = new ArrayList<>();
    /**
     * Updated only by tab title clicks through selectTab, not by swiping the pager.
     */
    public int selectedPosition;
    public CommonNavigator commonNavigator;
    public LotteryDrawHistoryFragment drawHistoryFragment;
    public LotteryJoinFragment joinFragment;

    public TextView totalNumText;
    public TextView productNameText;
    public TextView productDescText;

    public TextView balanceText;
    public TextView getBeikeText;

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_lottery_product_detail);
        setTitle(getString(R.string.product_detail));
        // Read again here so requestData and the tab fragments created below get the id;
        // getStringExtra leaves it null when the extra is missing, unlike the injector, which
        // keeps the old value.
        this.productId = getIntent().getStringExtra("productId");
        appBarLayout = findView(R.id.app_bar_layout_lpd);
        collapsingToolbarLayout = findView(R.id.collapsing_toolbar_lpd);
        banner = findView(R.id.banner_project);
        banner.setIntercept(false);
        // Square banner: height follows the screen width
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // The cast requires the banner's parent to be a LinearLayout. Using the width in pixels as
        // the height means, for example, that a 1080 px wide screen gives a 1080 px tall banner.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner.getLayoutParams();
        params.height = screenWidth;
        banner.setLayoutParams(params);
        headerLayout = findView(R.id.header_layout_lpd);
        priceLayout = findView(R.id.price_layout1_lpd);
        joinLayout = findView(R.id.join_layout_lpd);
        joinDivider = findView(R.id.view_80);
        priceText = findView(R.id.tv_price);
        descriptionText = findView(R.id.tv_project_description);
        topNumberText = findView(R.id.view_top_number);
        totalNumberText = findView(R.id.sended_times_lpd);
        shareLayout = findView(R.id.constraintLayout8);
        shareDivider = findView(R.id.view_91);
        shareTitleText = findView(R.id.share_title_lpd);
        infoLayout = findView(R.id.info_layout_lpd);
        productNameText = findView(R.id.tv_product_name);
        productDescText = findView(R.id.tv_product_description1);
        totalNumText = findView(R.id.tv_product_price);
        bottomLayout = findView(R.id.bottom_layout1);
        balanceText = findView(R.id.tv_balance);
        // Set once here from AppState and set again in showStartDrawWithMinutes when a timed draw
        // result arrives.
        balanceText.setText("您有" + AppState.getInstance().getUserShellCount());
        getBeikeText = findView(R.id.tv_get_beike);
        joinNowButton = findView(R.id.tv_join_now);
        moreBaskButton = findView(R.id.tv_sd_more);
        detailButton = findView(R.id.tv_detail);
        moreBaskButton.setOnClickListener(this::onBaskMoreClick);
        // The add button and the popup's confirm listener both log ck_wish and call joinDraw;
        // success is shown through onJoinSuccess.
        setClickListenerById(R.id.btn_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportClickEvent("ym_cj_goods_detail", null, "ck_wish", null, null, null);
                presenter.joinDraw(productId);
            }
        });
        detailButton.setOnClickListener(this::onDetailClick);
        getBeikeText.setOnClickListener(this::onGetBeikeClick);

        joinNowButton.setOnClickListener(this::onJoinNowClick);
        shareRecyclerView = findView(R.id.shared_orders_layout_lpd);
        // Shared posts scroll sideways, and turning off nested scrolling keeps this list from
        // driving the collapsing app bar.
        shareRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        shareRecyclerView.setNestedScrollingEnabled(false);
        shareAdapter = new DrawShareAdapter(baskList);
        shareRecyclerView.setAdapter(shareAdapter);
        shareAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                reportClickEvent("ym_cj_goods_detail", null, "ck_sd", null, null, null);
                // Passes the tapped item itself as a serializable extra, taken from the adapter's
                // current data so it matches what is on screen.
                ARouter.getInstance().build("/mine/bask/in/single/detail")
                        .withString("source", "lottery")
                        .withSerializable("detail", shareAdapter.getData().get(position)).navigation();
            }
        });
        magicIndicator = findView(R.id.magic_indicator);
        viewPager = findView(R.id.view_pager);
        // Titles must exist before initMagicIndicator, whose adapter count reads tabTitles;
        // initViewPager then creates the fragments with the productId read above.
        initTabTitles();
        initMagicIndicator();
        initViewPager();
        findView(R.id.btn_wish_list).setOnClickListener(this::onWishListClick);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only logs the new intent's buy_now flag; buyNow and productId are not refreshed from it.
        System.out.println(intent.getBooleanExtra("buy_now", false) + "....");
    }

    private void onJoinNowClick(View view) {
        reportClickEvent("ym_cj_goods_detail", null, "ck_join_now", null, null, null);
        // Guests are sent to the login route instead of seeing the popup.
        if (AppState.getInstance().isLoggedIn()) {
            showBuyPopup();
        } else {
            ARouter.getInstance().build("/login/login").navigation();
        }
    }

    private void onBaskMoreClick(View view) {
        reportClickEvent("ym_cj_goods_detail", null, "ck_sd_more", null, null, null);
        // Opens the full list of shared posts for this product, keyed by goodsId.
        ARouter.getInstance().build("/lucky/bask/single").withString("goodsId", productId).navigation();
    }

    private void onDetailClick(View view) {
        reportClickEvent("ym_cj_goods_detail", null, "ck_detail", null, null, null);
        // Opens the calculation rule page through the web view route, with a localized title.
        ARouter.getInstance().build("/web/view").withString("url", WebUrls.calculationUrl).withString("title", getString(R.string.compute_rule)).navigation();
    }

    private void onGetBeikeClick(View view) {
        reportClickEvent("ym_cj_goods_detail", null, "ck_get_beike", null, null, null);
        ARouter.getInstance().build("/point/buy/list").navigation();
    }

    private void onWishListClick(View view) {
        ARouter.getInstance().build("/lottery/myWishList").navigation(getHostActivity(), new NavigationCallback());
    }

    @Override
    public void onRelease() {
        super.onRelease();
    }

    @Override
    public void showDrawProductDetail(DrawProductDetailBean data) {
        // Stored before the buyNow check because showBuyPopup reads productDetail and returns
        // early if it is null.
        this.productDetail = data;
        if (buyNow) {
            showBuyPopup();
            // This only runs when buyNow is true, so negating it sets it to false and a later
            // detail reload won't reopen the popup.
            buyNow = !buyNow;
        }
        // The adapter and indicator are set only when thumbnails exist; otherwise the banner is
        // left untouched.
        if (data.getCarouselImgThumbList() != null && data.getCarouselImgThumbList().size() > 0) {
            banner.setAdapter(new ProjectDetailBannerAdapter(data.getCarouselImgThumbList()));
            banner.setIndicator(new RectangleIndicator(getHostActivity()));
            banner.setIndicatorSpace(BannerUtils.dp2px(4));
            banner.setIndicatorRadius(0);
            banner.setBannerRound2(0f);
        }
        // The same total is shown twice: plain here and in parentheses below, for example 50 and
        // "(50)".
        totalNumText.setText(String.valueOf(data.getTotalNumber()));
        productDescText.setText(data.getDescript());
        productNameText.setText(data.getName());
        totalNumberText.setText("(" + data.getTotalNumber() + ")");
        // The fragment exists once initViewPager has run. Images are passed only when the
        // thumbnail list is non-empty, and setImages only stores them; the gallery adapter is
        // built from them in the fragment's loadData.
        if (productDetailFragment != null) {
            if (productDetail.getDetailImgThumbList().size() > 0) {
                productDetailFragment.setImages(productDetail.getDetailImgThumbList(), productDetail.getDetailImgList());
            }
        }

    }

    @Override
    public void showBaskIn(List<MineBaskInSingleBean> data) {
        // An empty result hides the whole share section instead of showing an empty list; this
        // method never makes the section visible again.
        if (data.size() == 0) {
            shareLayout.setVisibility(View.GONE);
        } else {
            shareAdapter.setList(data);
        }
    }

    @Override
    public void showRecommend(RecommendListBean data) {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showHighAndLowValue(CurrentHighAndLowValueEntity data) {
        // The long literal keeps the multiplication in long arithmetic, treating sysTime as
        // seconds, and one minute is subtracted before formatting. For example, sysTime 1,000,000
        // gives 1,000,000,000 − 60,000 = 999,940,000 ms.
        setTextById(R.id.tv_spliced_value, "最新拼接数（" + DateFormatter.format(data.getSysTime() * 1000L - 60000L, "yyyy-MM-dd HH:mm") + "）：" + data.getValue());
    }

    @Override
    public void showStartDraw(StartDrawEntity data) {

    }

    @Override
    public void requestData() {
        // All three requests use the product id read in initViews, so initViews must run before
        // this.
        presenter.loadDrawProductDetail(productId);
        presenter.loadBaskInSingle(productId);
        presenter.loadHighAndLowValue();
        // The page view is reported with the product id as its parameter.
        reportPageView("ym_cj_goods_detail", productId);
    }

    public final void showBuyPopup() {
        // A pending buyNow is handled later, when showDrawProductDetail stores the detail and
        // calls this again.
        if (productDetail == null) {
            return;
        }
        // The popup receives the total count and the whole detail object, and its callbacks log
        // events and route actions to the presenter or to the points purchase list.
        BuyProductPopup buyProductPopup = new BuyProductPopup(getHostActivity(), 0, false, productDetail.getTotalNumber(), productDetail, new BuyProductPopup.BuyProductCallback() {
            @Override
            public void onTimedSubmit(String minute, String second) {
                reportClickEvent("ym_cj_goods_detail", null, "ck_join_now_tc", null, null, null);
                // Sends the chosen minute and second strings together with the product id.
                presenter.startTimedDraw(productId, minute, second);
            }

            @Override
            public void onConfirm() {
                reportClickEvent("ym_cj_goods_detail", null, "ck_get_beike", null, null, null);
                // Sends the user to the points purchase list, the same route as the get-beike
                // link.
                ARouter.getInstance().build("/point/buy/list").navigation();
            }

            @Override
            public void onSubmit(String num) {
            }

            @Override
            public void onSelectionChanged() {
                reportClickEvent("ym_cj_goods_detail", null, "cj_join_number_detail", null, null, null);
            }
        }, 10);
        // The popup slides in from the bottom and is anchored at bottom gravity.
        buyProductPopup.setShowAnimation(AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow());
        buyProductPopup.setPopupGravity(Gravity.BOTTOM).showPopupWindow();
        // Set after the popup is shown; confirming joins the wish list through onWishClick, just
        // as the add button does.
        buyProductPopup.setConfirmListener(this::onWishClick);
    }

    private void onWishClick(View view) {
        reportClickEvent("ym_cj_goods_detail", null, "ck_wish", null, null, null);
        presenter.joinDraw(productId);
    }

    @Override
    public void showDrawStatus(DrawStatusEntity data) {

    }

    @Override
    public void showStartDrawWithMinutes(StartDrawEntity data) {
        // The balance is reread from AppState so the header reflects the current count.
        balanceText.setText("您有" + AppState.getInstance().getUserShellCount());
        // The success page takes a wrapper around a list, so the single result is put into a
        // one-element list.
        List<StartDrawEntity> list = new ArrayList<>();
        list.add(data);
        // Copies product fields into the result, which throws if productDetail has not loaded yet.
        data.setLocalThumb(productDetail.getThumb());
        data.setLocalTotalNumber(productDetail.getTotalNumber());
        data.setLocalProductName(productDetail.getName());
        data.setTotalNumber(productDetail.getTotalNumber());
        // The remaining count is the total minus the numbers returned; for example, a total of 100
        // with 3 numbers gives 97.
        data.setRemainNumber(productDetail.getTotalNumber() - data.getNumbers().size());
        StartDrawEntityWrap wrap = new StartDrawEntityWrap(list);
        ARouter.getInstance().build("/batch/participate/success").withSerializable("data", wrap).navigation();
        // Both kept tab fragments reload so their lists include the new participation.
        if (drawHistoryFragment != null) {
            drawHistoryFragment.loadData();
        }
        if (joinFragment != null) {
            joinFragment.loadData();
        }
    }

    @Override
    public void showWinner(DrawWinnerEntity data) {

    }

    @Override
    public void onJoinSuccess() {
        ToastUtils.show(getString(R.string.add_wish_success));
    }

    @Override
    public void showDrawNumbers(List<DrawNumberListEntity> data) {

    }

    @Override
    public void showCurrentUserWin(CurrentUserWinBean data, DrawWinnerEntity lootWinner) {

    }

    public final void initMagicIndicator() {
        commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the four titles across the full width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setXOffset(util.DensityUtils.dp2px(4.0F));
                indicator.setRoundRadius(context.getResources().getDimensionPixelOffset(R.dimen.indicator_radius));
                indicator.setLineHeight(context.getResources().getDimensionPixelOffset(R.dimen.indicator_line_height));
                indicator.setColors(context.getResources().getColor(R.color.color_333333));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                // The normal and selected colors are the same resource, so titles don't change
                // color on selection; only the indicator line marks the current tab.
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.color_333333));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.tab_text_size));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.color_333333));
                simplePagerTitleView.setText(tabTitles.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks go through selectTab so that selectedPosition follows the pager.
                        selectTab(index);
                    }
                });
                return simplePagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Pager page changes move the indicator; initViewPager sets the pager's adapter after this
        // binding.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void selectTab(int position) {
        this.selectedPosition = position;
        viewPager.setCurrentItem(position);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void drawEvent(MessageEvent event) {
        // Only events of type 2 reload the two tabs; all other types are ignored here.
        if (event.getType() == 2) {
            if (drawHistoryFragment != null) {
                drawHistoryFragment.loadData();
            }
            if (joinFragment != null) {
                joinFragment.loadData();
            }
        }
    }

    public final void initTabTitles() {
        // Order matches tabFragments by index, from the join list first to the fragment added
        // last.
        tabTitles.add("参与中");
        tabTitles.add("历史兑中者");
        tabTitles.add("兑换记录");
        tabTitles.add(getString(R.string.product_period_record));
    }

    public final void initViewPager() {
        // drawHistoryFragment and joinFragment are kept in fields so draw results and events can
        // call loadData on them; the win-player fragment is created inline and not kept.
        productDetailFragment = LotteryProductDetailFragment.newInstance();
        drawHistoryFragment = LotteryDrawHistoryFragment.newInstance(productId);
        joinFragment = LotteryJoinFragment.newInstance(productId);
        tabFragments.add(joinFragment);
        tabFragments.add(LotteryHistoryWinPlayerFragment.newInstance(productId));
        tabFragments.add(drawHistoryFragment);
        tabFragments.add(productDetailFragment);
        FragmentListAdapter fragmentListAdapter = new FragmentListAdapter(getSupportFragmentManager(), tabFragments);
        // Keeps up to two pages on each side alive; from tab 0, tabs 1 and 2 stay created.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(fragmentListAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each position logs its own event name, and positions beyond 3 log nothing.
                if (position == 0) {
                    reportClickEvent("ym_cj_goods_detail", null, "ck_join_ing", null, null, null);
                } else if (position == 1) {
                    reportClickEvent("ym_cj_goods_detail", null, "ck_goods_detail", null, null, null);
                } else if (position == 2) {
                    reportClickEvent("ym_cj_goods_detail", null, "ck_lucky_winner", null, null, null);
                } else if (position == 3) {
                    reportClickEvent("ym_cj_goods_detail", null, "ck_join_record", null, null, null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public static class FragmentListAdapter extends FragmentPagerAdapter {

        /**
         * Holds the activity's tabFragments list itself, so getCount and getItem follow that list.
         */
        public List<Fragment> fragments;

        public FragmentListAdapter(@NonNull FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * With this empty override, pages leaving the offscreen window are never detached from the
         * FragmentManager, so their fragments and views stay alive.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

}
