/*
 * Launch screen that checks the privacy consent stored in AppState, then loads app configuration
 * and chooses between an upgrade prompt and the ad screen. initViews records the screen size and
 * calls DeviceUtils.initUuid when AppState holds no uuid. requestData either continues on the
 * consented path or shows the consent dialog. The consented path initialises AppUtils, gets an
 * OAID on Android 10 and later, and then requests config. The presenter answers through
 * onConfigLoaded or onConfigFailed, and each of them opens DisplayActivity unless the upgrade flow
 * keeps the user here.
 */
package com.peltario.mall.module.splash;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.peltario.mall.BaseApplication;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.ConfigExtraBean;
import com.peltario.mall.entity.ConfigVersionBean;
import com.peltario.mall.popup.SystemMessageWithTitlePopup;

import app.core.AppState;

import mvp.InjectPresenter;

import com.azhon.appupdate.config.UpdateConfiguration;

import com.azhon.appupdate.listener.OnButtonClickListener;

import splash.SplashPresenter;
import splash.SplashView;

import utils.AppUtils;
import utils.DeviceUtils;
import utils.OaidHelper;
import com.azhon.appupdate.manager.DownloadManager;

public class SplashActivity extends BaseBarActivity implements SplashView, OaidHelper.OaidListener {
    @InjectPresenter
    public SplashPresenter splashPresenter = new SplashPresenter(this);

    public int screenWidth;
    public int screenHeight;

