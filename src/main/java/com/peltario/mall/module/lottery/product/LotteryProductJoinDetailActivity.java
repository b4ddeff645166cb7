/*
 * Shows one lottery product period: images and text, purchase progress, a staged countdown toward
 * the draw, and the winner once drawn. The presenter loads data and reports back through the show
 * methods. showDrawStatus is the hub: it turns server times into a local end time and picks the
 * waiting countdown, the final two-minute countdown, or a winner load. Countdown end listeners
 * call loadDrawStatus again, so the screen moves from stage to stage on its own. Buying goes
 * through showBuyPopup, which first fetches the recommended period and reopens from showRecommend
 * or showDrawStatus, keeping periodId, cycle, remainingCount and lastBuyNumber in step with the
 * period shown.
 */
package com.peltario.mall.module.lottery.product;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.greenrobot.eventbus.EventBus;

import cn.iwgang.countdownview.CountdownView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.imageview.ShapeableImageView;
import com.youth.banner.Banner;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.util.BannerUtils;
import com.peltario.mall.BaseApplication;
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
import com.peltario.mall.module.product.detail.adapter.ProjectDetailBannerAdapter;
import com.peltario.mall.popup.BuyProductPopup;
import com.peltario.mall.widget.NonAccessSeekBar;
import com.peltario.mall.widget.TagTextView;

import event.ProductExitEvent;
import event.RefreshEvent;

import app.core.AppState;
import app.core.WebUrls;

import java.util.ArrayList;
import java.util.List;

import draw.DrawDetailPresenter;
import draw.DrawDetailView;

import mvp.InjectPresenter;

import util.StringUtils;
import util.ToastUtils;
import util.DateFormatter;
import util.ImageLoader;
import util.DensityUtils;

import net.lucode.hackware.magicindicator.MagicIndicator;

import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Implements DrawDetailView, so the presenter, built with this activity as its view, delivers
 * results through the show methods and onJoinSuccess below.
 */
@Route(path = "/lottery/product/join/detail")
public class LotteryProductJoinDetailActivity extends BaseBarActivity implements DrawDetailView {
    public TextView tvWinnerName;
    public TextView tvWinnerJoinTimes;
    public int currentTabIndex;
    public TextView tvWinnerStartTime;
    public TextView tvCalculationRule;
    public TextView tvWinnerSelectTime;
    /**
     * Set from route extras, then read again in initViews; productId drives the detail, recommend,
     * join and history loads.
     */
    @Autowired
    public String productId;
    public TextView tvExplain;
    /**
     * Current period, replaced when showStartDraw, showRecommend or showStartDrawWithMinutes moves
     * to another period, and used by the status, winner, number and purchase calls.
     */
    @Autowired
    public String periodId;
    public LinearLayout llSteps;
    @Autowired
    public String cycle;
    public ConstraintLayout clStepsContent;
    /**
     * Local wall-clock deadline in milliseconds, two minutes after the selecting time. It starts
     * as the route extra and is recomputed in showDrawStatus, and endTime - 120000 is the
     * selecting moment used by the open check and the countdowns.
     */
    @Autowired
    public long endTime;
    public View stepsDivider;
    /**
     * Selecting and creation times are in seconds; they are multiplied by 1000 before formatting.
     */
    @Autowired
    public long selectTime;
    public TextView tvSpliceTitle;
    @Autowired
    public long createTime;
    public TextView tvNumberTitle;
    public AppBarLayout appBarLayout;
    public TextView tvTotalTitle;
    public CollapsingToolbarLayout collapsingToolbarLayout;
    public TextView tvTotalAmount;
    public Banner banner;
    public DrawProductDetailBean productDetail;
    public ConstraintLayout clProductCount;
    public LotteryProductDetailFragment productDetailFragment;
    public TextView tvProductCount;
    public LotteryPeriodDrawRecordFragment periodDrawRecordFragment;
    public ConstraintLayout clProgress;
    public LotteryDrawHistoryFragment drawHistoryFragment;
    public NonAccessSeekBar seekBarProgress;
    /**
     * Numbers still purchasable in the current period; it limits the open-period popup and, at
     * zero, sets the join label to full.
     */
    public int remainingCount;
    public TextView tvJoinedCount;
    public ConstraintLayout clLoading;
    public TextView tvTotalCount;
    /**
     * Draw category from the status response. Category 20 takes the branch that uses
     * showBuyFullDraw, gets the open-period popup even when the period is closed, and posts
     * ProductExitEvent on destroy.
     */
    public int category;
    public TextView tvRemainCount;
    public LotteryHistoryWinPlayerFragment historyWinPlayerFragment;
    public ConstraintLayout clSteps;
    /**
     * Latest status; null until the first showDrawStatus, so isCurrentPeriodOpen reports false
     * before then.
     */
    public DrawStatusEntity drawStatus;
    public TextView tvStepHeader;
    public ShapeableImageView ivStepStart;
    public TextView tvStepJoinIndex;
    public TextView tvStepStart;
    public TextView tvStepJoin;
    public View lineStepStart;
    public View lineStepJoin;
    /**
     * True between asking the presenter for the recommended period and the callback (showRecommend,
     * or showDrawStatus when the period changed) that comes back into showBuyPopup.
     */
    public boolean recommendRequested;
    public View lineStepSelect;
    /**
     * Count of numbers the user holds in the current period, set by showDrawNumbers and reset to 0
     * when the period changes; passed to the open-period popup and the success page.
     */
    public int lastBuyNumber;
    public TextView tvStepSelectIndex;
    public TextView tvStepSelect;
    public View lineStepSelectEnd;
    public View lineStepDraw;
    public TextView tvStepDrawIndex;
    public TextView tvStepDraw;
    public ConstraintLayout clWinnerNumber;
    public ConstraintLayout clDrawResult;
    public TextView tvLuckyNumber;
    public ImageView ivResultBadge;
    public TextView tvMyLuckyNumber;
    public TextView tvResultStartTime;
    public TextView tvResultSelectTime;
    public TextView tvResultHint;
    public ConstraintLayout clTitle;
    public ConstraintLayout clCountdown;
    public TagTextView tagViewName;
    public TextView tvCountdownTitle;
    public TextView tvDesc;
    public CountdownView countdownView;
    public TextView tvTotalNumber;
    public TextView tvCountdownHint;
    public TextView tvPrice;
    public TextView tvCountdownStartTime;
    public ConstraintLayout clPriceParent;
    public TextView tvCountdownSelectTime;
    public TextView tvShellCount;
    public TextView tvSelectTimeHint;
    public TextView tvRecharge;
    public ConstraintLayout clWinnerInfo;
    public TextView tvJoin;
    public View winnerDivider;
    public MagicIndicator tabIndicator;
    public TextView tvWinnerTitle;
    public ViewPager viewPager;
    public ConstraintLayout clAvatar;
    public CommonNavigator tabNavigator;
    public ShapeableImageView ivAvatar;
    /**
     * Built at field initialization with this activity as its view, so it exists before initViews
     * and onResume use it.
     */
    @InjectPresenter
    public DrawDetailPresenter presenter = new DrawDetailPresenter(this);
    public List<String> tabs = new ArrayList<>();
    /**
     * Pager pages in adapter order; position i is labelled by tabs.get(i).
     */
    public List<Fragment> fragments = new ArrayList<>();

