package i6;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.peltario.mall.BaseApplication;

import app.core.AppState;
import navigation.NavigationCallback;

/**
 * Opens a page the server names for a native jump (banners, popups, chat cards, the splash ad).
 * The page is a route path or an activity class name, with an optional query whose pairs become
 * string extras, e.g. "/product/detail?id=1". An http(s) link opens in the web view. Pages that
 * carry "token=" need a signed-in user, as the web links do: a guest goes to login instead, and
 * for a route the login page opens it afterwards.
 */
public class ChatActionHelper {

    private static final ChatActionHelper instance = new ChatActionHelper();

    public static ChatActionHelper getInstance() {
        return instance;
    }

    public void open(String page) {
        if (TextUtils.isEmpty(page)) {
            return;
        }
        page = page.trim();
        boolean needsLogin = page.contains("token=") && !AppState.getInstance().isLoggedIn();
        if (page.startsWith("http://") || page.startsWith("https://")) {
            if (needsLogin) {
                ARouter.getInstance().build("/login/login").navigation();
                return;
            }
            ARouter.getInstance().build("/web/view").withString("url", page)
                    .navigation(null, new NavigationCallback());
            return;
        }
        int queryStart = page.indexOf('?');
        String target = queryStart < 0 ? page : page.substring(0, queryStart);
        Bundle extras = parseQuery(queryStart < 0 ? "" : page.substring(queryStart + 1));
        if (target.startsWith("/")) {
            if (needsLogin) {
                // with() replaces the extras, so redirect_url is added after them.
                ARouter.getInstance().build("/login/login").with(extras)
                        .withString("redirect_url", target).navigation();
                return;
            }
            ARouter.getInstance().build(target).with(extras).navigation(null, new NavigationCallback());
        } else {
            if (needsLogin) {
                ARouter.getInstance().build("/login/login").navigation();
                return;
            }
            startActivity(target, extras);
        }
    }

    public void openPage(String page) {
        open(page);
    }

    public void openUrl(String page) {
        open(page);
    }

    public void handle(String page) {
        open(page);
    }

    public void handlePage(String page) {
        open(page);
    }

    /**
     * "a=1&b=x%20y" gives the extras a="1" and b="x y". The "token" marker is not passed on.
     */
    private Bundle parseQuery(String query) {
        Bundle extras = new Bundle();
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = Uri.decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : Uri.decode(pair.substring(eq + 1));
            if (!key.isEmpty() && !"token".equals(key)) {
                extras.putString(key, value);
            }
        }
        return extras;
    }

    /**
     * A class name that is not an activity of the app (for example a tab fragment) opens nothing.
     */
    private void startActivity(String className, Bundle extras) {
        Context context = BaseApplication.getInstance();
        try {
            Class<?> cls = Class.forName(className);
            if (!Activity.class.isAssignableFrom(cls)) {
                Log.w("ChatActionHelper", "not an activity: " + className);
                return;
            }
            Intent intent = new Intent(context, cls);
            intent.putExtras(extras);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            Log.w("ChatActionHelper", "unknown page: " + className);
        }
    }
}
