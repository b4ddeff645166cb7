/*
 * Application subclass that sets up process-wide state and exposes it through static members.
 * During startup, the static block registers refresh header and footer factories and
 * attachBaseContext installs multidex. onCreate then stores the instance and the default
 * SharedPreferences, pushes the server URLs into ServerConfig, initialises ARouter and the SDK,
 * and starts push only once the stored privacyIsShow flag is true. All the static put/get helpers
 * read and write that one preferences object, so they work only after onCreate has run; before
 * that, the preferences field is null.
 */
package com.peltario.mall;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.multidex.MultiDex;

import app.core.ServerConfig;

import sdk.SdkInitializer;

import cn.jpush.android.api.JPushInterface;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;

import com.scwang.smart.refresh.footer.ClassicsFooter;

import com.scwang.smart.refresh.header.ClassicsHeader;

public class BaseApplication extends Application {

    /**
     * Assigned in onCreate; null until the framework has created the application.
     */
    public static BaseApplication instance;
    /**
     * Default SharedPreferences used by every static put/get helper below; assigned in onCreate.
     */
    public static SharedPreferences preferences;
    /**
     * 获取application实例.
     *
     * @return BaseApplication 当前应用程序实例
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    // Static resource base URL.
    public static String getStaticBaseUrl() {
        return "http://static.shop-one.example/";
    }

    public static String getAppBaseUrl() {
        return "http://app.shop-one.example/";
    }

    public static String getWebSocketUrl() {
        return "ws://app.shop-one.example:8009/ws";
    }

    public static boolean isDebugEnabled() {
        return false;
    }

    public static String getMallStaticUrl() {
        // Returns the system property mall.static.url when it is set, otherwise the fixed default;
        // configureServerUrls hands the result to ServerConfig, and the two getters below work the
        // same way.
        return System.getProperty("mall.static.url", "http://static.shop-two.example/");
    }

    public static String getMallAppUrl() {
        return System.getProperty("mall.app.url", "http://appserver.shop-two.example/");
    }

    public static String getMallWebSocketUrl() {
        return System.getProperty("mall.ws.url", "ws://appserver.shop-two.example:8009/ws");
    }

    /**
     * 保存int数据
     *
     * @param key 键值
     * @param value 值
     */
    public static void putInt(String key, int value) {
        // commit() writes synchronously on the calling thread and its boolean result is ignored,
        // so a failed write is not reported; the same holds for every put helper here.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    /**
     * 保存long数据
     *
     * @param key 键值
     * @param value 值
     */
    public static void putLong(String key, long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }


    /**
     * 获取long数据，不存在时返回-1
     *
     * @param key 键值
     */
    public static long getLong(String key) {
        // A stored value of -1 cannot be told apart from a missing key.
        return preferences.getLong(key, -1);
    }

    /**
     * 保存数据String
     *
     * @param key 键值
     * @param value 值
     */
    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 获取数据String
     *
     * @param key 键值
     * @param defValue 默认值
     */
    public static String getString(String key,String defValue) {
        return preferences.getString(key, defValue);
    }

    /**
     * 保存数据boolean
     *
     * @param key 键值
     * @param value 值
     */
    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * 获取boolean，默认false
     *
     * @param key 键值
     */
    public static boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    /**
     * 获取boolean
     *
     * @param key 键值
     * @param defValue 默认值
     */
    public static boolean getBooleanOrDefault(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before onCreate, so classes in secondary dex files can be loaded by
        // anything that runs later during startup.
        MultiDex.install(this);
    }

    static {
        // Runs once when the class is loaded, before onCreate, so every SmartRefreshLayout created
        // later gets this header and footer unless it sets its own.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            layout.setPrimaryColorsId(R.color.refresh_header_bg, R.color.label_gray);
            return new ClassicsHeader(context).setDrawableMarginRight(10.0f);
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context).setDrawableMarginRight(10.0f));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance and preferences are assigned first because the static helpers depend on them,
        // including the getBoolean call a few lines down.
        instance = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Server URLs reach ServerConfig before ARouter and the SDK start, so code those calls
        // trigger sees the configured addresses.
        configureServerUrls();
        ARouter.init(this);
        SdkInitializer.init(this);
        // getBoolean defaults to false, so push stays off until privacyIsShow has been stored as
        // true.
        if (BaseApplication.getBoolean("privacyIsShow")) {
            initPush();
        }

    }

    public final void configureServerUrls() {
        // Each getter reads a system property with a fixed fallback, so setting the matching
        // property before this runs changes the addresses without code changes.
        ServerConfig.getInstance().setBaseUrl(getMallAppUrl());
        ServerConfig.getInstance().setStaticUrl(getMallStaticUrl());
        ServerConfig.getInstance().setWsUrl(getMallWebSocketUrl());
    }

    public static void initPush() {
        // On API 29 and above, the native library is loaded before JPush is initialised; on older
        // versions this step is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            System.loadLibrary("msaoaidsec");
        }
        JPushInterface.setDebugMode(true);
        // Uses the static instance, so this must not run before onCreate has assigned it.
        JPushInterface.init(instance);
    }



    @Override
    public void onTerminate() {
        super.onTerminate();
        ARouter.getInstance().destroy();
    }
}
