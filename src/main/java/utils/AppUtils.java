/*
 * Static helpers shared across the app, with one piece of shared state. init registers a single
 * lifecycle tracker on the Application, guarded by the tracking flag, and stores the current
 * network type in AppState. The tracker writes each resumed activity's class name into
 * topActivityName, which DeviceUtils reads. The version and network queries go through
 * getPackageInfo and getActiveNetwork, which give null on failure; their callers turn that null
 * into 0, "" or false.
 */
package utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.core.content.pm.PackageInfoCompat;

import app.core.AppState;

public class AppUtils {

    /** Class name of the activity resumed last; see DeviceUtils.getTopActivityName. */
    public static String topActivityName;
    /**
     * Set by the first init call so that later calls do not register a second tracker; nothing
     * shown ever resets it.
     */
    public static boolean tracking;

    /**
     * Runs once the user has accepted the privacy terms: starts tracking the resumed activity and
     * stores the current network type for the common request parameters.
     */
    public static void init(Context context) {
        if (!tracking) {
            tracking = true;
            // Lifecycle callbacks can only be registered on the Application, so the application
            // context is cast to it.
            Application application = (Application) context.getApplicationContext();
            application.registerActivityLifecycleCallbacks(new TopActivityTracker());
        }
        NetworkInfo info = getActiveNetwork(context);
        // "WIFI" or "MOBILE"; without a network it stays empty and netType is not sent.
        AppState.getInstance().setNetworkType(info != null && info.isConnected() ? info.getTypeName() : "");
    }

    /**
     * The long version code is narrowed to int, so only its low 32 bits remain: 0x1_00000005
     * becomes 5. Gives 0 when the package info cannot be read.
     */
    public static Integer getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : (int) PackageInfoCompat.getLongVersionCode(info);
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * Flags 0 ask for no extra sections. Gives null when the app's own package is not found, and
     * every caller here handles that null.
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The service is taken from the application context. Gives null when that service is missing
     * or when there is no active network, as getActiveNetworkInfo does.
     */
    public static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * Keeps topActivityName on the activity that came to the front last.
     */
    public static class TopActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            // Each resume overwrites the name. The other callbacks are empty, so after a pause or
            // destroy the name still holds the last resumed activity.
            topActivityName = activity.getClass().getName();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