    /**
     * Static pass-throughs that the anonymous listeners and popup callbacks below use to reach
     * this activity's members.
     */
    public static void restartCountdown(LotteryProductJoinDetailActivity activity, long duration) {
        activity.startCountdownTo(duration);
    }

    public static void triggerShowLoadingPanel(LotteryProductJoinDetailActivity activity) {
        activity.showLoadingPanel();
    }

    public static LotteryHistoryWinPlayerFragment getWinPlayerFragment(LotteryProductJoinDetailActivity activity) {
        return activity.historyWinPlayerFragment;
    }

    public static List getTabTitles(LotteryProductJoinDetailActivity activity) {
        return activity.tabs;
    }

    public static boolean checkCurrentPeriodOpen(LotteryProductJoinDetailActivity activity) {
        return activity.isCurrentPeriodOpen();
    }

    public static int getCategory(LotteryProductJoinDetailActivity activity) {
        return activity.category;
    }

    public static int getRemainingCount(LotteryProductJoinDetailActivity activity) {
        return activity.remainingCount;
    }

    /**
     * Guests go to the login route instead of the popup; signed-in users start the two-step
     * showBuyPopup flow.
     */
    private void onJoinClick(View view) {
        reportClickEvent("ym_cj_goods_detail", null, "ck_join_now_detail", null, null, null);
        if (AppState.getInstance().isLoggedIn()) {
            showBuyPopup();
        } else {
            ARouter.getInstance().build("/login/login").navigation();
        }
    }

    /**
     * Opens the calculation-rule web page for the current period, with periodId appended as a
     * query parameter.
     */
    private void onRuleClick(View view) {
        ARouter.getInstance().build("/web/view").withString("url", WebUrls.calculationUrl + "?periodId=" + periodId)
                .withString("title", getString(R.string.compute_rule)).navigation();
    }

    private void onRechargeClick(View view) {
        reportClickEvent("ym_cj_goods_detail", null, "ck_get_beike", null, null, null);
        ARouter.getInstance().build("/point/buy/list").navigation();
    }

    /**
     * Both wish handlers report the same click event and ask the presenter to join the draw by
     * productId.
     */
    private void onWishClick(View view) {
        reportClickEvent("ym_cj_goods_detail", null, "ck_wish", null, null, null);
        presenter.joinDraw(productId);
    }

    private void onPopupWishClick(View view) {
        reportClickEvent("ym_cj_goods_detail", null, "ck_wish", null, null, null);
        presenter.joinDraw(productId);
    }

    /**
     * Status callback and main state switch: it stores category, status and times, refreshes the
     * progress views, then picks a stage. A nonzero status shows the rule link and loads the
     * winner. Status 0 compares now with endTime: past it, a fresh two-minute countdown starts;
     * more than two minutes before it, the waiting or buy-full view shows; within the last two
     * minutes, it counts down to endTime.
     */
    @Override
    public void showDrawStatus(DrawStatusEntity drawStatusEntity) {
        this.category = drawStatusEntity.getCategory();
        this.drawStatus = drawStatusEntity;
        // local end time: two minutes after the selecting time, corrected by the server clock
        this.endTime = ((drawStatusEntity.getSelectingTime() + 120L) - drawStatusEntity.getCurrentTime()) * 1000L + System.currentTimeMillis();
        this.selectTime = drawStatusEntity.getSelectingTime();
        this.createTime = drawStatusEntity.getCreateTime();
        // Integer percent joined: amount 50 with 20 remaining gives (30 * 100) / 50 = 60.
        this.seekBarProgress.setProgress(((drawStatusEntity.getAmount() - drawStatusEntity.getRmaining()) * 100) / drawStatusEntity.getAmount());
        this.tvJoinedCount.setText("已参加" + (drawStatusEntity.getAmount() - drawStatusEntity.getRmaining()));
        this.tvTotalCount.setText("总量" + drawStatusEntity.getAmount());
        this.tvRemainCount.setText("剩余" + drawStatusEntity.getRmaining());
        this.remainingCount = drawStatusEntity.getRmaining();
        this.tvTotalAmount.setText("(" + drawStatusEntity.getAmount() + ")");
        // Both branches run the same time checks; only the draw-mode label and the view used
        // before the final two minutes differ.
        if (this.category != 20) {
            setTextById(R.id.tv_draw_mode, "选时开奖");
            if (drawStatusEntity.getStatus() != 0) {
                this.tvCalculationRule.setVisibility(View.VISIBLE);
                this.presenter.loadDrawWinner(this.periodId);
            } else if (System.currentTimeMillis() > this.endTime) {
                startCountdownTo(120000L);
            } else if (System.currentTimeMillis() < this.endTime - 120000L) {
                showWaitingDraw();
            } else if (System.currentTimeMillis() < this.endTime) {
                startCountdownTo(this.endTime - System.currentTimeMillis());
            }
        } else {
            setTextById(R.id.tv_draw_mode, "买满开奖");
            if (drawStatusEntity.getStatus() != 0) {
                this.tvCalculationRule.setVisibility(View.VISIBLE);
                this.presenter.loadDrawWinner(this.periodId);
            } else if (System.currentTimeMillis() > this.endTime) {
                startCountdownTo(120000L);
            } else if (System.currentTimeMillis() < this.endTime - 120000L) {
                showBuyFullDraw();
            } else if (System.currentTimeMillis() < this.endTime) {
                startCountdownTo(this.endTime - System.currentTimeMillis());
            }
        }
        // A pending recommend for a different period opens the popup once its status is known.
        if (this.recommendRequested) {
            showBuyPopup();
        }
    }

    /**
     * Three outcomes. If the winner is the signed-in user, showMyWin runs. If a signed-in user did
     * not win, their own entry is fetched first and comes back through showCurrentUserWin. A guest
     * gets showWinnerInfo with no entities. A winner without a userId falls to the last two cases.
     */
    @Override
    public void showWinner(DrawWinnerEntity winnerEntity) {
        if (winnerEntity.getUserId() != null && winnerEntity.getUserId().equals(AppState.getInstance().getUserId())) {
            showMyWin(winnerEntity);
        } else if (AppState.getInstance().isLoggedIn()) {
            this.presenter.loadCurrentUserWin(this.periodId, winnerEntity);
        } else {
            showWinnerInfo(null, null);
        }
    }

