package com.peltario.mall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;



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

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.get();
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
                Screens.settle();
                if (tick == 0 || tick == 99) {
                    Screens.print(activity);
                }
                if (!consent.isEmpty() && Screens.tap(app.getString(consent.equals("agree") ? R.string.agree : R.string.disagree))) {
                    System.out.println("  (tapped " + consent + ")");
                    if (consent.equals("agree")) {
                        consent = "";
                    }
                    Screens.settle();
                    Screens.print(activity);
                }
                intent = shadowOf(app).getNextStartedActivity();
            }
            if (intent == null) {
                System.out.println(activity.isFinishing() ? "(finished, nothing more started)" : "(stays here)");
            }
        }
    }
}
