/*
 * Runs the About screen: it shows the app name and version, toasts the install channel when the
 * first item is tapped, and asks the presenter for the latest version, offering a download dialog
 * when the server's version code is higher. In debug builds it also shows the stored API, H5 and
 * WebSocket base URLs. Five quick taps on the bottom area swap these between two URL sets. A
 * non-cancelable dialog then clears the login token, relaunches the main activity in a fresh task
 * and ends the process, so the swapped URLs are read on the next start.
 */
package com.peltario.mall.module.about;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.peltario.mall.R;
import com.peltario.mall.BaseApplication;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.ConfigVersionBean;

import app.core.AppState;

import java.util.Arrays;

import mvp.InjectPresenter;

import settings.AboutPresenter;
import settings.AboutView;

import utils.ActivityUtils;
import utils.AppUtils;
import utils.MetaDataUtils;
import util.ToastUtils;

import com.azhon.appupdate.config.UpdateConfiguration;

import com.azhon.appupdate.listener.OnButtonClickListener;

import com.azhon.appupdate.manager.DownloadManager;

/**
 * 关于页面
 */
@Route(path = "/settings/about")
public class AboutActivity extends BaseBarActivity implements AboutView {

    /**
     * Built with this activity as its view; checkUpdate requests go through it, and the AboutView
     * callbacks such as onVersionResult are the receiving side.
     */
    @InjectPresenter
    public AboutPresenter presenter = new AboutPresenter(this);

    /**
     * Timestamps of the last five taps on the bottom area, oldest at index 0; all start at zero
     * and are zeroed again after each switch so older taps cannot count toward the next one.
     */
    public long[] clickTimes = new long[5];

    //click to show channel info
    private void showChannel(View v) {
        // Reads the UMENG_CHANNEL meta-data entry; when it is null the tap shows nothing.
        String channelName = MetaDataUtils.getMetaData(getBaseContext(), "UMENG_CHANNEL");
        if (channelName != null) {
            ToastUtils.show("channel：" + channelName);
        }
    }


    @Override
    public void requestData() {

    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);
        setBarVisible(true);
        setTitle(getString(R.string.about_us));
        setLeftIcon(R.mipmap.back_white);
        setTitleColor(getResources().getColor(R.color.white));
        setBarBackgroundColor(getResources().getColor(R.color.main_color));

        TextView nowVersionTv = findView(R.id.tv_now_version);

        setClickListenerById(R.id.cl_item_1, this::showChannel);

        // The URL readout and the five-tap switch are wired only when debug mode is enabled;
        // otherwise the bottom area keeps its layout text and has no click handler.
        if (BaseApplication.isDebugEnabled()) {
            showDebugInfo();
            setClickListenerById(R.id.bottom_layout, this::onDebugSwitchClick);
        }