    /**
     * First loads for the product and the latest spliced value; period status and numbers are
     * loaded in onResume instead.
     */
    @Override
    public void requestData() {
        this.presenter.loadDrawProductDetail(this.productId);
        this.presenter.loadHighAndLowValue();
        reportPageView("ym_cj_goods_detail", this.productId);
    }

    /**
     * Purchase result for a normal buy: it switches to the bought period, sends the enriched
     * entity to the success route, refreshes the period record page and notifies subscribers.
     */
    @Override
    public void showStartDraw(StartDrawEntity startDrawEntity) {
        this.tvJoin.setText(getString(R.string.participate_again));
        int total;
        if (!startDrawEntity.getPeriodId().equals(this.periodId)) {
            this.lastBuyNumber = 0;
            total = this.productDetail.getTotalNumber();
        } else {
            total = this.remainingCount;
        }
        // Base minus numbers just bought. In the same period, 30 remaining with 5 numbers bought
        // gives 25. In a new period the base is the product total, so 100 gives 95, and
        // lastBuyNumber was reset to 0.
        this.remainingCount = total - startDrawEntity.getNumbers().size();
        // periodId and cycle are switched before the tag and record-page refresh, so both show the
        // period just bought into.
        this.periodId = startDrawEntity.getPeriodId();
        List<String> tags = new ArrayList<>();
        this.cycle = startDrawEntity.getCycle();
        tags.add("第" + this.cycle + "期");
        this.tagViewName.setTags(this.productDetail.getName(), tags, R.layout.tag_product_layout);
        this.tvShellCount.setText("您有" + AppState.getInstance().getUserShellCount());
        List<StartDrawEntity> list = new ArrayList<>();
        list.add(startDrawEntity);
        // The entity carries product name, thumb, counts, last-buy count and category to the
        // success route, wrapped in a one-element list.
        startDrawEntity.setLocalThumb(this.productDetail.getThumb());
        startDrawEntity.setLocalTotalNumber(this.productDetail.getTotalNumber());
        startDrawEntity.setLocalProductName(this.productDetail.getName());
        startDrawEntity.setTotalNumber(this.productDetail.getTotalNumber());
        startDrawEntity.setRemainNumber(this.remainingCount);
        startDrawEntity.setLastBuyNumber(this.lastBuyNumber);
        startDrawEntity.setCategory(this.category);
        StartDrawEntityWrap startDrawEntityWrap = new StartDrawEntityWrap(list);
        ARouter.getInstance().build("/batch/participate/success").withSerializable("data", startDrawEntityWrap).navigation();
        // Points the period record page at the possibly new period and reloads it.
        if (this.periodDrawRecordFragment != null) {
            this.periodDrawRecordFragment.setPeriodId(this.periodId);
            this.periodDrawRecordFragment.loadData();
        }
        // Notifies EventBus subscribers of the purchase with RefreshEvent code 2.
        EventBus.getDefault().post(new RefreshEvent(2));
    }

    /**
     * Reply to loadCurrentUserWin; showWinnerInfo uses the user entry only to decide on the badge
     * and hint.
     */
    @Override
    public void showCurrentUserWin(CurrentUserWinBean currentUserWinBean, DrawWinnerEntity drawWinnerEntity) {
        showWinnerInfo(drawWinnerEntity, currentUserWinBean);
    }

