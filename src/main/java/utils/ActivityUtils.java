package utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.alibaba.android.arouter.launcher.ARouter;

import app.core.AppState;

public class ActivityUtils {

    /**
     * Closes the page, as the back button of a title bar does.
     */
    public static void goBack(Activity activity) {
        activity.finish();
    }

    /**
     * Opens the user's draw records with every status.
     */
    public static void open(Activity activity) {
        ARouter.getInstance().build("/draw/record")
                .withString("status", null)
                .withString("title", "抽奖记录")
                .navigation(activity);
    }

    /**
     * The online customer-service chat, or the login page for a guest.
     */
    public static void openCustomerService(Activity activity) {
        if (AppState.getInstance().isLoggedIn()) {
            ARouter.getInstance().build("/chat/room")
                    .withInt("chatType", 1)
                    .navigation(activity);
        } else {
            ARouter.getInstance().build("/login/login").navigation(activity);
        }
    }

    /**
     * The system page for this app's notifications (the app details page before Android 8).
     */
    public static void openNotificationSettings(Activity activity) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
    }

    public static void openNetworkSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

    /**
     * The launcher activity from the manifest, where a restart of the app begins.
     */
    public static Class<?> getMainActivityClass(Context context) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        try {
            return Class.forName(launchIntent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
