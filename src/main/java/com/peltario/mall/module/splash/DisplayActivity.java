/*
 * Splash ad screen that shows the ad image stored in AppState for a fixed time and then opens the
 * home page. If AppState has no jump page or no jump image, it goes home at once. A delayed timer,
 * a progress ring that acts as a skip button and a tap on the ad each try to leave the screen, and
 * the adClicked flag settles which one acts. The timer goes home only while adClicked is false,
 * and onResume goes home when it is true, for example after coming back from the ad's target.
 * onDestroy removes the timer's pending callbacks.
 */
package com.peltario.mall.module.splash;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.module.home.HomePageActivity;
import com.peltario.mall.widget.CircleTextProgressbar;

import app.core.AppState;

import i6.ChatActionHelper;

import util.DensityUtils;
import util.ImageLoader;
import util.StringUtils;

public class DisplayActivity extends BaseBarActivity {
    public int screenWidth;
    public int screenHeight;
    public boolean adClicked;
    /**
     * Used as the timer delay and, 250 ms shorter, as the ring duration, so with 3000 the ring
     * completes at 2750 ms, before the timer fires.
     */
    public int splashDurationMillis = 3000;
    /**
     * The no-argument Handler uses the looper of the thread that creates the activity, so the
     * delayed task runs on that thread.
     */
    private final Handler splashHandler = new Handler();


    @Override
    public void requestData() {
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_display);
        setBarVisible(false);
        initScreenSize();
        //适配异形屏幕
        if (screenHeight * 1.0F / screenWidth > 1.87) {
            // A height-to-width ratio above 1.87 counts as a tall screen. For example, 2340/1080 ≈
            // 2.17 gets a bottom block 15% of the screen height and the long logo, while 1920/1080
            // ≈ 1.78 keeps the layout defaults.
            ConstraintLayout contraint = findView(R.id.contraint);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) contraint.getLayoutParams();
            layoutParams.height = (int) (screenHeight * 0.15F);
            contraint.setLayoutParams(layoutParams);
            ImageView logoImage = findView(R.id.logo);
            logoImage.setImageResource(R.mipmap.launch_logo_long);
        }
        // An ad needs both a jump page and a jump image. Without either, the screen goes home and
        // returns before any timer or listener is set up.
        if (StringUtils.isEmpty(AppState.getInstance().getJumpPage()) || StringUtils.isEmpty(AppState.getInstance().getJumpImage())) {
            goToHome();
            finish();
            return;
        }
        ImageView adImage = findView(R.id.ad_image);

        ImageLoader.loadUrl(this, AppState.getInstance().getJumpImage(), adImage);
        adImage.setOnClickListener(this::onAdClick);

        splashHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skipped when a skip tap or an ad tap that opened a target has set adClicked;
                // those paths leave through onSkipClick or onResume instead.
                if (!adClicked) {
                    // 延迟后跳转主页
                    goToHome();
                    finish();
                }

            }
        }, splashDurationMillis);
        CircleTextProgressbar circleProgress = findViewById(R.id.circle_progress);
        circleProgress.setOutLineColor(getResources().getColor(R.color.gray_saw_transparent));
        circleProgress.setProgressColor(getResources().getColor(R.color.orange_main));
        circleProgress.setProgressLineWidth(DensityUtils.dp2px(1.0F));
        circleProgress.setInCircleColor(getResources().getColor(R.color.white_half_trabsparent));
        circleProgress.setTimeMillis(splashDurationMillis - 250);
        circleProgress.start();
        // The progress ring doubles as the skip button.
        circleProgress.setOnClickListener(this::onSkipClick);
    }


    /**
     * Stores the display size in fields for the tall-screen check and also in AppState.
     */
    public final void initScreenSize() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        AppState.getInstance().setScreenWidth(displaymetrics.widthPixels);
        AppState.getInstance().setScreenHeight(displaymetrics.heightPixels);
    }


    /**
     * Sets adClicked before navigating. This blocks the timer path, and onResume sends the user
     * home after returning from the ad target. Jump type 1 opens a web page, type 2 goes through
     * ChatActionHelper, and any other type opens nothing and leaves the timer to go home.
     */
    private void onAdClick(View view) {
        adClicked = true;
        reportClickEvent("ym_start", null, "ck_ad", null, null, null);
        // With an empty page or image nothing opens, and adClicked stays true, so the timer will
        // not go home.
        if (StringUtils.isEmpty(AppState.getInstance().getJumpPage())
                || StringUtils.isEmpty(AppState.getInstance().getJumpImage())) {
        } else if (AppState.getInstance().getJumpType() == 1) {
            // A jump page whose URL contains "?token=" opens login instead when no user is logged
            // in.
            if (AppState.getInstance().getJumpPage().contains("?token=") && !AppState.getInstance().isLoggedIn()) {
                ARouter.getInstance().build("/login/login").navigation();
            } else {
                ARouter.getInstance().build("/web/view")
                        .withString("url", AppState.getInstance().getJumpPage())
                        .withString("title", AppState.getInstance().getJumpName())
                        .navigation();
            }
        } else if (AppState.getInstance().getJumpType() == 2) {
            ChatActionHelper.getInstance().open(AppState.getInstance().getJumpPage());
        } else {
            adClicked = false;
        }
    }

    private void onSkipClick(View view) {
        // Set so that the timer task, if it fires before onDestroy removes it, does nothing.
        adClicked = true;
        goToHome();
        finish();
    }

    public final void goToHome() {
        startActivity(HomePageActivity.newIntent(getHostActivity(), "home", null));
    }

    @Override
    public void onResume() {
        super.onResume();
        // True after an ad tap that opened a target, so coming back to this screen goes home
        // instead of showing the ad again.
        if (adClicked) {
            goToHome();
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // A null token removes every pending callback and message, so the timer cannot open home
        // after the activity is gone.
        splashHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
