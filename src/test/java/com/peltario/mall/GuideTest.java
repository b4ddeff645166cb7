/*
 * Robolectric tests of two home-screen flows, run against one shared test MallServer: the image
 * guide shown after a first login, and the prompt that sends the user to the notification
 * settings. Each test starts from a guest Application set up by Screens.guest() and clears
 * AppState afterwards. loggedIn logs a user in, then sets that user's login count on the server,
 * which the guide reads. openHome builds the home activity and empties the queue of started
 * activities, so startedWithComponent sees only activities started later. clickCodes reads the
 * tracking events the server has received.
 */
package com.peltario.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.google.gson.JsonObject;
import com.peltario.mall.module.home.HomePageActivity;
import com.peltario.mall.module.splash.GuideImageActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.core.AppState;
import event.LoginEvent;
import mallserver.MallServer;
import mallserver.MallState;

/** The first-login guide and the prompt to turn notifications on, both on the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowClassUtils.class)
public class GuideTest {
    /**
     * Obtained once per class from TestServer.get(); its state is read and changed inside
     * synchronized (server.state()) blocks.
     */
    static MallServer server;
    Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.get();
    }

    @Before
    public void setUp() {
        app = Screens.guest();
    }

    @After
    public void logout() {
        // Resets the static AppState so a login made in one test does not carry into the next.
        AppState.instance = null;
    }

    /**
     * Returns the server's record of the user; loginCount is set after the login so the app reads
     * the chosen count the next time it asks the server.
     */
    MallState.User loggedIn(String mobile, int loginCount) throws Exception {
        MallState.User user = MineTabTest.login(mobile);
        synchronized (server.state()) {
            user.loginCount = loginCount;
        }
        return user;
    }

    HomePageActivity openHome() throws Exception {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class,
                HomePageActivity.newIntent(app, "home", null)).setup().get();
        Screens.settle();
        // Without this, intents started while the home screen was being set up would be taken for
        // ones fired by the test's own actions.
        shadowOf(app).clearNextStartedActivities();
        return home;
    }

    Intent startedWithComponent() throws Exception {
        // Polls up to 20 times, settling between tries, and returns the first started intent that
        // names a component; intents without one are taken off the queue and skipped. Null after
        // 20 tries means nothing started, which the second half of firstLoginOpensTheGuideOnce
        // relies on.
        for (int tick = 0; tick < 20; tick++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Screens.settle();
        }
        return null;
    }

    /**
     * Keeps only events that have a clickCode and whose pageCode matches; the list is copied under
     * the state lock because the server adds events from its own threads.
     */
    List<String> clickCodes(String pageCode) {
        List<String> codes = new ArrayList<>();
        synchronized (server.state()) {
            for (JsonObject event : server.state().pointData) {
                if (event.has("clickCode") && pageCode.equals(event.get("pageCode").getAsString())) {
                    codes.add(event.get("clickCode").getAsString());
                }
            }
        }
        return codes;
    }

    @Test
    public void firstLoginOpensTheGuideOnce() throws Exception {
        // The home screen is opened as a guest first, so the LoginEvent posted below is what
        // starts the guide.
        openHome();
        loggedIn("13800000031", 1);
        EventBus.getDefault().post(new LoginEvent());
        Intent guide = startedWithComponent();
        assertNotNull(guide);
        assertEquals(GuideImageActivity.class.getName(), guide.getComponent().getClassName());
        // This flag is set once the guide has been shown; with it set, the second LoginEvent is
        // expected to start no activity.
        assertTrue(BaseApplication.getBoolean("guide_tour_v2"));
        EventBus.getDefault().post(new LoginEvent());
        assertNull(startedWithComponent());
    }

    @Test
    public void guideStepsThroughItsImagesAndReportsThem() throws Exception {
        // A first-time user: after the last image the image goes and the new-user coupon step is reported.
        loggedIn("13800000032", 1);
        GuideImageActivity guide = Robolectric.buildActivity(GuideImageActivity.class).setup().get();
        // The login count reaches the guide asynchronously, so the test waits for it before
        // tapping.
        assertTrue(Screens.until(() -> guide.userLoginCount == 1));
        View image = guide.findViewById(R.id.guide_image);
        // One tap per guide image; the image must still be visible before each tap, and after the
        // last tap it is expected to be invisible.
        for (int step = 0; step < guide.guideImages.length; step++) {
            assertEquals(View.VISIBLE, image.getVisibility());
            image.performClick();
        }
        Screens.settle();
        assertEquals(View.INVISIBLE, image.getVisibility());
        assertFalse(guide.isFinishing());
        // Tracking reports reach the server asynchronously, so the test waits for the coupon step
        // and then checks the earlier steps.
        assertTrue(Screens.until(() -> clickCodes("ym_new_guide").contains("ck_get_coupon")));
        assertTrue(clickCodes("ym_new_guide").containsAll(List.of("ck_get_now", "ck_step1", "ck_join_cj")));

        // A returning user sees the closing panel after the last image, and the next tap closes the guide.
        AppState.instance = null;
        loggedIn("13800000033", 2);
        GuideImageActivity again = Robolectric.buildActivity(GuideImageActivity.class).setup().get();
        assertTrue(Screens.until(() -> again.userLoginCount == 2));
        View panel = again.findViewById(R.id.guide_container);
        // The same number of taps as there are images; with a login count of 2, the closing panel
        // is expected instead of the coupon step.
        for (int step = 0; step < again.guideImages.length; step++) {
            again.findViewById(R.id.guide_image).performClick();
        }
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertFalse(again.isFinishing());
        again.findViewById(R.id.guide_image).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void notificationsOffAsksOnceADayToOpenTheirSettings() throws Exception {
        // With notifications off and the last prompt time set to 0, the once-a-day check lets the
        // prompt show.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        BaseApplication.putLong("notification_last_show", 0);
        openHome();
        assertTrue(Screens.texts().contains("开启消息通知"));
        assertTrue(Screens.tap("去开启"));
        // Tapping the button is expected to start the app notification settings screen for this
        // package as the next intent.
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        // Within a day of the last prompt the home screen does not ask again.
        Robolectric.buildActivity(HomePageActivity.class, HomePageActivity.newIntent(app, "home", null)).setup();
        Screens.settle();
        // The assertion expects one occurrence of the prompt text. The second home screen, opened
        // right after the first prompt, adds none.
        assertEquals(1, Screens.texts().stream().filter("开启消息通知"::equals).count());
    }
}
