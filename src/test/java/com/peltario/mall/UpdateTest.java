/*
 * Covers the update prompt the splash shows after consent, and the About page with its manual
 * update check. Each test adds newer releases to the shared server state, and the @After step
 * removes every release above version 1, so the tests do not affect each other. The Application is
 * reset to a guest before each test. Downloads are checked through Robolectric's
 * ShadowDownloadManager, which records each enqueued request without fetching anything.
 */
package com.peltario.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.peltario.mall.module.about.AboutActivity;
import com.peltario.mall.module.splash.DisplayActivity;
import com.peltario.mall.module.splash.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import mallserver.MallServer;
import mallserver.MallState;

/** The update download from the splash, and the About page with its update check. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowClassUtils.class)
public class UpdateTest {
    static MallServer server;
    /**
     * Set anew for each test by Screens.guest.
     */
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
    public void dropNewReleases() {
        // Releases at version 1 or below are kept, since the version check in
        // aboutChecksForUpdates expects to find no newer one.
        synchronized (server.state()) {
            server.state().releases.removeIf(release -> release.version > 1);
        }
    }

    /**
     * Adds a device type 1 release to the server. If minVersion is above the app's build 1, the
     * upgrade is forced; for example release(2, 2) is forced and release(2, 1) can be skipped. The
     * APK path, "apk/mall-" plus the version, is what the download URL must end with.
     */
    void release(int version, int minVersion) {
        MallState.Release release = new MallState.Release();
        release.deviceType = 1;
        release.version = version;
        release.minVersion = minVersion;
        release.name = "2.0";
        release.descript = "修复若干问题";
        release.file = "apk/mall-" + version + ".apk";
        synchronized (server.state()) {
            server.state().releases.add(release);
        }
    }

    ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /**
     * Opens the splash, agrees to the privacy dialog, and waits until the release description is
     * visible, which means the update dialog is up. The lambda turns an exception from
     * Screens.texts into false so that until keeps polling.
     */
    Activity agreeOnSplash() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Screens.settle();
        assertTrue(Screens.tap(app.getString(R.string.agree)));
        assertTrue(Screens.until(() -> {
            try {
                return Screens.texts().contains("修复若干问题");
            } catch (Exception e) {
                return false;
            }
        }));
        return splash;
    }

    @Test
    public void forcedUpgradeDownloadsAndKeepsTheSplash() throws Exception {
        release(2, 2);
        Activity splash = agreeOnSplash();
        // A forced upgrade offers no cancel button.
        assertFalse(Screens.texts().contains(app.getString(R.string.cancel)));
        assertTrue(Screens.tap("升级"));
        Screens.settle();
        // Exactly one download is enqueued, for the release's file under the server's static URL.
        assertEquals(1, downloads().getRequestCount());
        DownloadManager.Request request = downloads().getRequest(0);
        ShadowDownloadManager.ShadowRequest shadow = shadowOf(request);
        assertEquals(server.staticUrl() + "apk/mall-2.apk", shadow.getUri().toString());
        // During a forced upgrade the splash stays open and no further screen is started.
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void optionalUpgradeCanBeSkipped() throws Exception {
        release(2, 1);
        Activity splash = agreeOnSplash();
        assertTrue(Screens.tap(app.getString(R.string.cancel)));
        Screens.settle();
        // Skipping enqueues no download and lets the splash go on to DisplayActivity and finish.
        assertEquals(0, downloads().getRequestCount());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DisplayActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aboutChecksForUpdates() throws Exception {
        // Reached by route, as a server-configured menu item would open it.
        ARouter.getInstance().build("/settings/about").navigation();
        // navigation only records the start under Robolectric, so the activity is built here from
        // the intent the route produced.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        // Expected text is the app name, "_V1.0", two spaces and "build1".
        assertEquals(app.getString(R.string.app_name) + "_V1.0  build1",
                ((TextView) about.findViewById(R.id.tv_now_version)).getText().toString());

        assertTrue(Screens.tap("渠道信息"));
        assertEquals("channel：official", ShadowToast.getTextOfLatestToast());

        // With only version 1 on the server, the check ends in the latest-version toast.
        about.findViewById(R.id.tv_check_update).performClick();
        assertTrue(Screens.until(() -> app.getString(R.string.current_is_latest_version).equals(ShadowToast.getTextOfLatestToast())));

        // An optional release 3; a second check must now show its update dialog.
        release(3, 1);
        about.findViewById(R.id.tv_check_update).performClick();
        assertTrue(Screens.until(() -> {
            try {
                return Screens.texts().contains("修复若干问题");
            } catch (Exception e) {
                return false;
            }
        }));
        assertTrue(Screens.tap("升级"));
        // Tapping the upgrade label enqueues one download of the version 3 APK.
        assertEquals(1, downloads().getRequestCount());
        assertEquals(server.staticUrl() + "apk/mall-3.apk", shadowOf(downloads().getRequest(0)).getUri().toString());
    }
}
