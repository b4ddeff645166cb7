package utils;

import android.os.Build;

import java.util.UUID;

import app.core.AppState;

public class DeviceUtils {

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Full class name of the activity resumed last, as tracked once AppUtils.init has run; null
     * before that.
     */
    public static String getTopActivityName() {
        return AppUtils.topActivityName;
    }

    /**
     * Stores a new random UUID, the device id of last resort.
     */
    public static void initUuid() {
        AppState.getInstance().setUuid(UUID.randomUUID().toString());
    }
}
