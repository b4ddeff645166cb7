/*
 * Robolectric test that a logged-in home screen opens a WebSocket session to the test server and
 * sends the user's token on it. It then pushes a popup to that session through the server's
 * SocketHub and waits until the popup's content appears on screen. Connecting and delivering are
 * both asynchronous, so each check polls for up to 30 settle rounds before asserting.
 */
package com.peltario.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.peltario.mall.module.home.HomePageActivity;

import org.junit.After;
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
import mallserver.MallState;
import mallserver.SocketHub;

/** The WebSocket channel of the home screen and the popups the server pushes through it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowClassUtils.class)
public class HomeSocketTest {
    /**
     * Shared test server from TestServer.get(); its SocketHub records sessions by user id.
     */
    static MallServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.get();
    }

    @After
    public void logout() {
        AppState.instance = null;
    }

    @Test
    public void loggedInHomeSendsTokenAndShowsPushedToast() throws Exception {
        AppState.instance = null;
        MallState.User user = MineTabTest.login("13800000007");
        // The stored token carries a "Bearer " prefix, which is stripped because the socket
        // message is expected to hold the bare token.
        String token = AppState.getInstance().getToken().substring("Bearer ".length());
        // As the splash does after consent, on this test's Application (static state outlives it).
        utils.AppUtils.tracking = false;
        utils.AppUtils.init(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(HomePageActivity.class,
                HomePageActivity.newIntent(RuntimeEnvironment.getApplication(), "home", null)).setup();
        List<SocketHub.Session> sessions = server.sockets().sessionsOf(user.id);
        // Stops as soon as a session for the user appears, or after 30 settle rounds.
        for (int tick = 0; tick < 30 && sessions.isEmpty(); tick++) {
            Screens.settle();
            sessions = server.sockets().sessionsOf(user.id);
        }
        assertEquals(1, sessions.size());
        // Each message the session received is kept, and one of them must contain "token="
        // followed by the bare token.
        assertTrue(sessions.get(0).received.contains("token=" + token));

        JsonObject win = new JsonObject();
        win.addProperty("title", "幸运中奖");
        win.addProperty("content", "恭喜抽中测试奖品");
        win.addProperty("dateTime", "2026-12-17 12:00");
        JsonObject popup = new JsonObject();
        popup.addProperty("id", "t3");
        // Type 3 carries its details as a JSON string in extraParams; the content text of that
        // object is what the test waits for on screen.
        popup.addProperty("popupType", 3);
        popup.addProperty("extraParams", win.toString());
        // The return value is taken as the number of sessions the popup went to: one, the session
        // found above.
        assertEquals(1, server.sockets().pushPopup(user.id, popup));
        List<String> texts = Screens.texts();
        for (int tick = 0; tick < 30 && !texts.contains("恭喜抽中测试奖品"); tick++) {
            Screens.settle();
            texts = Screens.texts();
        }
        // On failure the message lists every text on screen.
        assertTrue(texts.toString(), texts.contains("恭喜抽中测试奖品"));
    }
}