    /**
     * Binds the layout and the view fields, wires click listeners, sizes the banner square, then
     * builds tabs, indicator and pager in that order.
     */
    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_lottery_product_join_detail);
        setTitle(getString(R.string.product_detail));
        // getStringExtra returns null for a missing key, so these lines replace any value set by
        // route injection with null in that case.
        this.productId = getIntent().getStringExtra("productId");
        this.periodId = getIntent().getStringExtra("periodId");
        this.cycle = getIntent().getStringExtra("cycle");
        this.clTitle = findView(R.id.cl_title);
        this.tagViewName = findView(R.id.tag_view_name);
        this.tvDesc = findView(R.id.tv_desc);
        this.tvTotalNumber = findView(R.id.tv_total_number);
        this.tvPrice = findView(R.id.tv_price);
        this.clPriceParent = findView(R.id.cl_price_parent);
        this.tvShellCount = findView(R.id.tv_shell_count);
        this.tvRecharge = findView(R.id.tv_recharge);
        this.appBarLayout = findView(R.id.appBarLayout);
        this.collapsingToolbarLayout = findView(R.id.collapsing_toolbar);

        this.banner = findView(R.id.banner);
        this.banner.setIntercept(false);

        this.clLoading = findView(R.id.cl_loading);
        // Screen width in pixels from the default display, used as the banner height.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // square banner: height equals the screen width
        ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) banner.getLayoutParams();

        params.height = screenWidth;

        banner.setLayoutParams(params);
        this.clProductCount = findView(R.id.cl_product_count);
        this.tvProductCount = findView(R.id.tv_product_count);
        this.clProgress = findView(R.id.cl_progress);
        this.seekBarProgress = findView(R.id.seek_bar_progress);
        this.tvJoinedCount = findView(R.id.tv_joined_count);
        this.tvTotalCount = findView(R.id.tv_total_count);
        this.tvRemainCount = findView(R.id.tv_remain_count);
        this.clSteps = findView(R.id.cl_steps);
        this.tvStepHeader = findView(R.id.tv_step_header);
        this.tvStepJoinIndex = findView(R.id.tv_step_join_index);
        this.tvStepJoin = findView(R.id.tv_step_join);
        this.lineStepJoin = findView(R.id.line_step_join);
        this.lineStepSelect = findView(R.id.line_step_select);
        this.tvStepSelectIndex = findView(R.id.tv_step_select_index);
        this.tvStepSelect = findView(R.id.tv_step_select);
        this.lineStepSelectEnd = findView(R.id.line_step_select_end);
        this.lineStepDraw = findView(R.id.line_step_draw);
        this.tvStepDrawIndex = findView(R.id.tv_step_draw_index);
        this.tvStepDraw = findView(R.id.tv_step_draw);
        this.clWinnerNumber = findView(R.id.cl_winner_number);
        this.clDrawResult = findView(R.id.cl_draw_result);
        this.tvLuckyNumber = findView(R.id.tv_lucky_number);
        this.ivResultBadge = findView(R.id.iv_result_badge);
        this.tvMyLuckyNumber = findView(R.id.tv_my_lucky_number);
        this.tvResultStartTime = findView(R.id.tv_result_start_time);
        this.tvResultSelectTime = findView(R.id.tv_result_select_time);
        this.tvResultHint = findView(R.id.tv_result_hint);
        this.clCountdown = findView(R.id.cl_countdown);
        this.tvCountdownTitle = findView(R.id.tv_countdown_title);
        this.countdownView = findView(R.id.countdown_view);
        this.tvCountdownHint = findView(R.id.tv_countdown_hint);
        this.tvCountdownStartTime = findView(R.id.tv_countdown_start_time);
        this.tvCountdownSelectTime = findView(R.id.tv_countdown_select_time);
        this.tvSelectTimeHint = findView(R.id.tv_select_time_hint);
        this.clWinnerInfo = findView(R.id.cl_winner_info);
        this.winnerDivider = findView(R.id.winner_divider);
        this.tvWinnerTitle = findView(R.id.tv_winner_title);
        this.clAvatar = findView(R.id.cl_avatar);
        this.ivAvatar = findView(R.id.avatar_iv);
        this.tvWinnerName = findView(R.id.tv_winner_name);
        this.tvWinnerJoinTimes = findView(R.id.tv_winner_join_times);
        this.tvWinnerStartTime = findView(R.id.tv_winner_start_time);
        this.tvWinnerSelectTime = findView(R.id.tv_winner_select_time);
        this.tvExplain = findView(R.id.tv_explain);
        this.llSteps = findView(R.id.ll_steps);
        this.clStepsContent = findView(R.id.cl_steps_content);
        this.stepsDivider = findView(R.id.steps_divider);
        this.tvSpliceTitle = findView(R.id.tv_splice_title);
        this.tvNumberTitle = findView(R.id.tv_number_title);
        this.tvTotalTitle = findView(R.id.tv_total_title);
        this.tvTotalAmount = findView(R.id.tv_total_amount);
        this.tvJoin = findView(R.id.btn_join);
        this.ivStepStart = findView(R.id.iv_step_start);
        this.tvStepStart = findView(R.id.tv_step_start);
        this.lineStepStart = findView(R.id.line_step_start);
        // Join, rule and recharge clicks go to the private handlers above; add_wish uses an inline
        // listener that behaves like onWishClick.
        this.tvJoin.setOnClickListener(view -> onJoinClick(view));
        this.tvCalculationRule = findView(R.id.tv_calculation_rule);
        this.tvCalculationRule.setOnClickListener(view -> onRuleClick(view));
        this.tvRecharge.setOnClickListener(view -> onRechargeClick(view));

        // Starting balance label from AppState; both purchase callbacks rewrite it after a buy.
        this.tvShellCount.setText(AppState.getInstance().getUserShellCount() + "缘钻");

        setOnClickById(R.id.add_wish, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportClickEvent("ym_cj_goods_detail", null, "ck_wish", null, null, null);
                presenter.joinDraw(productId);
            }
        });
        // strike-through
        this.tvPrice.getPaint().setFlags(16);
        this.tabIndicator = findView(R.id.magic_indicator);
        this.viewPager = findView(R.id.view_pager);
        // Order matters: initIndicator reads tabs for its count and binds to viewPager, then
        // initFragments attaches the adapter.
        initTabs();
        initIndicator();
        initFragments();
    }

    @Override
    public void onJoinSuccess() {
        ToastUtils.show(getString(R.string.add_wish_success));
    }

    @Override
    public void showBaskIn(List<MineBaskInSingleBean> baskInEntity) {

    }

    /**
     * The label time is one minute before the server time: sysTime 3600 s becomes 3600000 - 60000
     * = 3540000 ms, formatted to the minute.
     */
    @Override
    public void showHighAndLowValue(CurrentHighAndLowValueEntity currentHighAndLowValueEntity) {
        setTextById(R.id.tv_latest_splice, "最新拼接数（" + DateFormatter.format(currentHighAndLowValueEntity.getSysTime() * 1000L - 60000L, "yyyy-MM-dd HH:mm") + "）：" + currentHighAndLowValueEntity.getValue());
    }

    /**
     * Open means status has loaded, numbers remain, and the selecting moment (endTime minus two
     * minutes) is still ahead. With 1 remaining and endTime 3 minutes away the period is open;
     * with 0 remaining it is not.
     */
    public final boolean isCurrentPeriodOpen() {
        return this.drawStatus != null && this.drawStatus.getRmaining() > 0 && this.endTime - 120000L > System.currentTimeMillis();
    }

    /**
     * Count and titles come from tabs through getTabTitles, so initTabs must run first.
     */
    public final void initIndicator() {
        this.tabNavigator = new CommonNavigator(this);
        this.tabNavigator.setAdjustMode(true);
        this.tabNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return getTabTitles(LotteryProductJoinDetailActivity.this).size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setXOffset(DensityUtils.dp2px(4.0F));
                indicator.setRoundRadius(context.getResources().getDimensionPixelOffset(R.dimen.indicator_radius));
                indicator.setLineHeight(context.getResources().getDimensionPixelOffset(R.dimen.indicator_line_height));
                indicator.setColors(context.getResources().getColor(R.color.main_color));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.color_333333));
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.tab_text_size));
                colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.main_color));
                colorTransitionPagerTitleView.setText((CharSequence) getTabTitles(LotteryProductJoinDetailActivity.this).get(index));
                // Tapping a title moves the pager to that index through selectTab, which also
                // records currentTabIndex.
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectTab(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }
        });
        this.tabIndicator.setNavigator(this.tabNavigator);
        // Links the indicator to the pager so scrolling and page selection move the highlighted
        // title.
        ViewPagerHelper.bind(this.tabIndicator, this.viewPager);
    }

    /**
     * Four titles, matched by position to the four fragments added in initFragments.
     */
    public final void initTabs() {
        this.tabs.add("本期兑换记录");
        this.tabs.add("历史兑中者");
        this.tabs.add("历史兑换记录");
        this.tabs.add(getString(R.string.product_period_record));
    }

    /**
     * Creates the four pages, with the record page keyed by periodId and the two history pages by
     * productId, and adds them at the same positions as the tab titles.
     */
    public final void initFragments() {
        this.productDetailFragment = LotteryProductDetailFragment.newInstance();
        this.periodDrawRecordFragment = LotteryPeriodDrawRecordFragment.newInstance(this.periodId);
        this.historyWinPlayerFragment = LotteryHistoryWinPlayerFragment.newInstance(this.productId);
        this.drawHistoryFragment = LotteryDrawHistoryFragment.newInstance(this.productId);
        this.fragments.add(this.periodDrawRecordFragment);
        this.fragments.add(this.historyWinPlayerFragment);
        this.fragments.add(this.drawHistoryFragment);
        this.fragments.add(this.productDetailFragment);
        FragmentListAdapter fragmentListAdapter = new FragmentListAdapter(getSupportFragmentManager(), this.fragments);
        // Keeps two pages on each side of the current one. Together with the adapter's empty
        // destroyItem, pages stay attached once created.
        this.viewPager.setOffscreenPageLimit(2);
        this.viewPager.setAdapter(fragmentListAdapter);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions 0 and 1 report click events; the other pages report none.
                if (position == 0) {
                    reportClickEvent("ym_cj_goods_detail", null, "ck_goods_detail", null, null, null);
                } else if (position == 1) {
                    reportClickEvent("ym_cj_goods_detail", null, "ck_join_record", null, null, null);
                }
            }
        });
    }

    /**
     * Recommended-period callback in the showBuyPopup flow. A different period replaces periodId,
     * cycle and remainingCount, reloads that period's status and returns; showDrawStatus then
     * opens the popup because recommendRequested is still true. The same period only refreshes the
     * progress views and opens the popup directly.
     */
    @Override
    public void showRecommend(RecommendListBean recommendListBean) {
        if (!recommendListBean.getPeriodId().equals(this.periodId)) {
            this.lastBuyNumber = 0;
            this.remainingCount = recommendListBean.getRemaining();
            this.periodId = recommendListBean.getPeriodId();
            List<String> tags = new ArrayList<>();
            this.cycle = recommendListBean.getCycle();
            tags.add("第" + this.cycle + "期");
            this.tagViewName.setTags(this.productDetail.getName(), tags, R.layout.tag_product_layout);
            // The popup waits for this load, so endTime and isCurrentPeriodOpen describe the new
            // period when showBuyPopup picks which popup to build.
            this.presenter.loadDrawStatus(this.periodId);
            if (this.periodDrawRecordFragment != null) {
                this.periodDrawRecordFragment.setPeriodId(this.periodId);
                this.periodDrawRecordFragment.loadData();
            }
            EventBus.getDefault().post(new RefreshEvent(2));
            return;
        } else {
            this.remainingCount = recommendListBean.getRemaining();
            // Same integer percent as in showDrawStatus, using the recommendation's total: total
            // 80 with 20 remaining gives 75.
            this.seekBarProgress.setProgress(((recommendListBean.getTotalNumber() - recommendListBean.getRemaining()) * 100) / recommendListBean.getTotalNumber());
            this.tvJoinedCount.setText("已参加" + (recommendListBean.getTotalNumber() - recommendListBean.getRemaining()));
            this.tvTotalCount.setText("总量" + recommendListBean.getTotalNumber());
            this.tvRemainCount.setText("剩余" + recommendListBean.getRemaining());
        }
        showBuyPopup();
    }

    @Override
    public void hideProgress() {
        this.clLoading.setVisibility(View.GONE);
    }

    /**
     * Purchase result for a timed buy from the closed-period popup. The success page gets the
     * product total minus numbers bought, e.g. 100 - 3 = 97. remainingCount is left for the
     * following status load to refresh.
     */
    @Override
    public void showStartDrawWithMinutes(StartDrawEntity startDrawEntity) {
        this.tvJoin.setText(getString(R.string.participate_again));
        this.tvShellCount.setText("您有" + AppState.getInstance().getUserShellCount());
        List<StartDrawEntity> list = new ArrayList<>();
        list.add(startDrawEntity);
        startDrawEntity.setLocalThumb(this.productDetail.getThumb());
        startDrawEntity.setLocalTotalNumber(this.productDetail.getTotalNumber());
        startDrawEntity.setLocalProductName(this.productDetail.getName());
        startDrawEntity.setTotalNumber(this.productDetail.getTotalNumber());
        startDrawEntity.setRemainNumber(this.productDetail.getTotalNumber() - startDrawEntity.getNumbers().size());
        startDrawEntity.setCategory(this.category);
        StartDrawEntityWrap startDrawEntityWrap = new StartDrawEntityWrap(list);
        ARouter.getInstance().build("/batch/participate/success").withSerializable("data", startDrawEntityWrap).navigation();
        String newPeriodId = startDrawEntity.getPeriodId();
        this.periodId = newPeriodId;
        // periodId is switched before the status load, so the reply describes the period just
        // bought into.
        this.presenter.loadDrawStatus(newPeriodId);
        List<String> tags = new ArrayList<>();
        tags.add("第" + startDrawEntity.getCycle() + "期");
        // Builds the tag from the entity's cycle with the special layout, without storing it in
        // the cycle field.
        this.tagViewName.setTags(this.productDetail.getName(), tags, R.layout.tag_product_special_layout);
        if (this.periodDrawRecordFragment != null) {
            this.periodDrawRecordFragment.setPeriodId(this.periodId);
            this.periodDrawRecordFragment.loadData();
        }
        EventBus.getDefault().post(new RefreshEvent(2));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Category 20 screens announce their exit with the productId; an empty or null productId posts
     * nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.category == 20 && !TextUtils.isEmpty(this.productId)) {
            EventBus.getDefault().post(new ProductExitEvent(this.productId));
        }
    }

    /**
     * Runs each time the screen comes back to the foreground, so the status and the user's number
     * count are reloaded after returning from another screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.presenter.loadDrawStatus(this.periodId);
        this.presenter.loadDrawNumbers(this.periodId);
    }

    /**
     * Sets lastBuyNumber to the number of entries returned, e.g. 3 for three records or 0 for an
     * empty list.
     */
    @Override
    public void showDrawNumbers(List<DrawNumberListEntity> drawNumberListEntityList) {
        this.lastBuyNumber = drawNumberListEntityList.size();
    }

    /**
     * Finished draw for a non-winning or guest viewer. Period start and selecting times are shown.
     * The explanation appears when the status has kline data. The badge and hint are hidden unless
     * the user entry reports a win. Winner details appear only for a winner with a nickname.
     */
    public final void showWinnerInfo(DrawWinnerEntity drawWinnerEntity, CurrentUserWinBean currentUserWinBean) {
        resetStatusViews();
        this.tvJoin.setText(getString(R.string.participate_full));
        this.clDrawResult.setVisibility(View.VISIBLE);
        this.clWinnerInfo.setVisibility(View.VISIBLE);
        this.tvResultStartTime.setVisibility(View.VISIBLE);
        this.tvResultSelectTime.setVisibility(View.VISIBLE);
        this.tvResultStartTime.setText("本期开始时间：" + DateFormatter.format(this.createTime * 1000L, "yyyy-MM-dd HH:mm:ss"));
        this.tvResultSelectTime.setText("拼接值取值时间：" + DateFormatter.format((this.selectTime + 0L) * 1000L, "yyyy-MM-dd HH:mm:ss"));

        if (this.drawStatus != null && this.drawStatus.getHuobiKline() != null) {
            this.tvExplain.setVisibility(View.VISIBLE);
            this.tvExplain.setText("说明：\n" +
                    DateFormatter.format((this.selectTime + 0L) * 1000L, "MM月dd日 HH:mm") +
                    "该一分钟内最高值为" + this.drawStatus.getHuobiKline().getHighValue() +
                    "，最低值为" + this.drawStatus.getHuobiKline().getLowValue() +
                    "，拼接数为" + this.drawStatus.getHuobiKline().getValue() +
                    "，计算公式如下：");
        }
        if (currentUserWinBean == null || !currentUserWinBean.isLottery()) {
            this.ivResultBadge.setVisibility(View.GONE);
            this.tvResultHint.setVisibility(View.GONE);
        }
        // Without a named winner, the lucky number comes from the status and the winner panel is
        // hidden.
        if (drawWinnerEntity == null || drawWinnerEntity.getNickName() == null) {
            if (this.drawStatus != null) {
                this.tvLuckyNumber.setText("幸运号码：" + this.drawStatus.getWindingNmuber());
            }
            this.clWinnerInfo.setVisibility(View.GONE);
        } else {
            this.tvLuckyNumber.setText("幸运号码：" + drawWinnerEntity.getWindingNmuber());
            // Location is appended only when both province and city are set: nickname N, province
            // P and city C give N（P C）.
            this.tvWinnerName.setText(StringUtils.isEmpty(drawWinnerEntity.getProvince()) || StringUtils.isEmpty(drawWinnerEntity.getCity()) ? drawWinnerEntity.getNickName() : drawWinnerEntity.getNickName() + "（" + drawWinnerEntity.getProvince() + " " + drawWinnerEntity.getCity() + "）");
            // Winner times are shown as the entity delivers them, without the seconds-to-date
            // formatting used in the result panel.
            this.tvWinnerStartTime.setText("本期开始时间：" + drawWinnerEntity.getCreateTime());
            this.tvWinnerSelectTime.setText("拼接值取值时间：" + drawWinnerEntity.getSelectingTime());
            this.tvWinnerJoinTimes.setText("参与" + drawWinnerEntity.getBuyAmount() + "次");
            if (StringUtils.isEmpty(drawWinnerEntity.getAvatar())) {
                this.ivAvatar.setBackgroundResource(R.mipmap.avatar_placeholder);
            } else {
                ImageLoader.load(this, drawWinnerEntity.getAvatar(), this.ivAvatar);
            }
            // Level 0 hides both VIP images; any other level loads the tag and ring images and
            // shows them.
            if (drawWinnerEntity.getLevel() == 0) {
                setVisibleById(R.id.vip_tag_image, false);
                setVisibleById(R.id.vip_tag_ring, false);
            } else {
                ImageLoader.load(getHostActivity(), drawWinnerEntity.getTag(), findView(R.id.vip_tag_image));
                ImageLoader.load(getHostActivity(), drawWinnerEntity.getCircle(), findView(R.id.vip_tag_ring));
                setVisibleById(R.id.vip_tag_image, true);
                setVisibleById(R.id.vip_tag_ring, true);
            }
        }
    }

    /**
     * Gives the step row its finished styling (active shapes and main-colour lines) and hides the
     * countdown, explanation and personal-number views. Both result methods call it first, so
     * countdown-stage views do not carry over.
     */
    public final void resetStatusViews() {
        this.tvStepDrawIndex.setBackgroundColor(getResources().getColor(R.color.main_color));
        this.countdownView.setVisibility(View.GONE);
        this.tvStepJoin.setTextColor(getResources().getColor(R.color.gray999999));
        this.tvStepSelect.setTextColor(getResources().getColor(R.color.gray999999));
        this.lineStepSelect.setBackgroundColor(getResources().getColor(R.color.main_color));
        this.tvStepSelectIndex.setBackgroundResource(R.drawable.shape_step_active);
        this.tvStepDrawIndex.setBackgroundResource(R.drawable.shape_step_active);
        this.lineStepSelectEnd.setBackgroundColor(getResources().getColor(R.color.main_color));
        this.lineStepDraw.setBackgroundColor(getResources().getColor(R.color.main_color));
        this.tvExplain.setVisibility(View.GONE);
        this.tvCountdownStartTime.setVisibility(View.GONE);
        this.tvCountdownSelectTime.setVisibility(View.GONE);
        this.tvSelectTimeHint.setVisibility(View.GONE);
        this.tvSelectTimeHint.setVisibility(View.GONE);
        this.tvCountdownTitle.setVisibility(View.GONE);
        this.tvCountdownHint.setVisibility(View.GONE);
        this.tvMyLuckyNumber.setVisibility(View.GONE);
    }

    /**
     * Result view for the signed-in winner: it hides the general lucky number and winner panel and
     * shows the user's winning number and purchase count instead.
     */
    public final void showMyWin(DrawWinnerEntity drawWinnerEntity) {
        resetStatusViews();
        if (this.drawStatus != null && this.drawStatus.getHuobiKline() != null) {
            this.tvExplain.setVisibility(View.VISIBLE);
            this.tvExplain.setText("说明：\n" +
                    DateFormatter.format((this.selectTime + 0L) * 1000L, "MM月dd日 HH:mm") +
                    "该一分钟内最高值为" + this.drawStatus.getHuobiKline().getHighValue() +
                    "，最低值为" + this.drawStatus.getHuobiKline().getLowValue() +
                    "，拼接数为" + this.drawStatus.getHuobiKline().getValue() +
                    "，计算公式如下：");
        }
        this.ivResultBadge.setBackgroundResource(R.mipmap.status_won);
        this.clDrawResult.setVisibility(View.VISIBLE);
        this.clWinnerInfo.setVisibility(View.GONE);
        this.tvLuckyNumber.setVisibility(View.GONE);
        this.tvMyLuckyNumber.setText("幸运号码：" + drawWinnerEntity.getWindingNmuber() + " 参与" + drawWinnerEntity.getBuyAmount() + "次");
        this.tvMyLuckyNumber.setVisibility(View.VISIBLE);
        this.tvResultStartTime.setText("本期开始时间：" + DateFormatter.format(this.createTime * 1000L, "yyyy-MM-dd HH:mm:ss"));
        this.tvResultSelectTime.setText("拼接值取值时间：" + DateFormatter.format((this.selectTime + 0L) * 1000L, "yyyy-MM-dd HH:mm:ss"));
        this.tvResultStartTime.setVisibility(View.VISIBLE);
        this.tvResultSelectTime.setVisibility(View.VISIBLE);
        this.tvResultHint.setVisibility(View.GONE);
    }

    /**
     * Final countdown of duration milliseconds, either two minutes or the remainder to endTime.
     * When it ends, the loading panel shows and the status reloads, which leads to the winner or,
     * with status still 0 past endTime, another two-minute round. The win-player page also
     * refreshes, and any exception from that call is caught and printed.
     */
    public final void startCountdownTo(long duration) {
        this.countdownView.start(duration);
        this.countdownView.setVisibility(View.VISIBLE);
        this.countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView countdownView) {
                triggerShowLoadingPanel(LotteryProductJoinDetailActivity.this);
                LotteryProductJoinDetailActivity.this.presenter.loadDrawStatus(LotteryProductJoinDetailActivity.this.periodId);
                try {
                    if (getWinPlayerFragment(LotteryProductJoinDetailActivity.this) != null) {
                        getWinPlayerFragment(LotteryProductJoinDetailActivity.this).loadData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Styles the steps as the selecting stage and fills the countdown texts; the explanation
        // replaces any earlier text.
        this.tvJoin.setText(getString(R.string.participate_full));
        this.tvStepJoin.setTextColor(getResources().getColor(R.color.gray999999));
        this.lineStepSelect.setBackgroundColor(getResources().getColor(R.color.main_color));
        this.tvStepSelectIndex.setTextColor(getResources().getColor(R.color.white));
        this.tvStepSelectIndex.setBackgroundResource(R.drawable.shape_step_active);
        this.tvStepSelect.setTextColor(getResources().getColor(R.color.main_color));
        this.lineStepSelectEnd.setBackgroundColor(getResources().getColor(R.color.main_color));
        this.clDrawResult.setVisibility(View.GONE);
        this.clWinnerInfo.setVisibility(View.GONE);
        this.tvSelectTimeHint.setVisibility(View.GONE);
        this.tvCountdownStartTime.setTextColor(getResources().getColor(R.color.gray_text_666));
        this.tvCountdownSelectTime.setTextColor(getResources().getColor(R.color.gray_text_666));
        this.tvCountdownHint.setVisibility(View.VISIBLE);
        this.tvExplain.setVisibility(View.VISIBLE);
        this.tvCountdownTitle.setText(getString(R.string.lottery_countdown));
        this.tvCountdownStartTime.setText("本期开始时间：" + DateFormatter.format(this.createTime * 1000L, "yyyy-MM-dd HH:mm:ss"));
        this.tvCountdownSelectTime.setText("拼接值取值时间：" + DateFormatter.format((this.selectTime + 0L) * 1000L, "yyyy-MM-dd HH:mm:ss"));
        this.tvExplain.setText("说明：\n若出现网络问题等不可抗因素，导致取值出现问题，系统将每间隔一分钟，不停的进行取值，依旧取" + DateFormatter.format(this.selectTime * 1000L, "yyyy-MM-dd HH:mm:ss") + "的数据，直到取到为止，" +
                "或30分钟取不到值将会退还缘钻，期间可能存在延迟 开奖的情况，请熟知！");
        this.tvCountdownTitle.setVisibility(View.VISIBLE);
        this.tvCountdownStartTime.setVisibility(View.VISIBLE);
        this.tvCountdownSelectTime.setVisibility(View.VISIBLE);
        this.tvCountdownHint.setText("系统正在取值，并计算中奖号码");
    }

    /**
     * Waiting stage: counts down to the selecting moment, endTime minus two minutes, then hands
     * over to the final two-minute countdown.
     */
    public final void showWaitingDraw() {
        // Example: endTime = now + 220 s gives 220000 - 120000 = 100000 ms.
        this.countdownView.start(this.endTime - System.currentTimeMillis() - 120000L);
        this.countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView countdownView) {
                restartCountdown(LotteryProductJoinDetailActivity.this, 120000L);
            }
        });
        this.tvCountdownHint.setVisibility(View.GONE);
        this.countdownView.setVisibility(View.VISIBLE);
        this.clDrawResult.setVisibility(View.GONE);
        this.clWinnerInfo.setVisibility(View.GONE);
        // Join label priority: sold out first, then already joined, then the default.
        if (this.remainingCount == 0) {
            this.tvJoin.setText(getString(R.string.participate_full));
        } else if (this.drawStatus.isCurrentUserJoin()) {
            this.tvJoin.setText(getString(R.string.participate_again));
        } else {
            this.tvJoin.setText(getString(R.string.participate_now));
        }
        this.tvCountdownTitle.setText("取值倒计时");
        this.tvCountdownStartTime.setText("本期开始时间：" + DateFormatter.format(this.createTime * 1000L, "yyyy-MM-dd HH:mm:ss"));
        this.tvCountdownSelectTime.setText("拼接值取值时间：" + DateFormatter.format((this.selectTime + 0L) * 1000L, "yyyy-MM-dd HH:mm:ss"));
        this.tvExplain.setVisibility(View.VISIBLE);
        String format = DateFormatter.format(this.selectTime * 1000L, "HH:mm");
        this.tvExplain.setText("说明：\n到取值时间后会取该" + format + "这一分钟内全球知名的第三方交易平台数据的最高及最低值的拼接值作为计算中奖号码的被除数\n");
    }

    /**
     * Category 20 waiting stage. It uses the same countdown chain as showWaitingDraw, but marks
     * join as the active step, with selecting and draw inactive, and hides the time texts.
     */
    public final void showBuyFullDraw() {
        this.countdownView.start(this.endTime - System.currentTimeMillis() - 120000L);
        this.countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView countdownView) {
                restartCountdown(LotteryProductJoinDetailActivity.this, 120000L);
            }
        });
        this.clDrawResult.setVisibility(View.GONE);
        this.clWinnerInfo.setVisibility(View.GONE);
        if (this.remainingCount == 0) {
            this.tvJoin.setText(getString(R.string.participate_full));
        } else if (this.drawStatus.isCurrentUserJoin()) {
            this.tvJoin.setText(getString(R.string.participate_again));
        } else {
            this.tvJoin.setText(getString(R.string.participate_now));
        }
        this.countdownView.setVisibility(View.VISIBLE);
        this.tvCountdownHint.setVisibility(View.VISIBLE);
        this.tvCountdownHint.setText("抽奖号码买满或到时后进行取值开奖");
        this.tvCountdownTitle.setText("取值倒计时");
        this.ivStepStart.setVisibility(View.INVISIBLE);
        this.tvStepStart.setTextColor(getResources().getColor(R.color.gray999999));
        this.tvStepJoin.setTextColor(getResources().getColor(R.color.main_color));
        this.tvStepJoinIndex.setBackgroundResource(R.drawable.shape_step_active);
        this.tvStepJoinIndex.setTextColor(getResources().getColor(R.color.white));
        this.tvStepSelectIndex.setBackgroundResource(R.drawable.shape_step_inactive);
        this.tvStepSelectIndex.setTextColor(getResources().getColor(R.color.white));
        this.tvStepSelect.setTextColor(getResources().getColor(R.color.gray999999));
        this.tvStepDrawIndex.setBackgroundResource(R.drawable.shape_step_inactive);
        this.tvStepDrawIndex.setTextColor(getResources().getColor(R.color.white));
        this.tvStepDraw.setTextColor(getResources().getColor(R.color.gray999999));
        this.lineStepStart.setBackgroundColor(getResources().getColor(R.color.main_color));
        this.lineStepJoin.setBackgroundColor(getResources().getColor(R.color.main_color));
        this.lineStepSelect.setBackgroundColor(getResources().getColor(R.color.line_inactive));
        this.lineStepSelectEnd.setBackgroundColor(getResources().getColor(R.color.line_inactive));
        this.lineStepDraw.setBackgroundColor(getResources().getColor(R.color.line_inactive));
        this.tvExplain.setVisibility(View.GONE);
        this.tvCountdownStartTime.setVisibility(View.GONE);
        this.tvCountdownSelectTime.setVisibility(View.GONE);
        this.tvCountdownTitle.setVisibility(View.GONE);
    }

    /**
     * Opens in two steps. The first call requests the recommended period and returns, and
     * showRecommend, or showDrawStatus for a new period, comes back here with the flag set.
     * Nothing happens until the product detail
     * has loaded.
     */
    public final void showBuyPopup() {
        if (this.productDetail == null) {
            return;
        }
        // the recommended period is loaded first; its callback opens the popup
        if (!this.recommendRequested) {
            this.recommendRequested = true;
            this.presenter.loadRecommend(this.productId);
            return;
        }
        // Cleared before building, so the next join tap starts a fresh recommend request.
        this.recommendRequested = false;
        // Closed period outside category 20: the popup gets no earlier numbers and the product
        // total as its limit. It offers timed submission through startTimedDraw and does nothing
        // on plain submit.
        if (!isCurrentPeriodOpen() && this.category != 20) {
            BuyProductPopup buyProductPopup = new BuyProductPopup(getHostActivity(), 0, false, this.productDetail.getTotalNumber(), this.productDetail, new BuyProductPopup.BuyProductCallback() {
                @Override
                public void onConfirm() {
                    reportClickEvent("ym_cj_goods_detail", null, "ck_get_beike", null, null, null);
                    ARouter.getInstance().build("/point/buy/list").navigation();
                }

                @Override
                public void onTimedSubmit(String successAmount, String selectTime) {
                    reportClickEvent("ym_cj_goods_detail", null, "ck_join_now_tc", null, null, null);
                    presenter.startTimedDraw(productId, successAmount, selectTime);
                }

                @Override
                public void onSubmit(String successAmount) {
                }

                @Override
                public void onSelectionChanged() {
                    reportClickEvent("ym_cj_goods_detail", null, "cj_join_number_detail", null, null, null);
                }
            }, this.category);
            buyProductPopup.setShowAnimation(AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow());
            buyProductPopup.setPopupGravity(Gravity.BOTTOM).showPopupWindow();
            // Both popups send the confirm listener to a wish handler that joins the draw by
            // productId.
            buyProductPopup.setConfirmListener(v -> onWishClick(v));
            return;
        }
        // Open period, or any period in category 20: the popup is limited by remainingCount and
        // seeded with lastBuyNumber.
        BuyProductPopup buyProductPopup = new BuyProductPopup(getHostActivity(), this.lastBuyNumber, true, this.remainingCount, this.productDetail, new BuyProductPopup.BuyProductCallback() {
            @Override
            public void onConfirm() {
                reportClickEvent("ym_cj_goods_detail", null, "ck_get_beike", null, null, null);
                ARouter.getInstance().build("/point/buy/list").navigation();
            }

            @Override
            public void onTimedSubmit(String successAmount, String selectTime) {
            }

            @Override
            public void onSubmit(String number) {
                // Checks openness again at submit time, since the period can close while the popup
                // is showing; a closed period outside category 20 goes to the product detail route
                // instead.
                if (!checkCurrentPeriodOpen(LotteryProductJoinDetailActivity.this) && getCategory(LotteryProductJoinDetailActivity.this) != 20) {
                    ARouter.getInstance().build("/lottery/product/detail").withString("productId", productId).navigation();
                } else {
                    reportClickEvent("ym_cj_goods_detail", null, "ck_join_now_tc", null, null, null);
                    // nextPeriod is true when nothing remains or the selecting moment has passed;
                    // otherwise it follows the stored is_by_next_period flag, false by default.
                    // With 0 remaining it is true whatever the flag says.
                    boolean nextPeriod = getRemainingCount(LotteryProductJoinDetailActivity.this) > 0 && System.currentTimeMillis() <= endTime - 120000L ? BaseApplication.getBooleanOrDefault("is_by_next_period", false) : true;
                    presenter.startDraw(periodId, number, nextPeriod);
                }
            }

            @Override
            public void onSelectionChanged() {
                reportClickEvent("ym_cj_goods_detail", null, "cj_join_number_detail", null, null, null);
            }
        }, this.category);
        buyProductPopup.setShowAnimation(AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow());
        buyProductPopup.setKeyboardAdaptionMode(1048576);
        buyProductPopup.setPopupGravity(Gravity.BOTTOM).showPopupWindow();
        buyProductPopup.setConfirmListener(v -> onPopupWishClick(v));
    }

    /**
     * Shown when a countdown ends; hideProgress hides it again.
     */
    public final void showLoadingPanel() {
        this.clLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the product detail, which showBuyPopup and both purchase callbacks read; until it
     * arrives, showBuyPopup does nothing.
     */
    @Override
    public void showDrawProductDetail(DrawProductDetailBean drawProductDetailBean) {
        this.productDetail = drawProductDetailBean;
        // The banner is set up only for a non-empty carousel list.
        if (drawProductDetailBean.getCarouselImgThumbList() != null && drawProductDetailBean.getCarouselImgThumbList().size() > 0) {
            this.banner.setAdapter(new ProjectDetailBannerAdapter(drawProductDetailBean.getCarouselImgThumbList()));
            this.banner.setIndicator(new RectangleIndicator(getHostActivity()));
            this.banner.setIndicatorSpace(BannerUtils.dp2px(4.0F));
            this.banner.setIndicatorRadius(0);
            this.banner.setBannerRound2(0.0F);
        }
        this.tvTotalNumber.setText(String.valueOf(drawProductDetailBean.getTotalNumber()) + "缘钻");
        this.tvDesc.setText(drawProductDetailBean.getDescript());
        this.tvProductCount.setText("共" + drawProductDetailBean.getTotalNumber() + "个");
        this.clProductCount.setVisibility(View.VISIBLE);
        List<String> tags = new ArrayList<>();
        // The tag uses the cycle field, which holds the route value until a purchase or
        // recommendation changes it.
        tags.add("第" + this.cycle + "期");
        this.tagViewName.setTags(this.productDetail.getName(), tags, R.layout.tag_product_layout);
        // Detail images go to the detail page only when its thumb list is non-empty.
        if (this.productDetailFragment != null && this.productDetail.getDetailImgThumbList().size() > 0) {
            this.productDetailFragment.setImages(this.productDetail.getDetailImgThumbList(), this.productDetail.getDetailImgList());
        }
    }

    /**
     * Records the index and moves the pager; if the page changes, onPageSelected reports the
     * matching event.
     */
    public void selectTab(int index) {
        currentTabIndex = index;
        this.viewPager.setCurrentItem(index);
    }

    /**
     * Pager adapter over a fixed fragment list; getItem returns the prebuilt instance rather than
     * creating one.
     */
    public static class FragmentListAdapter extends FragmentPagerAdapter {
        public List<Fragment> fragments;

        public FragmentListAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.fragments = list;
        }

        /**
         * Empty override: FragmentPagerAdapter's default destroyItem detaches the fragment, so
         * skipping it keeps each page attached after it is first created.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
