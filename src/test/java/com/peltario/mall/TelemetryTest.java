/*
 * Checks that analytics click events and location fixes reach the shared MallServer with the
 * expected fields. Before each test the LocationHelper singleton is dropped and the app is reset
 * to a guest. The tests log a user in, trigger a report from the app, then wait with
 * Screens.until, because the upload happens in the background. They read the server's pointData
 * and coordinates only while holding the lock on the server state object.
 */
package com.peltario.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.JsonObject;
import com.peltario.mall.module.web.WebActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import app.core.LocationHelper;
import mallserver.MallServer;
import mallserver.MallState;
import mallserver.TelemetryRoutes;

/** Analytics events with the common params, and the location upload. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowClassUtils.class)
public class TelemetryTest {
    /**
     * Set once in startServer and shared with the other test classes through TestServer.
     */
    static MallServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.get();
    }

    @Before
    public void reset() {
        // Dropped so that getInstance builds a fresh helper for this test's Application.
        LocationHelper.instance = null;
        Screens.guest();
    }

    @Test
    public void clickOnAScreenReachesTheServerWithCommonParams() throws Exception {
        // The returned user's id is what the event's userId must carry.
        MallState.User user = MineTabTest.login("13800005601");
        WebActivity web = WebAndNavigationTest.openWeb(server.baseUrl() + "static/guessing", "竞猜").get();
        // The click code "ck_test" is the key that click() searches for; "7" comes back as
        // clickDataId.
        web.reportClickEvent("ym_test_page", null, "ck_test", "7", null, null);
        // The event is sent in the background, so the test settles until it shows up in the
        // server's pointData.
        assertTrue(Screens.until(() -> click("ck_test") != null));
        JsonObject event = click("ck_test");
        assertEquals("c", event.get("eventType").getAsString());
        assertEquals("ym_test_page", event.get("pageCode").getAsString());
        assertEquals("7", event.get("clickDataId").getAsString());
        assertEquals(user.id, event.get("userId").getAsString());
        assertEquals("android", event.get("sdk").getAsString());
        // Only the presence of these common params is checked, since their values depend on the
        // device and the time.
        assertTrue(event.has("clientTime") && event.has("model") && event.has("appVersion"));
    }

    /**
     * Returns the first stored event whose clickCode matches, or null. Events without a clickCode
     * are skipped, and the scan holds the lock on the server state.
     */
    static JsonObject click(String clickCode) {
        synchronized (server.state()) {
            for (JsonObject event : server.state().pointData) {
                if (event.has("clickCode") && clickCode.equals(event.get("clickCode").getAsString())) {
                    return event;
                }
            }
            return null;
        }
    }

    @Test
    public void lastFixIsUploadedAsGcj02ForUsersOnly() throws Exception {
        // A bare Activity is enough as the context LocationHelper.start needs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The last known network fix that LocationHelper should read; these are the raw WGS-84
        // values.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.908);
        fix.setLongitude(116.397);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        // A guest uploads nothing.
        int before = coordinates().size();
        // Called while still a guest, and one settle round is given for any upload before the
        // count is compared.
        LocationHelper.getInstance().start(activity);
        Screens.settle();
        assertEquals(before, coordinates().size());

        MallState.User user = MineTabTest.login("13800005602");
        LocationHelper.getInstance().start(activity);
        // Waits until the server has a coordinate keyed by this user's id.
        assertTrue(Screens.until(() -> coordinates().containsKey(user.id)));
        TelemetryRoutes.Coordinate saved = coordinates().get(user.id);
        assertEquals("GCJ-02", saved.coordsys);
        // Converted from WGS-84: shifted by a few hundred metres, not the raw fix.
        assertFalse(saved.latitude == 39.908 && saved.longitude == 116.397);
        // Within 0.01 degrees of the raw fix, which bounds how far the conversion may move the
        // point.
        assertEquals(39.908, saved.latitude, 0.01);
        assertEquals(116.397, saved.longitude, 0.01);

        // No provider enabled: a toast, nothing sent.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
        // With all three providers off, start shows this toast and sends nothing.
        LocationHelper.getInstance().start(activity);
        assertEquals("没有可用的位置提供器", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Copies the server's coordinate map into a LinkedHashMap while holding the lock, so callers
     * can read and compare it after the lock is released.
     */
    static Map<String, TelemetryRoutes.Coordinate> coordinates() {
        synchronized (server.state()) {
            return new java.util.LinkedHashMap<>(TelemetryRoutes.coordinates(server.state()));
        }
    }
}
