/*
 * Tests the crash screen DefaultErrorActivity by building it directly from an intent carrying the
 * crash library's config and stack trace extras. With a logged-in user it checks the report posted
 * to the server's device logs, the details dialog and its copy, and the restart. Without restart
 * or details it checks the close-only layout, and an intent with no config must finish during
 * setup. Taps that end the process go through clickPastExit, which turns the exit into an
 * exception for the click's duration.
 */
package com.peltario.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;


import com.google.gson.JsonObject;
import com.peltario.mall.customactivityoncrash.activity.DefaultErrorActivity;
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
import cat.ereza.customactivityoncrash.config.CaocConfig;
import mallserver.MallServer;
import mallserver.MallState;

/** The crash screen the crash library opens, and the error report it sends. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowClassUtils.class)
public class CrashScreenTest {
    static MallServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.get();
    }

    @Before
    public void reset() {
        // Cleared before each test so no app state or tracking setting carries over from an
        // earlier test.
        AppState.instance = null;
        utils.AppUtils.tracking = false;
    }

    /** The intent the crash library builds for its error activity. */
    static Intent crashIntent(CaocConfig config, String stackTrace) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DefaultErrorActivity.class);
        // Keys in the crash library's own namespace, which DefaultErrorActivity reads back.
        intent.putExtra("cat.ereza.customactivityoncrash.EXTRA_CONFIG", config);
        intent.putExtra("cat.ereza.customactivityoncrash.EXTRA_STACK_TRACE", stackTrace);
        return intent;
    }

    @Test
    public void crashScreenReportsAndRestartsWithDetailsToCopy() throws Exception {
        MallState.User user = MineTabTest.login("13800005701");
        CaocConfig config = CaocConfig.Builder.create().restartActivity(SplashActivity.class).get();
        // A short trace whose "boom" is searched for in the details text and on the clipboard.
        String trace = "java.lang.IllegalStateException: boom\n\tat mall.Test.run(Test.java:1)";
        DefaultErrorActivity activity = Robolectric.buildActivity(DefaultErrorActivity.class,
                crashIntent(config, trace)).setup().get();

        // The report is sent on its own, so the test waits until the newest device log holds
        // exactly this trace.
        assertTrue(Screens.until(() -> lastLog() != null && trace.equals(lastLog().get("contentLog").getAsString())));
        JsonObject log = lastLog();
        assertEquals(user.id, log.get("userId").getAsString());
        assertEquals("android", log.get("osSystem").getAsString());
        // Only the presence of build and device fields is checked, since their values depend on
        // the test environment.
        assertTrue(log.has("buildVersion") && log.has("deviceName") && log.has("osVersion"));

        // The buttons are found by their label text.
        assertTrue(Screens.tap(activity.getString(R.string.customactivityoncrash_error_activity_error_details_title)));
        Screens.settle();
        assertTrue(String.join("\n", Screens.texts()).contains("boom"));
        assertTrue(Screens.tap(activity.getString(R.string.customactivityoncrash_error_activity_error_details_copy)));
        Screens.settle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("boom"));

        Button restartButton = activity.findViewById(R.id.customactivityoncrash_error_activity_restart_button);
        assertEquals(activity.getString(R.string.customactivityoncrash_error_activity_restart_app), restartButton.getText().toString());
        clickPastExit(restartButton);
        // The restart intent names the configured restart activity, SplashActivity.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutRestartOrDetailsTheButtonClosesAndNoConfigFinishes() throws Exception {
        CaocConfig config = CaocConfig.Builder.create().showRestartButton(false).showErrorDetails(false).get();
        DefaultErrorActivity activity = Robolectric.buildActivity(DefaultErrorActivity.class,
                crashIntent(config, "trace")).setup().get();
        // Turning details off hides the more-info button entirely.
        assertEquals(View.GONE, activity.findViewById(R.id.customactivityoncrash_error_activity_more_info_button).getVisibility());
        Button closeButton = activity.findViewById(R.id.customactivityoncrash_error_activity_restart_button);
        // With restart turned off, the same button is labelled to close the app and still ends the
        // process.
        assertEquals("关闭应用", closeButton.getText().toString());
        clickPastExit(closeButton);
        assertTrue(activity.isFinishing());

        // No config extra at all: the screen finishes during setup.
        DefaultErrorActivity noConfig = Robolectric.buildActivity(DefaultErrorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DefaultErrorActivity.class)).setup().get();
        assertTrue(noConfig.isFinishing());
    }

    /** The library ends the process after a restart or close: the exit is refused here, the rest runs. */
    @SuppressWarnings("removal")
    static void clickPastExit(View button) {
        SecurityManager previous = System.getSecurityManager();
        // Installed only for the click, with every permission check allowed except exit.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing here stops the exit so the test process survives and the click's
                // earlier work still runs.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            button.performClick();
            // Reached only if the click returns without trying to exit; AssertionError is not
            // caught by the catch below.
            throw new AssertionError("the library did not end the process");
        } catch (SecurityException expected) {
            // The library must request exit status 10.
            assertEquals("exit 10", expected.getMessage());
        } finally {
            // The previous manager is restored even when an assertion fails.
            System.setSecurityManager(previous);
        }
    }

    static JsonObject lastLog() {
        synchronized (server.state()) {
            List<JsonObject> logs = server.state().deviceLogs;
            // The newest device log, or null while none has arrived.
            return logs.isEmpty() ? null : logs.get(logs.size() - 1);
        }
    }
}