    /**
     * Becomes true on the first Disagree tap, so that the second Disagree tap closes the screen.
     */
    public boolean refuseWarningShown;
    @Override
    public void requestData() {
        // onAgreeClick sets this flag, so once consent is recorded in AppState, later runs skip
        // the dialog.
        if (AppState.getInstance().isPrivacyIsShow()) {
            AppUtils.init(this);
            // screenWidth and screenHeight stay 0 until initScreenSize runs, so this upload needs
            // initViews to have run first.
            splashPresenter.uploadScreenSize(screenWidth, screenHeight);
            requestOaid();
            reportPageView("ym_start", null);
        } else {
            showPrivacyDialog();
        }
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_splash);
        setBarVisible(false);
        initAndCheckLogin();

    }

    @Override
    public void onConfigLoaded(ConfigVersionBean bean) {
        AppState.getInstance().setShowDeleteAccount(bean.isAccountReleaseFlag());
        // Stored inverted: a true drawFlag turns the draw switch off.
        AppState.getInstance().setDrawSwitch(!bean.isDrawFlag());
        AppState.getInstance().setCanGuess(bean.isQuizFlag());
        AppState.getInstance().setCanExchangeGoods(bean.isExchangeFlag());
        AppState.getInstance().setExchangeQuizSwap(bean.getExchangeQuizSwap());
        // Extra is parsed only when it is neither empty nor the literal "{}". Any exception while
        // parsing is caught and printed, so the version check below still runs.
        if (!TextUtils.isEmpty(bean.getExtra())&&!"{}".equals(bean.getExtra())) {
            try {
                String content = bean.getExtra();
                ConfigExtraBean extra = new Gson().fromJson(content, ConfigExtraBean.class);
                // Empty URLs leave the earlier AppState values in place, while the QA flag is
                // written whenever the extra is parsed without error.
                if (!TextUtils.isEmpty(extra.getAndroid_invite_url())) {
                    AppState.getInstance().setInviteUrl(extra.getAndroid_invite_url());
                }
                if (!TextUtils.isEmpty(extra.getAndroid_qa_url())) {
                    AppState.getInstance().setQaUrl(extra.getAndroid_qa_url());
                }
                AppState.getInstance().setShowQa(extra.getAndroid_qa_flag());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // An upgrade is offered only when the server version code is strictly greater than the
        // installed one, for example 105 against 104. An equal or lower code waits one second and
        // then opens the ad screen.
        if (bean.getVersion() > AppUtils.getVersionCode(this).intValue()) {

            showUpgradeDialog(bean);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startDisplayActivity();
                    finish();
                }
            }, 1000);
        }
    }


    @Override
    public void onConfigFailed() {
        // A failed config request skips the upgrade check and goes straight to the ad screen.
        startDisplayActivity();
        finish();
    }

    @Override
    public void onOaidReceived(String oaid) {

        // An empty OAID is not stored, but config is requested either way, so startup continues
        // without one.
        if (!TextUtils.isEmpty(oaid)) {
            AppState.getInstance().setOaid(oaid);
        }
        requestConfig();
    }

    public void showUpgradeDialog(ConfigVersionBean bean) {
        UpdateConfiguration config = new UpdateConfiguration();
        config.setDialogButtonColor(ContextCompat.getColor(this, R.color.orange_main));
        config.setDialogProgressBarColor(ContextCompat.getColor(this, R.color.orange_main));
        config.setShowNotification(true);
        config.setForcedUpgrade(bean.isMustUpgrade());
        config.setButtonClickListener(new OnButtonClickListener() {
            @Override
            public void onButtonClick(int press) {
                // Press code 1 always continues to the ad screen, and code 0 continues only when
                // the upgrade is optional. For a forced upgrade, code 0 leaves the user on this
                // screen.
                if (press == 1 || (press == 0 && !bean.isMustUpgrade())) {
                    startDisplayActivity();
                    finish();
                }

            }
        });
        // The config's version name, code, description and download URL go to the update manager,
        // and download() starts its flow with the colours and forced flag set above.
        DownloadManager.getInstance(this).setApkName("商城.apk")
                .setApkUrl(bean.getDownloadUrl())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setApkVersionName(bean.getName())
                .setConfiguration(config)
                .setApkVersionCode(bean.getVersion())
                .setApkDescription(bean.getDescript())
                .download();
    }

    public final void initAndCheckLogin() {
        initScreenSize();
        if (TextUtils.isEmpty(AppState.getInstance().getUuid())) {
            DeviceUtils.initUuid();
        }
    }


    // 请求配置信息
    public final void requestConfig() {
        // Sends the installed version code, the same value onConfigLoaded compares the server
        // version against.
        Integer versionCode = AppUtils.getVersionCode(this);
        splashPresenter.loadConfig(versionCode);

    }

    public final void initScreenSize() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        AppState.getInstance().setScreenWidth(displaymetrics.widthPixels);
        AppState.getInstance().setScreenHeight(displaymetrics.heightPixels);
    }

    public final void startDisplayActivity() {
        // Only starts DisplayActivity; every caller calls finish itself afterwards.
        Intent intent = new Intent(this, DisplayActivity.class);
        startActivity(intent);
    }

    public final void showPrivacyDialog() {

        SystemMessageWithTitlePopup privacyDialog = new SystemMessageWithTitlePopup(this);
        // Tapping outside and pressing Back do not close the dialog, so it stays open until Agree
        // or Disagree is tapped.
        privacyDialog.setOutSideDismiss(false);
        privacyDialog.setBackPressEnable(false);
        privacyDialog.setPopupGravity(Gravity.CENTER).showPopupWindow();
        privacyDialog.setConfirmText(getString(R.string.agree));
        privacyDialog.setCancelText(getString(R.string.disagree));
        privacyDialog.setTitleWithLinks("感谢您信任并下载使用" + getString(R.string.app_name) + "APP。" +
                "依据相关法律法规，我们将在充分保障您的知情权且获得您的明确授权后收集、使用您的个人信息。" +
                "\n\n在您使用" + getString(R.string.app_name) + "及其他内容上传、分享等服务时，" +
                "我们需要获取您的设备的相机权限、相册权限、定位权限等信息。" +
                "\n\n请您务必仔细阅读《用户服务协议》和《隐私协议》了解详细信息。如您同意，请点击“同意”开始接受我们的服务");

        privacyDialog.setMessageText(getString(R.string.privacy_tip));

        privacyDialog.setConfirmListener(view -> onAgreeClick(privacyDialog, view));
        privacyDialog.setCancelListener(view -> onDisagreeClick(privacyDialog, view));
    }

    private void onAgreeClick(SystemMessageWithTitlePopup privacyDialog, View view) {
        // requestData checks this flag to skip the dialog.
        AppState.getInstance().setPrivacyIsShow(true);
        // 初始化推送
        BaseApplication.initPush();
        // This repeats the setup requestData does after consent, except the screen size upload and
        // the page view report.
        AppUtils.init(this);
        requestOaid();
        privacyDialog.dismiss();
    }

    public final void requestOaid() {

        // Android 10 and later wait for the OAID callback, which then calls requestConfig; older
        // versions request config at once with no OAID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            new OaidHelper(this).request(this);
            System.out.println("android10以上:oaid");
        } else {
            requestConfig();

        }
    }

    private void onDisagreeClick(SystemMessageWithTitlePopup privacyDialog, View view) {
        // The first Disagree swaps in a warning text and a later-try label and keeps the dialog
        // open. The second Disagree closes the dialog and the screen.
        if (refuseWarningShown) {
            privacyDialog.dismiss();
            finish();
        } else {
            refuseWarningShown = true;
            privacyDialog.setCancelText(getString(R.string.later_try));
            privacyDialog.setTitleWithLinks("您需要同意用户协议与隐私政策后才能使用" + getString(R.string.app_name) + "。\n\n" +
                    "如您不同意，很遗憾我们无法为您提供服务。\n\n" +
                    "您可通过阅读完整的《用户服务协议》和《隐私协议》了解详细信息");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
