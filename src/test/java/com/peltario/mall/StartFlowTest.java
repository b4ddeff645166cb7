/*
 * Drives the start screens of the app under Robolectric against the one shared MallServer: the
 * privacy consent on SplashActivity, the DisplayActivity ad screen and the tabs of
 * HomePageActivity. Each test builds an activity, lets Screens.settle run the main looper and the
 * server's answers, reads or taps visible texts through Screens, and checks which activity the
 * Application starts next. The server's state is shared by every test of the run, so a test that
 * changes it (drawFlag) sets it back at its end, while AppState is cleared before each test.
 */
package com.peltario.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.peltario.mall.module.home.HomePageActivity;
import com.peltario.mall.module.splash.DisplayActivity;
import com.peltario.mall.module.splash.SplashActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import app.core.AppState;
import mallserver.MallServer;

/** The privacy consent and config of the splash, the splash ad screen, the home tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowClassUtils.class)
public class StartFlowTest {
    /**
     * Set once in startServer; TestServer.get hands every test class the same instance.
     */
    static MallServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.get();
    }

    @Before
    public void firstStart() {
        // A first start: nothing stored, no user state kept from another test.
        AppState.instance = null;
    }

    /**
     * Polls up to 100 settle rounds, each sleeping about 100 ms of real time, and returns the
     * first activity the Application started. That intent is taken off Robolectric's queue, so a
     * second call waits for a later start. Returns null if nothing starts in time.
     */
    static Intent waitForStarted() throws Exception {
        for (int tick = 0; tick < 100; tick++) {
            Screens.settle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void agreeingLoadsTheConfigAndOpensTheSplashAd() throws Exception {
        // Turned on so the config the splash loads carries drawFlag true, which the check on
        // drawSwitch below relies on.
        server.state().appConfig.drawFlag = true;
        Robolectric.buildActivity(SplashActivity.class).setup();
        Screens.settle();
        // The disagree button being visible shows that the privacy dialog of a first start is up
        // before anything is tapped.
        assertTrue(Screens.texts().contains(RuntimeEnvironment.getApplication().getString(R.string.disagree)));
        assertTrue(Screens.tap(RuntimeEnvironment.getApplication().getString(R.string.agree)));
        // After agreeing, the splash loads the config from the server and then starts
        // DisplayActivity, which can take several settle rounds.
        Intent next = waitForStarted();
        assertNotNull(next);
        assertEquals(DisplayActivity.class.getName(), next.getComponent().getClassName());
        // Agreeing leaves privacyIsShow stored as true.
        assertTrue(BaseApplication.getBoolean("privacyIsShow"));
        // drawSwitch is the inverse of the server's drawFlag.
        assertFalse(AppState.getInstance().isDrawSwitch());
        // Put back for the later tests that share the server.
        server.state().appConfig.drawFlag = false;
    }

    @Test
    public void disagreeingTwiceClosesTheSplash() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Screens.settle();
        String disagree = RuntimeEnvironment.getApplication().getString(R.string.disagree);
        // The first disagree does not close the splash; a second prompt with the later_try button
        // appears instead.
        assertTrue(Screens.tap(disagree));
        Screens.settle();
        assertFalse(splash.isFinishing());
        assertTrue(Screens.tap(RuntimeEnvironment.getApplication().getString(R.string.later_try)));
        Screens.settle();
        // Only tapping later_try finishes the splash, and the consent flag stays false.
        assertTrue(splash.isFinishing());
        assertFalse(BaseApplication.getBoolean("privacyIsShow"));
    }

    @Test
    public void splashAdGoesHome() throws Exception {
        // With no ad tapped, the screen moves on to HomePageActivity by itself; waitForStarted
        // gives it time to do so.
        Robolectric.buildActivity(DisplayActivity.class).setup();
        Intent next = waitForStarted();
        assertNotNull(next);
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
    }

    /** An ad whose link opens nothing leaves the countdown to go home. */
    @Test
    public void tappingAnAdThatOpensNothingStillGoesHome() throws Exception {
        // A jump page that no route matches, with jump type 0 and an ad image served by the test
        // server.
        AppState.getInstance().setJumpPage("/nowhere");
        AppState.getInstance().setJumpImage(server.baseUrl() + "static/img/ad.png");
        AppState.getInstance().setJumpType(0);
        Activity display = Robolectric.buildActivity(DisplayActivity.class).setup().get();
        display.findViewById(R.id.ad_image).performClick();
        Intent next = waitForStarted();
        assertNotNull(next);
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void homeShowsTheServersTabs() throws Exception {
        // Built from HomePageActivity.newIntent with "home" and no extra argument, as the flow
        // would start it.
        Robolectric.buildActivity(HomePageActivity.class, HomePageActivity.newIntent(RuntimeEnvironment.getApplication(), "home", null)).setup();
        // Twenty settle rounds give the tab list time to arrive from the server and be laid out.
        for (int tick = 0; tick < 20; tick++) {
            Screens.settle();
        }
        List<String> texts = Screens.texts();
        int shown = 0;
        for (mallserver.MallState.Tab tab : server.state().tabs) {
            // Each server tab is shown exactly when forGuests is set; the message lists every
            // visible text when this fails.
            assertEquals(texts.toString(), tab.forGuests, texts.contains(tab.tabName));
            shown += tab.forGuests ? 1 : 0;
        }
        // At least two guest tabs must show, so the loop above cannot pass on an empty tab list.
        assertTrue(shown > 1);
        // A tab that needs login sends a guest to the login screen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        for (mallserver.MallState.Tab tab : server.state().tabs) {
            // Only tabs that are both shown to guests and marked loginRequired are tapped; each
            // must start LoginActivity, named as a string.
            if (tab.forGuests && tab.loginRequired) {
                assertTrue(Screens.tap(tab.tabName));
                Intent next = waitForStarted();
                assertNotNull(next);
                assertEquals("com.peltario.mall.module.login.LoginActivity", next.getComponent().getClassName());
            }
        }
    }
}
