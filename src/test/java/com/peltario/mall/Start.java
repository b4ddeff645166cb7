package com.peltario.mall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mallserver.MallServer;

/**
 * The start: runs the app under Robolectric, its host here, against the stand-in mall server.
 *
 *   mvn test -Dtest=Start [-Dconsent=agree|disagree]
 *
 * It starts the stand-in server on a free loopback port and points the app at it (mall.* properties);
 * Robolectric creates the Application from the manifest; then it launches the manifest's launcher activity
 * as Android would, follows every activity that one starts, and prints each screen's name and visible texts.
 * consent answers the privacy dialog of the first start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowClassUtils.class)
public class Start {
    static MallServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.get();
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String consent = System.getProperty("consent", "");
        for (int screen = 0; intent != null && screen < 20; screen++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            intent = null;
            for (int tick = 0; tick < 100 && intent == null; tick++) {
                settle();
                if (tick == 0 || tick == 99) {
                    print(activity);
                }
                if (!consent.isEmpty() && tap(app.getString(consent.equals("agree") ? R.string.agree : R.string.disagree))) {
                    System.out.println("  (tapped " + consent + ")");
                    if (consent.equals("agree")) {
                        consent = "";
                    }
                    settle();
                    print(activity);
                }
                intent = shadowOf(app).getNextStartedActivity();
            }
            if (intent == null) {
                System.out.println(activity.isFinishing() ? "(finished, nothing more started)" : "(stays here)");
            }
        }
    }

    /** Lets the main looper run what is due, background requests answer, and 100 ms pass. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
    }

    static void print(Activity activity) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName());
        for (View root : windows()) {
            List<String> texts = new ArrayList<>();
            collect(root, texts);
            if (!texts.isEmpty()) {
                System.out.println("   " + String.join(" | ", texts));
            }
        }
    }

    static boolean tap(String text) throws Exception {
        for (View root : windows()) {
            View view = find(root, text);
            if (view != null) {
                view.performClick();
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    static List<View> windows() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        return new ArrayList<>((List<View>) views.get(instance));
    }

    static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