        // For version name 1.2.0 and code 12 this gives the app name followed by "_V1.2.0
        // build12", with two spaces before "build" and none after it.
        nowVersionTv.setText(getString(R.string.app_name) + "_V" + AppUtils.getVersionName(this) + "  build" + AppUtils.getVersionCode(this));
        setClickListenerById(R.id.tv_check_update, this::onCheckUpdateClick);
    }


    private void onDebugSwitchClick(View v) {
        toggleDebugMode();
    }

    private void onCheckUpdateClick(View v) {
        // Passes the installed version code with the request; onVersionResult compares the
        // server's code against the same value again.
        presenter.checkUpdate(AppUtils.getVersionCode(this));
    }

    /**
     * 1秒内连击5次在debug与release服务地址之间切换
     */
    public final void toggleDebugMode() {
        // Shifts the tap history one slot toward index 0, dropping the oldest tap, so the current
        // time can go into the last slot.
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
        // Index 0 now holds the tap four taps earlier, so the switch fires only when five taps
        // fall within 1000 ms: taps at 10000, 10200, 10400, 10600 and 10800 give 10800 - 10000 =
        // 800, which passes, while a first tap at 9700 gives 1100 and does not.
        if (SystemClock.uptimeMillis() - clickTimes[0] <= 1000) {
            Arrays.fill(clickTimes, 0);
            String hint;
            // The saved API URL falls back to the mall URL when nothing is stored. If it equals
            // the mall URL, the release set is active and all three keys are overwritten with the
            // debug set; any other saved value switches all three back to the mall set.
            if (BaseApplication.getMallAppUrl().equals(BaseApplication.getString("custom_base_url", BaseApplication.getMallAppUrl()))) {
                BaseApplication.putString("custom_base_url", BaseApplication.getAppBaseUrl());
                BaseApplication.putString("custom_base_h5_url", BaseApplication.getStaticBaseUrl());
                BaseApplication.putString("custom_base_ws_url", BaseApplication.getWebSocketUrl());
                hint = "切换为debug版本\n\n重启应用后生效\n\n↓↓↓";
            } else {
                BaseApplication.putString("custom_base_url", BaseApplication.getMallAppUrl());
                BaseApplication.putString("custom_base_h5_url", BaseApplication.getMallStaticUrl());
                BaseApplication.putString("custom_base_ws_url", BaseApplication.getMallWebSocketUrl());
                hint = "切换为release版本\n\n重启应用后生效\n\n↓↓↓";
            }
            //显示重启应用的dialog
            showRestartDialog(hint);
            // Refreshes the bottom text at once so it lists the newly saved URLs, although, as the
            // dialog hint says, they take effect only after a restart.
            showDebugInfo();
        }
    }

    public final void showDebugInfo() {
        // Each line falls back to the mall URL for its key when nothing is stored, the same
        // defaults toggleDebugMode uses to detect which set is active.
        setTextById(R.id.bottom_text, "API: " + BaseApplication.getString("custom_base_url", BaseApplication.getMallAppUrl())
                + "\nH5: " + BaseApplication.getString("custom_base_h5_url", BaseApplication.getMallStaticUrl())
                + "\nWS: " + BaseApplication.getString("custom_base_ws_url", BaseApplication.getMallWebSocketUrl())
                + "\n<<仅测试模式可见>>");
    }

    /**
     * Builds the restart prompt from dialog_restart with the given message; setCancelable(false)
     * blocks back-press and outside-tap dismissal, so it closes only through its two buttons.
     */
    public final void showRestartDialog(String message) {
        View restartDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_restart, null);

        Dialog restartDialog = new Dialog(this, R.style.CustomDialog);
        // button2 acts as cancel and only dismisses the dialog, while button1 performs the
        // restart.
        TextView cancelView = restartDialogView.findViewById(R.id.button2);
        TextView messageTv = restartDialogView.findViewById(R.id.message);
        TextView titleTv = restartDialogView.findViewById(R.id.title);
        TextView restartView = restartDialogView.findViewById(R.id.button1);
        restartView.setText(">>重启应用<<");
        messageTv.setText(message);
        titleTv.setText("!!版本切换!!");
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartDialog.dismiss();
            }
        });
        restartDialog.setContentView(restartDialogView);
        restartDialog.setCancelable(false);
        restartDialog.show();
        restartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the token first and queues the relaunch, both before killProcess, because
                // killProcess ends this process and nothing after it can run.
                logout();
                Intent restartIntent = new Intent(AboutActivity.this, ActivityUtils.getMainActivityClass(AboutActivity.this));

                restartActivity(AboutActivity.this, restartIntent);
                killProcess();
            }
        });
    }

    /**
     * 在新的任务栈中启动主界面
     */
    public static void restartActivity(@NonNull Activity activity, @NonNull Intent restartIntent) {
        // NEW_TASK together with CLEAR_TASK starts the target as the root of a fresh task and
        // discards the activities already in it.
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // When the intent names a component, adding MAIN and LAUNCHER makes it match the
        // launcher's own intent for that activity.
        if (restartIntent.getComponent() != null) {
            restartIntent.setAction(Intent.ACTION_MAIN);
            restartIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        activity.finish();
        activity.startActivity(restartIntent);
    }

    public final void killProcess() {
        // Kills the current process by its own pid; System.exit with status 10 follows as a second
        // way to end the JVM.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }

    /**
     * 清空登录token
     */
    public final void logout() {
        // Overwrites the token held by the AppState singleton; showRestartDialog calls it just
        // before relaunching.
        AppState.getInstance().setToken("");
    }

    /**
     * Sets up the update library with the theme color, a download notification and the server's
     * forced-upgrade flag. It then hands the server's URL, version name, version code and
     * description to DownloadManager and starts it with download().
     */
    public void showUpgradeDialog(ConfigVersionBean versionResponse) {
        UpdateConfiguration config = new UpdateConfiguration();
        config.setDialogButtonColor(ContextCompat.getColor(this, R.color.main_color));
        config.setDialogProgressBarColor(ContextCompat.getColor(this, R.color.main_color));
        config.setShowNotification(true);
        // Whether the upgrade is forced comes from the server response, even though the config is
        // set cancelable.
        config.setForcedUpgrade(versionResponse.isMustUpgrade());
        config.setButtonClickListener(new OnButtonClickListener() {
            @Override
            public void onButtonClick(int progress) {

            }
        });
        DownloadManager.getInstance(this)
                .setApkName("友缘购.apk")
                .setApkUrl(versionResponse.getDownloadUrl())
                .setSmallIcon(R.mipmap.update_icon)
                .setApkVersionName(versionResponse.getName())
                .setConfiguration(config)
                .setApkVersionCode(versionResponse.getVersion())
                .setApkDescription(versionResponse.getDescript())
                .download();
    }


    @Override
    public void onVersionResult(ConfigVersionBean entity) {
        // Offers the upgrade only when the server's version code is strictly higher: server 42
        // against installed 41 opens the dialog, while 41 or 40 shows the already-latest toast.
        if (entity.getVersion() > AppUtils.getVersionCode(this)) {
            showUpgradeDialog(entity);
        } else {
            ToastUtils.show(getString(R.string.current_is_latest_version));
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
