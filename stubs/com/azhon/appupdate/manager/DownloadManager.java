/*
 * Stand-in for com.azhon.appupdate.manager.DownloadManager (AppUpdate 3.x, not served here).
 * download(): when the offered apkVersionCode is higher than the installed app's versionCode, shows
 * the update dialog (title = apkVersionName, text = apkDescription; update button, and a cancel button
 * unless the upgrade is forced), reporting the pressed button to the configuration's
 * OnButtonClickListener (UPDATE = 0, CANCEL = 1); without a version code it downloads at once. The
 * download itself is handed to the system download service (android.app.DownloadManager), which saves
 * apkName into the app's external Downloads folder; a forced upgrade's dialog stays open showing a
 * progress bar. Installing the downloaded file is left to the user.
 */
package com.azhon.appupdate.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.core.content.pm.PackageInfoCompat;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.listener.OnButtonClickListener;

public class DownloadManager {

    private static final String TAG = "AppUpdate.DownloadManager";
    private static DownloadManager manager;

    private Context context;
    private String apkName = "";
    private String apkUrl = "";
    private int smallIcon = -1;
    private String apkVersionName = "";
    private int apkVersionCode = Integer.MIN_VALUE;
    private String apkDescription = "";
    private UpdateConfiguration configuration = new UpdateConfiguration();

    private DownloadManager() {
    }

    /** The one manager; the context given last is the one the dialog is shown on. */
    public static synchronized DownloadManager getInstance(Context context) {
        if (manager == null) {
            manager = new DownloadManager();
        }
        manager.context = context;
        return manager;
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    /**
     * The icon is stored but never read in this stub, since the system download service draws its
     * own notification; the library uses smallIcon as the icon of its download notification.
     */
    public DownloadManager setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public DownloadManager setApkVersionName(String apkVersionName) {
        this.apkVersionName = apkVersionName;
        return this;
    }

    public DownloadManager setApkVersionCode(int apkVersionCode) {
        this.apkVersionCode = apkVersionCode;
        return this;
    }

    public DownloadManager setApkDescription(String apkDescription) {
        this.apkDescription = apkDescription;
        return this;
    }

    public DownloadManager setConfiguration(UpdateConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public void download() {
        if (TextUtils.isEmpty(apkUrl) || TextUtils.isEmpty(apkName)) {
            Log.e(TAG, "apkUrl and apkName must be set");
            return;
        }
        if (apkVersionCode == Integer.MIN_VALUE) {
            startDownload();
        } else if (apkVersionCode > installedVersionCode()) {
            showDialog();
        }
    }

    private long installedVersionCode() {
        try {
            return PackageInfoCompat.getLongVersionCode(
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private void onButton(int id) {
        OnButtonClickListener listener = configuration.getOnButtonClickListener();
        if (listener != null) {
            listener.onButtonClick(id);
        }
    }

    private void showDialog() {
        final boolean forced = configuration.isForcedUpgrade();
        final ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progress.setIndeterminate(true);
        progress.setVisibility(View.GONE);
        if (configuration.getDialogProgressBarColor() != -1) {
            progress.setIndeterminateTintList(ColorStateList.valueOf(configuration.getDialogProgressBarColor()));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(apkVersionName)
                .setMessage(apkDescription)
                .setView(progress)
                .setCancelable(!forced)
                .setPositiveButton("升级", null);
        if (!forced) {
            builder.setNegativeButton("取消", (dialog, which) -> onButton(OnButtonClickListener.CANCEL));
        }
        final AlertDialog dialog = builder.show();
        final Button update = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (configuration.getDialogButtonColor() != -1) {
            update.setBackgroundColor(configuration.getDialogButtonColor());
            update.setTextColor(Color.WHITE);
        }
        update.setOnClickListener(v -> {
            onButton(OnButtonClickListener.UPDATE);
            startDownload();
            if (forced) {
                progress.setVisibility(View.VISIBLE);
                update.setEnabled(false);
            } else {
                dialog.dismiss();
            }
        });
    }

    /**
     * The file is fetched by the system download service here, while the library downloads it with
     * its own service and, by default, opens the install screen once the file is complete.
     */
    private void startDownload() {
        android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(Uri.parse(apkUrl))
                .setTitle(apkName)
                .setDescription(apkDescription)
                .setMimeType("application/vnd.android.package-archive")
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, apkName)
                .setNotificationVisibility(configuration.isShowNotification()
                        ? android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                        : android.app.DownloadManager.Request.VISIBILITY_HIDDEN);
        android.app.DownloadManager system = (android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        system.enqueue(request);
    }
}
