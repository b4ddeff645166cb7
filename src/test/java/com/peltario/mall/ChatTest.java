/*
 * Robolectric tests that drive the chat screens against one in-process MallServer shared by every
 * test in the class. Fixtures such as users, rooms, notices and red packets are written straight
 * into server.state() under its lock. Other members act through real HTTP posts carrying their own
 * tokens. The app user's screens are reached through ARouter routes, replayed with Robolectric
 * from the recorded start intent. The home screen is opened before a room so the server holds a
 * socket session for the user. Each test then checks both what the screen shows and what the
 * server state holds after the action.
 */
package com.peltario.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.peltario.mall.entity.ImInfoEntity;
import com.peltario.mall.module.chat.ChatRoomActivity;
import com.peltario.mall.module.chat.GroupDetailActivity;
import com.peltario.mall.module.chat.GroupMemberListActivity;
import com.peltario.mall.module.chat.history.GroupDrawHistoryActivity;
import com.peltario.mall.module.chat.history.GuessHistoryActivity;
import com.peltario.mall.module.home.HomePageActivity;
import com.peltario.mall.module.product.contact.ContactActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import mallserver.ChatData;
import mallserver.ChatRoutes;
import mallserver.InboxData;
import mallserver.MallServer;
import mallserver.MallState;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Group chat rooms, red packets, room coupons, room settings, shared records, service chat, contact page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowClassUtils.class)
public class ChatTest {
    /**
     * Fetched once for the class, so state carries over between tests; each test therefore uses
     * mobile numbers of its own.
     */
    static MallServer server;
    /**
     * Pre-incremented in room(), so the first room is "chat-test-1" and no two rooms made here
     * share an id.
     */
    static int rooms;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.get();
    }

    @Before
    public void reset() {
        // Runs before each test; tests that need a user log one in afterwards through
        // MineTabTest.login.
        Screens.guest();
    }

    /** Lets pushes still on their way reach the main thread before the next test. */
    @org.junit.After
    public void drain() throws Exception {
        // Five Screens.settle calls, one per tick.
        settle(5);
    }

    /** A new room of these members (the first is the creator). */
    static InboxData.Room room(MallState.User... members) {
        // Locked like the other direct state accesses in these tests, so the writes do not
        // interleave with requests the server is handling.
        synchronized (server.state()) {
            InboxData.Room room = new InboxData.Room();
            // Both the id and the name take the new count, e.g. the third room is "chat-test-3"
            // named with suffix 3; the title later shows the name followed by the member count, as
            // in name + "(2)".
            room.id = "chat-test-" + (++rooms);
            room.name = "测试群" + rooms;
            // Order is kept: the member list screen shows the first member first, which
            // settingsListMembersAndToggleDoNotDisturb relies on.
            for (MallState.User member : members) {
                room.memberIds.add(member.id);
            }
            // Registered under its id so the "groupId" extra of the room route resolves to it.
            server.state().inbox.rooms.put(room.id, room);
            return room;
        }
    }

    /**
     * Creates a server-side user only; unlike MineTabTest.login it does not log the app in, so it
     * suits the other members.
     */
    static MallState.User user(String mobile) {
        synchronized (server.state()) {
            return server.state().createUser(mobile);
        }
    }

    /** The home screen, whose WebSocket brings the room's pushes, once the server has bound it. */
    static void openHome(MallState.User user) throws Exception {
        // setup() takes the activity through create, start and resume with the "home" intent.
        Robolectric.buildActivity(HomePageActivity.class,
                HomePageActivity.newIntent(RuntimeEnvironment.getApplication(), "home", null)).setup();
        // Fails unless the server lists at least one socket session for this user, so later room
        // pushes have a session to reach.
        assertTrue(Screens.until(() -> !server.sockets().sessionsOf(user.id).isEmpty()));
    }

    /** Goes to a route as the app does and starts the activity that comes up. */
    static <T extends Activity> T open(Class<T> type, com.alibaba.android.arouter.facade.Postcard postcard) throws Exception {
        // Cleared so the intent read next is the one this navigation records, not one left by an
        // earlier screen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Under Robolectric the navigation only records the start intent; start() is what actually
        // creates the activity.
        postcard.navigation();
        return start(type);
    }

    static <T extends Activity> T start(Class<T> type) throws Exception {
        // Takes the recorded intent and checks its component before building, so a route that
        // opens the wrong screen fails here.
        Intent next = Screens.nextStarted();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Built from that same intent, so route extras such as "groupId" and "chatType" reach the
        // activity.
        T activity = Robolectric.buildActivity(type, next).setup().get();
        // Ten ticks for the screen's first loads to arrive before the caller reads it.
        settle(10);
        return activity;
    }

    /**
     * chatType 0 is the group-room form of the route; the service chat test uses 1 with no
     * groupId.
     */
    static ChatRoomActivity openRoom(MallState.User user, InboxData.Room room) throws Exception {
        openHome(user);
        return open(ChatRoomActivity.class, ARouter.getInstance().build("/chat/room")
                .withString("groupId", room.id).withInt("chatType", 0));
    }

    static List<ImInfoEntity.InnerMessage> shown(ChatRoomActivity chat) {
        RecyclerView list = chat.findViewById(R.id.chat_recycle_view);
        // The adapter's data list backs the rows, so its order is the order on screen.
        return ((com.peltario.mall.module.chat.adapter.ConversationAdapter) list.getAdapter()).getData();
    }

    /** Index of the shown message of that category, or -1. */
    static int shownIndex(ChatRoomActivity chat, int category) {
        // Category codes used by these tests: 100 red packet, 200 room coupon, 300 shared draw
        // record, 400 shared guess record.
        List<ImInfoEntity.InnerMessage> messages = shown(chat);
        // Returns the first match from the top, so with two red packet cards the older one is
        // found.
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgCategory() == category) {
                return i;
            }
        }
        return -1;
    }

    /** Taps a view of a message row, as the list's child-click wiring does. */
    static void tapInRow(ChatRoomActivity chat, int position, int viewId) throws Exception {
        RecyclerView list = chat.findViewById(R.id.chat_recycle_view);
        // A RecyclerView only binds rows that are laid out, so the row is scrolled into view and
        // settled before its holder is read.
        list.scrollToPosition(position);
        settle(3);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, which would
        // fail here instead of throwing later.
        assertNotNull(holder);
        holder.itemView.findViewById(viewId).performClick();
        settle(10);
    }

    /** A view by id, walking the children (a popup's decor proxy answers no findViewById). */
    static View byId(View view, int id) {
        // Depth-first in child order, returning the first match or null; unlike
        // DrawDetailTest.byId it also searches hidden views.
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = byId(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void type(ChatRoomActivity chat, String text) throws Exception {
        ((EditText) chat.findViewById(R.id.edMsgContent)).setText(text);
        chat.findViewById(R.id.tvSend).performClick();
        settle(10);
    }

    static boolean shows(String text) {
        // Checked exceptions become an AssertionError so the method fits in a Screens.until
        // lambda, as the service chat test uses it.
        try {
            return Screens.texts().contains(text);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void settle(int ticks) throws Exception {
        // For example, settle(10) makes ten Screens.settle calls.
        for (int tick = 0; tick < ticks; tick++) {
            Screens.settle();
        }
    }

    static String token(MallState.User user) {
        synchronized (server.state()) {
            return server.state().issueToken(user);
        }
    }

    /** Another member's own client posting a JSON body. */
    static String post(MallState.User user, String path, JsonObject body) throws Exception {
        // Sent with this user's own bearer token, so the server acts as that member and not as the
        // app user.
        Request request = new Request.Builder().url(server.baseUrl() + path)
                .header("Authorization", "Bearer " + token(user))
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        // The response is closed by try-with-resources; the raw body is returned so callers can
        // search it, e.g. for "resultCode".
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** Another member sends a red packet of count fixed shares into the room. */
    static ChatData.RedPacket sendPacket(MallState.User sender, InboxData.Room room, int count, int each) throws Exception {
        JsonObject packet = new JsonObject();
        packet.addProperty("redPacketCategory", 100);
        packet.addProperty("context", "恭喜发财");
        packet.addProperty("amount", count);
        // singleValue goes as a string while amount, the share count, goes as a number.
        packet.addProperty("singleValue", String.valueOf(each));
        JsonObject body = new JsonObject();
        body.addProperty("roomId", room.id);
        body.addProperty("msgCategory", 100);
        // The packet rides as a JSON string inside the message's msgExtra field, not as a nested
        // object.
        body.addProperty("msgExtra", packet.toString());
        post(sender, "roomChat/send", body);
        // After the post returns, the loop keeps the last packet for this room that the map
        // iteration reaches, or null if there is none.
        synchronized (server.state()) {
            ChatData.RedPacket last = null;
            for (ChatData.RedPacket p : server.state().chat.redPackets.values()) {
                last = p.roomId.equals(room.id) ? p : last;
            }
            return last;
        }
    }

    // ---- rooms ----

    @Test
    public void roomShowsHistorySendsTextAndMarksRead() throws Exception {
        MallState.User friend = user("13800004101");
        MallState.User me = MineTabTest.login("13800004102");
        InboxData.Room room = room(friend, me);
        synchronized (server.state()) {
            // The notice and first message are in place before the room opens, so they must come
            // from the history load.
            server.state().chat.notices.put(room.id, "今晚八点开奖");
            server.state().inbox.post(room, friend.id, "大家好", server.state().now());
        }
        ChatRoomActivity chat = openRoom(me, room);
        List<String> texts = Screens.texts();
        assertTrue(texts.toString(), texts.contains("大家好"));
        // Two members, so the title reads the room name followed by "(2)".
        assertTrue(texts.contains(room.name + "(2)"));
        assertTrue(texts.contains("今晚八点开奖"));

        type(chat, "我也来抽奖");
        InboxData.RoomMessage sent;
        synchronized (server.state()) {
            // The newest entry in room.messages is the one just typed, which shows the send
            // reached the server.
            sent = room.messages.get(room.messages.size() - 1);
            assertEquals(me.id, sent.senderId);
            assertEquals("我也来抽奖", sent.text);
        }
        // The message comes back on the socket and is shown once, with the input cleared.
        assertTrue(Screens.until(() -> shown(chat).size() == 2));
        assertEquals(sent.id, shown(chat).get(1).getId());
        assertEquals("", ((EditText) chat.findViewById(R.id.edMsgContent)).getText().toString());

        // Back marks the room read up to the newest message and closes the screen.
        synchronized (server.state()) {
            // Posting into state alone does not reach the app; pushToRoom sends the new message
            // over the room's sockets.
            server.state().inbox.post(room, friend.id, "欢迎", server.state().now());
            ChatRoutes.pushToRoom(server, room, room.messages.get(room.messages.size() - 1));
        }
        assertTrue(Screens.until(() -> shown(chat).size() == 3));
        chat.onBackPressed();
        assertTrue(Screens.until(chat::isFinishing));
        synchronized (server.state()) {
            // Index 2 is the third and newest message, so back marked the room read up to its
            // latest entry.
            assertEquals(room.messages.get(2).id, room.lastRead.get(me.id));
        }
    }

    /** A room with no messages yet stays open while the screen pauses, as it does for the image picker. */
    @Test
    public void anEmptyRoomStaysOpenWhenPaused() throws Exception {
        MallState.User me = MineTabTest.login("13800004105");
        InboxData.Room room = room(user("13800004106"), me);
        openHome(me);
        // Navigated and built by hand rather than through open() so the ActivityController stays
        // available to pause.
        ARouter.getInstance().build("/chat/room").withString("groupId", room.id).withInt("chatType", 0).navigation();
        ActivityController<ChatRoomActivity> controller = Robolectric.buildActivity(ChatRoomActivity.class, Screens.nextStarted()).setup();
        settle(10);
        assertTrue(shown(controller.get()).isEmpty());
        // Pausing must not finish a room that has no messages.
        controller.pause();
        assertFalse(controller.get().isFinishing());
    }

    // ---- red packets ----

    @Test
    public void grabbedRedPacketCreditsTheShare() throws Exception {
        MallState.User sender = user("13800004201");
        MallState.User me = MineTabTest.login("13800004202");
        InboxData.Room room = room(sender, me);
        synchronized (server.state()) {
            // The sender gets 100 shells to fund the packet.
            server.state().inbox.wallet(sender).shells = 100;
        }
        ChatRoomActivity chat = openRoom(me, room);
        ChatData.RedPacket packet = sendPacket(sender, room, 3, 10);
        synchronized (server.state()) {
            // Three shares of 10 took 30 from the sender's 100.
            assertEquals(70, server.state().inbox.wallet(sender).shells);
        }
        assertTrue(Screens.until(() -> shownIndex(chat, 100) >= 0));
        // ll_shell_package_other is the card view tapped for a packet sent by another member.
        tapInRow(chat, shownIndex(chat, 100), R.id.ll_shell_package_other);
        // Still open: the grab popup; "open" takes a share.
        assertTrue(Screens.texts().contains("恭喜发财"));
        View open = null;
        // The popup lives in its own window, so every window is searched and the first ivGo found
        // is kept.
        for (View root : Screens.windows()) {
            open = open != null ? open : byId(root, R.id.ivGo);
        }
        assertNotNull(open);
        open.performClick();
        settle(10);
        synchronized (server.state()) {
            // The share is booked three ways: the packet's taken map, the wallet going from 0 to
            // 10, and a first ledger entry of 10.
            assertEquals(Integer.valueOf(10), packet.taken.get(me.id));
            assertEquals(10, server.state().inbox.wallet(me).shells);
            assertEquals(10, server.state().wallet.shellLedgerOf(me).get(0).amount);
        }
        // The card is marked got.
        assertTrue(shown(chat).get(shownIndex(chat, 100)).getMsgExtra().contains("\"isHit\":1"));
        // The history dates the share by the packet's day.
        Activity history = open(com.peltario.mall.module.chat.ShellPackageHistoryActivity.class, ARouter.getInstance().build("/chat/shell/package/history"));
        assertTrue(Screens.until(() -> history.findViewById(R.id.tv_receive_date) != null));
        // The expected date uses the default time zone, so it matches whatever zone the test runs
        // in.
        assertEquals(new java.text.SimpleDateFormat("MM-dd").format(new java.util.Date(packet.createdAt)),
                ((android.widget.TextView) history.findViewById(R.id.tv_receive_date)).getText().toString());
    }

    @Test
    public void packetAllTakenOrExpiredShowsSo() throws Exception {
        MallState.User sender = user("13800004203");
        MallState.User quick = user("13800004204");
        MallState.User me = MineTabTest.login("13800004205");
        InboxData.Room room = room(sender, quick, me);
        synchronized (server.state()) {
            // Twenty shells covers both one-share packets of 5 sent in this test.
            server.state().inbox.wallet(sender).shells = 20;
        }
        ChatRoomActivity chat = openRoom(me, room);
        ChatData.RedPacket packet = sendPacket(sender, room, 1, 5);
        // The single share is taken by another member over HTTP before the app user taps the card.
        post(quick, "roomChat/pickRedPacket?redPacketId=" + packet.id, new JsonObject());
        assertTrue(Screens.until(() -> shownIndex(chat, 100) >= 0));
        tapInRow(chat, shownIndex(chat, 100), R.id.ll_shell_package_other);
        assertTrue(Screens.texts().toString(), Screens.texts().contains("来晚一步，领完啦～"));

        // A packet left for a day has expired; opening it takes nothing.
        ChatData.RedPacket old = sendPacket(sender, room, 1, 5);
        synchronized (server.state()) {
            // Moved back by the full TTL plus one minute, so the packet is a minute past expiry.
            old.createdAt -= ChatData.PACKET_TTL + MallState.MINUTE;
        }
        // Two rows: the taken packet and the expired one.
        assertTrue(Screens.until(() -> shown(chat).size() == 2));
        String answer = post(me, "roomChat/pickRedPacket?redPacketId=" + old.id, new JsonObject());
        // The pick is made over HTTP as the app user, and the answer must carry resultCode 300.
        assertTrue(answer, answer.contains("\"resultCode\":300"));
        synchronized (server.state()) {
            assertEquals(0, server.state().inbox.wallet(me).shells);
            // Nothing was paid out: the wallet stays 0 and the one share is still there.
            assertEquals(1, old.shares.size());
        }
    }

    // ---- room coupons ----

    @Test
    public void couponCardClaimsTheCoupon() throws Exception {
        MallState.User me = MineTabTest.login("13800004301");
        InboxData.Room room = room(user("13800004302"), me);
        ChatData.RoomCoupon coupon;
        synchronized (server.state()) {
            MallState.CouponTemplate template = new MallState.CouponTemplate();
            template.name = "群专享满减券";
            // Amounts here are in hundredths: conditions 10000 is shown as "满100.0可用" and value
            // 1500 is the discount.
            template.conditions = 10000;
            template.value = 1500;
            // A coupon of this template with 5 to hand out in the room; postCoupon posts its card
            // before the room opens.
            coupon = server.state().chat.roomCoupon(room.id, template, 5);
            ChatRoutes.postCoupon(server, room, coupon);
        }
        ChatRoomActivity chat = openRoom(me, room);
        assertTrue(Screens.texts().contains("群专享满减券"));
        tapInRow(chat, shownIndex(chat, 200), R.id.ll_coupons_me);
        assertTrue(Screens.texts().toString(), Screens.texts().contains("满100.0可用"));
        synchronized (server.state()) {
            // One claim takes the stock from 5 to 4 and adds the coupon to the user's list.
            assertEquals(4, coupon.left);
            assertEquals("群专享满减券", me.coupons.get(me.coupons.size() - 1).name);
        }
        // A second claim is refused with the server's message.
        tapInRow(chat, shownIndex(chat, 200), R.id.ll_coupons_me);
        assertEquals("您已领取过该优惠券", ShadowToast.getTextOfLatestToast());
        // Still one coupon, so the refused claim added nothing.
        assertEquals(1, me.coupons.size());
    }

    // ---- room settings ----

    @Test
    public void settingsListMembersAndToggleDoNotDisturb() throws Exception {
        MallState.User owner = user("13800004401");
        MallState.User me = MineTabTest.login("13800004402");
        InboxData.Room room = room(owner, me);
        ChatRoomActivity chat = openRoom(me, room);
        // The more icon opens a popup menu; its ListView is found by searching every window.
        chat.findViewById(R.id.iv_more).performClick();
        settle(3);
        // Cleared before the menu tap so start() reads the detail screen's intent.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        android.widget.ListView menu = null;
        for (View root : Screens.windows()) {
            menu = menu != null ? menu : (android.widget.ListView) byId(root, R.id.listView);
        }
        // The first menu item opens the room detail.
        menu.performItemClick(null, 0, 0);
        GroupDetailActivity detail = start(GroupDetailActivity.class);
        assertTrue(Screens.texts().contains("2人"));
        // Both room members are listed, matching the "2人" count text.
        assertEquals(2, detail.memberAdapter.getData().size());

        detail.doNotDisturbIcon.performClick();
        settle(10);
        synchronized (server.state()) {
            // The toggle updates the server's set for this room and the screen's model value,
            // which becomes 1.
            assertTrue(room.doNotDisturb.contains(me.id));
        }
        assertEquals(1, detail.detail.getDoNotDisturb());

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        detail.findViewById(R.id.online_count).performClick();
        GroupMemberListActivity members = start(GroupMemberListActivity.class);
        // The first member given to room() heads the member list.
        assertEquals(owner.id, members.adapter.getData().get(0).getUserId());
        assertTrue(Screens.texts().contains(me.nickname));
    }

    // ---- shared records ----

    @Test
    public void drawRecordIsSharedAsACard() throws Exception {
        MallState.User me = MineTabTest.login("13800004501");
        InboxData.Room room = room(user("13800004502"), me);
        InboxData.DrawRecord record;
        synchronized (server.state()) {
            // A draw record for this user with a draw count of 3, which the shared card later
            // carries.
            record = server.state().inbox.enter(me, "101", 3);
        }
        ChatRoomActivity chat = openRoom(me, room);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        chat.findViewById(R.id.iv_draw).performClick();
        GroupDrawHistoryActivity history = start(GroupDrawHistoryActivity.class);
        assertEquals(record.id, history.adapter.getData().get(0).getId());
        history.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle(10);
        synchronized (server.state()) {
            InboxData.RoomMessage shared = room.messages.get(room.messages.size() - 1);
            // The server records the last room message as category 300, a shared draw record.
            assertEquals(300, server.state().chat.kindOf(shared.id).category);
        }
        assertTrue(Screens.until(() -> shownIndex(chat, 300) >= 0));
        assertTrue(shown(chat).get(shownIndex(chat, 300)).getMsgExtra().contains("\"drawCount\":3"));
    }

    @Test
    public void guessRecordIsSharedOnlyWhenPickedFromTheRoom() throws Exception {
        MallState.User me = MineTabTest.login("13800004503");
        InboxData.Room room = room(user("13800004504"), me);
        synchronized (server.state()) {
            ChatData.Quiz quiz = new ChatData.Quiz();
            quiz.id = "q-" + me.id;
            // A quiz record for this user worth 20; its spendAward is what the shared card must
            // carry.
            quiz.optionValueStr = "7";
            quiz.multiple = "8";
            quiz.spendAward = 20;
            quiz.selectingTime = server.state().now();
            server.state().chat.quizzesOf(me).add(quiz);
        }
        // Opened elsewhere (no "from"), a tap picks nothing.
        GuessHistoryActivity elsewhere = open(GuessHistoryActivity.class, ARouter.getInstance().build("/chat/guess/history"));
        elsewhere.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle(5);
        // The tap did not close the screen, so nothing was picked.
        assertFalse(elsewhere.isFinishing());

        ChatRoomActivity chat = openRoom(me, room);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        chat.findViewById(R.id.iv_guess).performClick();
        GuessHistoryActivity history = start(GuessHistoryActivity.class);
        assertTrue(Screens.texts().contains("猜尾数"));
        history.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle(10);
        // Picked from the room, the history screen closes after sharing.
        assertTrue(history.isFinishing());
        assertTrue(Screens.until(() -> shownIndex(chat, 400) >= 0));
        assertTrue(shown(chat).get(shownIndex(chat, 400)).getMsgExtra().contains("\"spendAward\":20"));
        synchronized (server.state()) {
            // Exactly one room message, so the tap made outside the room posted nothing.
            assertEquals(1, room.messages.size());
        }
    }

    // ---- service chat ----

    @Test
    public void serviceChatGreetsAndTakesMessages() throws Exception {
        MallState.User me = MineTabTest.login("13800004601");
        openHome(me);
        // chatType 1 with no groupId opens the service conversation.
        ChatRoomActivity chat = open(ChatRoomActivity.class, ARouter.getInstance().build("/chat/room").withInt("chatType", 1));
        // Read without the state lock, unlike the other state reads in this test.
        String greeting = server.state().chat.serviceGreeting;
        assertTrue(Screens.until(() -> shows(greeting)));
        assertTrue(Screens.texts().contains("在线客服"));

        type(chat, "我的奖品什么时候发货");
        synchronized (server.state()) {
            List<InboxData.ServiceMessage> messages = server.state().inbox.serviceChatOf(me);
            // Two service messages: the first one plus the user's, which is not marked
            // fromService.
            assertEquals(2, messages.size());
            assertFalse(messages.get(1).fromService);
            assertEquals("我的奖品什么时候发货", messages.get(1).text);
        }
        assertTrue(Screens.until(() -> shown(chat).size() == 2));
        chat.onBackPressed();
        assertTrue(Screens.until(chat::isFinishing));
        synchronized (server.state()) {
            // Going back marks the first service message read.
            assertTrue(server.state().inbox.serviceChatOf(me).get(0).read);
        }
    }

    // ---- contact page ----

    @Test
    public void contactPageShowsAndCopiesTheWeChatId() throws Exception {
        ContactActivity contact = open(ContactActivity.class, ARouter.getInstance().build("/mine/contact"));
        String id = server.state().service.wechatId;
        // The label may carry a prefix, so only its ending is compared with the server's id.
        assertTrue(contact.wechatIdText.getText().toString().endsWith(id));
        contact.saveButton.performClick();
        assertEquals("微信号已复制", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) contact.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the bare id on the clipboard.
        assertEquals(id, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    // ---- gates ----

    @Test
    public void mutedMemberSeesTheHintAndCannotSend() throws Exception {
        MallState.User me = MineTabTest.login("13800004701");
        InboxData.Room room = room(user("13800004702"), me);
        ChatRoomActivity chat = openRoom(me, room);
        synchronized (server.state()) {
            // The mute goes through ChatRoutes, so the app learns of it from a push.
            ChatRoutes.mute(server, room, me.id, true);
        }
        assertTrue(Screens.until(() -> chat.findViewById(R.id.ll_mute).getVisibility() == View.VISIBLE));
        assertTrue(Screens.texts().contains("您已被禁言，有问题请联系客服"));
        type(chat, "放我出来");
        // The send is refused on the screen with a toast.
        assertEquals("您已被禁言", ShadowToast.getTextOfLatestToast());
        synchronized (server.state()) {
            // The room on the server stays empty, so nothing was posted.
            assertTrue(room.messages.isEmpty());
        }
    }

    @Test
    public void removalFramesDropMessagesAndCloseTheRoom() throws Exception {
        MallState.User friend = user("13800004703");
        MallState.User me = MineTabTest.login("13800004704");
        InboxData.Room room = room(friend, me);
        InboxData.RoomMessage spam;
        synchronized (server.state()) {
            spam = server.state().inbox.post(room, friend.id, "广告", server.state().now());
        }
        ChatRoomActivity chat = openRoom(me, room);
        assertEquals(1, shown(chat).size());
        synchronized (server.state()) {
            // A removeMsg system frame carrying the message ids makes the app drop those rows.
            ChatRoutes.pushSystem(server, room, "removeMsg", java.util.Collections.singletonList(spam.id));
        }
        assertTrue(Screens.until(() -> shown(chat).isEmpty()));
        synchronized (server.state()) {
            // A removeFromGroup frame with no payload closes the room screen.
            ChatRoutes.pushSystem(server, room, "removeFromGroup", null);
        }
        assertTrue(Screens.until(chat::isFinishing));
    }
}
