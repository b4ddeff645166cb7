/*
 * Robolectric tests drive the message center tab and its activity message list against the shared
 * test server from TestServer. Each test logs in a user of its own mobile number and seeds that
 * user's inbox while holding the lock on server.state(). It then opens the screens and checks what
 * they show, in badges and texts, and what the server state holds afterwards. The helpers read a
 * badge from the row that holds a given title. settle pumps Screens.settle a fixed number of
 * times, so that loads and clicks finish before anything is asserted.
 */
package com.peltario.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltario.mall.module.home.HomePageActivity;
import com.peltario.mall.module.message.MessageFragment;
import com.peltario.mall.module.message.child.ActMessageActivity;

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
import mallserver.InboxData;
import mallserver.MallServer;
import mallserver.MallState;

/** The message center tab and the activity message list it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowClassUtils.class)
public class MessageCenterTest {
    /**
     * Set once per class in startServer. The tests lock on server.state() whenever they seed or
     * read it, as the app reaches the same state through its requests.
     */
    static MallServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.get();
    }

    @Before
    public void reset() {
        // Runs before every test, so each test starts as a guest and becomes a user only through
        // MineTabTest.login.
        Screens.guest();
    }

    /** The count badge of the message row or category titled so, "" when hidden. */
    static String badge(String title) throws Exception {
        // Searches every window root, not only the activity's, and the first root that contains
        // the title wins; if no root has it, the test fails with the title in the message.
        for (View root : Screens.windows()) {
            View found = Screens.find(root, title);
            if (found != null) {
                // The badge is looked up in the title view's parent, so it has to sit in the same
                // ViewGroup as the title. A hidden badge reads as "" whatever text it still holds.
                TextView badge = ((ViewGroup) found.getParent()).findViewById(R.id.rtv_msg_num);
                return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
            }
        }
        throw new AssertionError(title + " not shown");
    }

    /** The unread badge on the bottom tab of the message center, "" when hidden. */
    static String tabBadge(HomePageActivity home) {
        // Picks the tab whose fragment is a MessageFragment; the badge belongs to that tab's item
        // view, not to the fragment.
        for (model.TabInfo tab : home.tabContainer.getTabInfos()) {
            if (tab.fragment instanceof MessageFragment) {
                TextView badge = tab.item.getView().findViewById(R.id.tv_msg_number);
                return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
            }
        }
        throw new AssertionError("no message tab");
    }

    /**
     * Counts only the unread flags of the user's inbox messages, so room messages and service chat
     * are left out; for example, the first test's seed gives 3 here before anything is marked
     * read.
     */
    static int unread(MallState.User user) {
        synchronized (server.state()) {
            int count = 0;
            for (InboxData.Message message : server.state().inbox.messagesOf(user)) {
                count += message.read ? 0 : 1;
            }
            return count;
        }
    }

    /** Opens the message center tab and turns to its messages page (page 0 is the share feed). */
    static HomePageActivity openMessages() throws Exception {
        // openTab taps the tab by its label, then the click on message_tab_layout turns from the
        // share feed to the messages page.
        HomePageActivity home = MineTabTest.openTab("消息");
        home.findViewById(R.id.message_tab_layout).performClick();
        settle(10);
        return home;
    }

    /**
     * Ten ticks is what every test here uses after an action that loads data.
     */
    static void settle(int ticks) throws Exception {
        for (int tick = 0; tick < ticks; tick++) {
            Screens.settle();
        }
    }

    @Test
    public void messageCenterShowsTotalsAndMarksAllRead() throws Exception {
        MallState.User user = MineTabTest.login("13800001801");
        InboxData.Room room;
        synchronized (server.state()) {
            InboxData inbox = server.state().inbox;
            long now = server.state().now();
            // send returns the message it stores, so marking it read here leaves two unread
            // activity messages, sent one minute and zero minutes ago.
            inbox.send(user, InboxData.ACTIVITY, "周末活动", "周末抽奖翻倍", now - 2 * MallState.MINUTE).read = true;
            inbox.send(user, InboxData.ACTIVITY, "新品活动", "新品首发", now - MallState.MINUTE);
            inbox.send(user, InboxData.ACTIVITY, "签到活动", "签到领缘钻", now);
            inbox.send(user, InboxData.SYSTEM, "系统通知", "账户安全提醒", now);
            // Room r1 comes from the server's own seed; adding the user as a member makes it a row
            // of the list, with its own unread count.
            room = inbox.rooms.get("r1");
            room.memberIds.add(user.id);
        }
        HomePageActivity home = openMessages();
        List<String> texts = Screens.texts();
        assertTrue(texts.toString(), texts.contains("活动消息"));
        // 2 for the two unread activity messages and 1 for the system one, while the logistics row
        // has nothing to count and so hides its badge.
        assertEquals("2", badge("活动消息"));
        assertEquals("1", badge("系统消息"));
        assertEquals("", badge("物流消息"));
        assertEquals("1", badge(room.name));
        // With no service chat the online-service row shows the WeChat service's hours, and the
        // fragment keeps the WeChat id for copying.
        assertTrue(texts.contains(server.state().service.serverTime));
        MessageFragment messages = home.tabContainer.getMessageFragment();
        assertEquals(server.state().service.wechatId, messages.messageChild.wechatService.getId());
        // The tab total is 4, from 2 activity messages, 1 system message and 1 in the room, so it
        // counts rooms as well as inbox messages.
        assertEquals("4", tabBadge(home));

        // After the mark-all button, the server must have read every inbox message and moved the
        // room's lastRead to the id of its newest message, and every badge must be hidden.
        home.findViewById(R.id.iv_first_login).performClick();
        settle(10);
        assertEquals(0, unread(user));
        synchronized (server.state()) {
            assertEquals(room.messages.get(room.messages.size() - 1).id, room.lastRead.get(user.id));
        }
        assertEquals("", badge("活动消息"));
        assertEquals("", badge(room.name));
        assertEquals("", tabBadge(home));
    }

    @Test
    public void serviceChatReplacesTheWeChatHours() throws Exception {
        MallState.User user = MineTabTest.login("13800001802");
        synchronized (server.state()) {
            // A service reply from the service side; once the user's service chat holds one, its
            // text takes the row in place of the service hours, and it counts 1 on the row's
            // badge.
            InboxData.ServiceMessage reply = new InboxData.ServiceMessage();
            reply.id = "s1";
            reply.fromService = true;
            reply.text = "您的订单已加急处理";
            reply.time = server.state().now();
            server.state().inbox.serviceChatOf(user).add(reply);
        }
        openMessages();
        List<String> texts = Screens.texts();
        assertTrue(texts.toString(), texts.contains("您的订单已加急处理"));
        assertFalse(texts.contains(server.state().service.serverTime));
        assertEquals("1", badge("在线客服"));
    }

    @Test
    public void activityListIsPagedAndMarkedRead() throws Exception {
        MallState.User user = MineTabTest.login("13800001901");
        synchronized (server.state()) {
            long now = server.state().now();
            // Message i is sent (12 - i) minutes before now, so 活动1 is 11 minutes old and 活动12,
            // sent at now, is the newest.
            for (int i = 1; i <= 12; i++) {
                server.state().inbox.send(user, InboxData.ACTIVITY, "活动" + i, "活动内容" + i, now - (12 - i) * MallState.MINUTE);
            }
            // A system message that opening the activity list must leave unread.
            server.state().inbox.send(user, InboxData.SYSTEM, "系统通知", "不属于活动", now);
        }
        openMessages();
        // Clearing the started activities makes nextStarted return the intent from this tap rather
        // than one from opening the tab.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertTrue(Screens.tap("活动消息"));
        Intent next = Screens.nextStarted();
        assertNotNull(next);
        assertEquals(ActMessageActivity.class.getName(), next.getComponent().getClassName());

        // The list is built from the captured intent, the same way the app would start it.
        ActMessageActivity list = Robolectric.buildActivity(ActMessageActivity.class, next).setup().get();
        settle(10);
        List<String> texts = Screens.texts();
        // Newest first.
        assertTrue(texts.toString(), texts.contains("活动12"));
        // The first page holds at least 10 rows. Scrolling to the last row loads the rest, which
        // gives 12, with the oldest, 活动1, at index 11.
        assertTrue(list.adapter.getData().size() >= 10);
        list.recyclerView.scrollToPosition(list.adapter.getItemCount() - 1);
        settle(10);
        assertEquals(12, list.adapter.getData().size());
        assertEquals("活动1", list.adapter.getData().get(11).getTitle());
        // Opening the list read the activity messages, and only those.
        assertEquals(1, unread(user));
    }

    @Test
    public void activityListShowsEmptyAndErrorViews() throws Exception {
        MallState.User user = MineTabTest.login("13800001902");
        // Started without extras for a fresh user who has no activity messages, so the empty
        // view's text shows.
        ActMessageActivity list = Robolectric.buildActivity(ActMessageActivity.class).setup().get();
        settle(10);
        assertTrue(Screens.texts().contains(list.getString(R.string.empty_act_msg)));

        // A token the server no longer knows: the load fails and the error view offers a retry.
        AppState.getInstance().setToken("Bearer gone");
        // The same screen with an unknown token; its load fails, so errorView must exist and be
        // shown.
        ActMessageActivity failing = Robolectric.buildActivity(ActMessageActivity.class).setup().get();
        settle(10);
        assertNotNull(failing.errorView);
        assertTrue(failing.errorView.isShown());
        // The new message and a valid token are both set before the retry, so the reload after the
        // click on error_click_area succeeds and lists just that one message.
        synchronized (server.state()) {
            server.state().inbox.send(user, InboxData.ACTIVITY, "补发活动", "重试后可见", server.state().now());
            AppState.getInstance().setToken("Bearer " + server.state().issueToken(user));
        }
        failing.errorView.findViewById(R.id.error_click_area).performClick();
        settle(10);
        assertEquals(1, failing.adapter.getData().size());
        assertEquals("补发活动", failing.adapter.getData().get(0).getTitle());
    }
}
