/*
 * Robolectric tests that open screens through ARouter postcards, the way the app builds them,
 * against one in-process mall server. Each test seeds the server's state directly, then drives the
 * screen by clicks and text entry, and checks both the views and the state the server ends up
 * with. The server and its state are shared by every test in the class, so each test logs in with
 * its own phone number and removes in finally blocks the shares, wins and red packets it added.
 * Every read or write of that state holds the state object's lock, as the helpers below do.
 */
package com.peltario.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.peltario.mall.entity.MineBaskInSingleBean;
import com.peltario.mall.module.chat.SendShellPackageActivity;
import com.peltario.mall.module.chat.ShellPackageDetailActivity;
import com.peltario.mall.module.chat.ShellPackageHistoryActivity;
import com.peltario.mall.module.lottery.exchange.ExchangeRecordListActivity;
import com.peltario.mall.module.lottery.product.LuckyBaskInSingleActivity;
import com.peltario.mall.module.message.child.LogisticsInformationActivity;
import com.peltario.mall.module.message.child.LotteryResultActivity;
import com.peltario.mall.module.message.child.LuckyWonNoticeListActivity;
import com.peltario.mall.module.message.child.SinglePushActivity;
import com.peltario.mall.module.message.child.SystemMessageActivity;
import com.peltario.mall.module.mine.child.bask.BaskSingleReleaseActivity;
import com.peltario.mall.module.mine.child.bask.MineBaskInSingleActivity;
import com.peltario.mall.module.mine.child.bask.MineBaskInSingleDetailActivity;
import com.peltario.mall.module.mine.child.profile.ProfilePrivacyActivity;
import com.peltario.mall.module.product.order.OrderDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.core.AppState;
import mallserver.ChatData;
import mallserver.DrawData;
import mallserver.InboxData;
import mallserver.MallServer;
import mallserver.MallState;
import mallserver.PrizeData;

/** Screens opened by route, each opened as the app opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowClassUtils.class)
public class RouteScreensTest {
    /**
     * Filled once in startServer and shared by all tests, so data one test leaves behind is still
     * there for the next.
     */
    static MallServer server;
    /**
     * The server's live state; tests seed and inspect it directly, always inside synchronized
     * (state).
     */
    static MallState state;

    @BeforeClass
    public static void startServer() throws Exception {
        // Fetched once per class rather than per test; the per-test reset below touches only the
        // client side.
        server = TestServer.get();
        state = server.state();
    }

    @Before
    public void reset() {
        // Each test starts from Screens.guest() with no toast recorded, so toast() only sees
        // toasts raised by the current test.
        Screens.guest();
        ShadowToast.reset();
    }

    /** Lets answers and pushes still on their way reach the main thread before the next test. */
    @After
    public void drain() throws Exception {
        ChatTest.settle(5);
    }

    /**
     * Thin wrapper so tests pass the same postcard the app would build, extras included.
     */
    static <T extends Activity> T open(Class<T> type, com.alibaba.android.arouter.facade.Postcard postcard) throws Exception {
        return ChatTest.open(type, postcard);
    }

    /**
     * Reads the current text of a TextView by id; a missing view or a view of another type throws
     * instead of returning.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * String.valueOf turns a missing toast into the text "null", so a comparison fails on a
     * visible value.
     */
    static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Stores a message whose content is the title plus "内容", so "系统维护" becomes "系统维护内容", which the
     * category-list test expects.
     */
    static InboxData.Message message(MallState.User user, int category, String title) {
        synchronized (state) {
            return state.inbox.send(user, category, title, title + "内容", state.now());
        }
    }

    /** A prize order of the user for a won draw in period 102 (goods 3), as PrizeTest makes one. */
    static PrizeData.PrizeOrder prizeOrder(MallState.User user) {
        // The draw record is marked drawn, won and redeemed all at once, which is the state a
        // prize order is tied to.
        synchronized (state) {
            InboxData.DrawRecord record = state.inbox.enter(user, "102", 2);
            record.drawn = true;
            record.won = true;
            record.redeemed = true;
            PrizeData.PrizeOrder order = new PrizeData.PrizeOrder();
            // The order id comes from the inbox's shared nextId counter, which is advanced here,
            // so it cannot collide with ids the inbox hands out later.
            order.id = String.valueOf(state.inbox.nextId++);
            order.userId = user.id;
            order.recordId = record.id;
            order.goodsId = "3";
            order.status = 3;
            order.exchangeTime = state.now();
            state.prize.prizeOrders.add(order);
            return order;
        }
    }

    /**
     * Builds a share with one image and amount 3; the detail screen later shows that amount as
     * "参与次数：3次". Callers remove it in a finally block.
     */
    static DrawData.Share share(MallState.User user, String goodsId, String content) {
        synchronized (state) {
            DrawData.Share share = new DrawData.Share();
            share.goodsId = goodsId;
            share.cycle = "1";
            share.userId = user.id;
            share.nickName = user.nickname;
            share.content = content;
            share.images.add("img/share/a.png");
            share.amount = 3;
            share.createTime = state.now();
            state.draw.shares.add(share);
            return share;
        }
    }

    // ---- /order/detail ----

    @Test
    public void orderDetailCancelsWithAReason() throws Exception {
        // Each test uses a distinct phone number, so its orders and messages do not mix with those
        // of other tests on the shared server.
        MallState.User user = MineTabTest.login("13800011101");
        InboxData.Order order;
        int inventory;
        synchronized (state) {
            // Stock is read before the order exists so it can be restored at the end, because
            // cancelling puts stock back.
            inventory = state.goods.get("2").inventory;
            // An order in status 0, which the screen must show as order_unpay with the cancel
            // button visible.
            order = state.inbox.order(user, "2", 0);
            state.shop.extras(state, order);
        }
        // Saved here and put back before the screen is reopened after the cancel.
        String token = AppState.getInstance().getToken();
        OrderDetailActivity detail = open(OrderDetailActivity.class,
                ARouter.getInstance().build("/order/detail").withString("orderId", order.id));
        assertEquals(order.id, text(detail, R.id.tv_order_no));
        assertEquals(detail.getString(R.string.order_unpay), text(detail, R.id.tv_order_status));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_cancel_order).getVisibility());

        // The cancel button opens a reason popup; settle gives it time to show before its confirm
        // button is looked up.
        detail.findViewById(R.id.tv_cancel_order).performClick();
        ChatTest.settle(3);
        // Confirming with no reason chosen only raises a toast and sends nothing.
        ProfileTest.<View>shown(R.id.cancel_confirm_button).performClick();
        assertEquals("请选择取消原因", toast());
        assertTrue(Screens.tap("卖家缺货"));
        ProfileTest.<View>shown(R.id.cancel_confirm_button).performClick();
        // The cancel is answered asynchronously, so the test polls until the server has moved the
        // order to status 4.
        assertTrue(Screens.until(() -> {
            synchronized (state) {
                return order.status == 4;
            }
        }));
        synchronized (state) {
            // The chosen reason text is stored as cancelReason in the order's extras.
            assertEquals("卖家缺货", state.shop.extras(state, order).cancelReason);
        }
        // The server has cancelled; the popup closes once the answer is back.
        assertTrue(Screens.until(() -> {
            try {
                // shown throws while the popup is being torn down; that case counts as not closed
                // yet and the poll tries again.
                return ProfileTest.<View>shown(R.id.cancel_confirm_button) == null;
            } catch (Exception e) {
                return false;
            }
        }));

        // A home screen left open clears the token on any OrderStatusEvent (HomePageActivity.orderStatusChange).
        AppState.getInstance().setToken(token);
        // A fresh screen is opened so the status is loaded anew: status 4 shows as order_finish
        // and hides the cancel button.
        OrderDetailActivity cancelled = open(OrderDetailActivity.class,
                ARouter.getInstance().build("/order/detail").withString("orderId", order.id));
        assertEquals(detail.getString(R.string.order_finish), text(cancelled, R.id.tv_order_status));
        assertEquals(View.GONE, cancelled.findViewById(R.id.tv_cancel_order).getVisibility());
        // Deleting the cancelled order closes the screen, raises a toast and drops the order from
        // the user's order list.
        cancelled.findViewById(R.id.tv_delete_order).performClick();
        assertTrue(Screens.until(cancelled::isFinishing));
        assertEquals("订单已删除", toast());
        synchronized (state) {
            assertFalse(state.inbox.ordersOf(user).contains(order));
            // The cancel put back stock this made-up order never took.
            state.goods.get("2").inventory = inventory;
        }
    }

    // ---- /profile/privacy ----

    @Test
    public void privacySwitchIsSaved() throws Exception {
        MallState.User user = MineTabTest.login("13800011102");
        synchronized (state) {
            // With isShareHide at 1 the share switch opens checked, while the quiz switch opens
            // unchecked.
            state.wallet.profile(user).isShareHide = 1;
        }
        ProfilePrivacyActivity privacy = open(ProfilePrivacyActivity.class,
                ARouter.getInstance().build("/profile/privacy").withString("userId", user.id));
        assertTrue(privacy.shareSwitch.isChecked());
        assertFalse(privacy.quizSwitch.isChecked());

        // Saving one switch must leave the other flags unchanged: isShareHide stays 1 and
        // isDrawHide stays 0.
        privacy.quizSwitch.performClick();
        assertTrue(Screens.until(() -> {
            synchronized (state) {
                return state.wallet.profile(user).isQuizHide == 1;
            }
        }));
        synchronized (state) {
            assertEquals(1, state.wallet.profile(user).isShareHide);
            assertEquals(0, state.wallet.profile(user).isDrawHide);
        }
    }

    // ---- /bask/single/release ----

    @Test
    public void shareOfAWonDrawIsPostedWithItsPicture() throws Exception {
        MallState.User user = MineTabTest.login("13800011103");
        PrizeData.PrizeOrder order = prizeOrder(user);
        // A three-byte file is enough, since the check at the end only looks at its file name
        // under img/share/.
        File picture = File.createTempFile("share", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        BaskSingleReleaseActivity release = open(BaskSingleReleaseActivity.class,
                ARouter.getInstance().build("/bask/single/release").withString("thumb", "")
                        .withString("goodsName", "测试商品").withString("totalNumber", "2")
                        .withString("orderId", order.id));
        // The totalNumber extra "2" is shown as "参与次数：2次".
        assertEquals("参与次数：2次", text(release, R.id.tv_total_number));

        // Posting with empty content only raises a toast.
        release.findViewById(R.id.tv_release).performClick();
        assertEquals("请输入晒单内容", toast());

        // What the picker hands back goes before the "add" slot.
        release.picAdapter.addData(release.picAdapter.getData().size() - 1, picture.getPath());
        ((EditText) release.findViewById(R.id.et_content)).setText("  很满意  ");
        // The content is typed with surrounding spaces and must be stored trimmed, as "很满意".
        release.findViewById(R.id.tv_release).performClick();
        assertTrue(Screens.until(release::isFinishing));
        assertEquals("晒单成功", toast());
        synchronized (state) {
            // The newest share is the last in the list; it is removed in finally so a failed
            // assertion still leaves no stray share.
            DrawData.Share share = state.draw.shares.get(state.draw.shares.size() - 1);
            try {
                assertEquals(user.id, share.userId);
                assertEquals("很满意", share.content);
                assertEquals("[img/share/" + picture.getName() + "]", share.images.toString());
                // A fresh share is stored with status 0.
                assertEquals(0, share.status);
            } finally {
                state.draw.shares.remove(share);
            }
        }
    }

    // ---- /mine/bask/in/single and its detail ----

    @Test
    public void myShareListOpensItsDetail() throws Exception {
        MallState.User user = MineTabTest.login("13800011104");
        DrawData.Share share = share(user, "3", "第一次中奖");
        try {
            MineBaskInSingleActivity mine = open(MineBaskInSingleActivity.class,
                    ARouter.getInstance().build("/mine/bask/in/single"));
            // Exactly one entry means the list holds only the logged-in user's shares.
            assertEquals(1, mine.adapter.getData().size());
            assertEquals("第一次中奖", mine.adapter.getData().get(0).getShareContent());

            // Clears intents recorded by earlier screens, so the next started activity is the one
            // this item click launches.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            // The adapter's click listener is called directly for position 0 rather than tapping a
            // row view.
            mine.adapter.getOnItemClickListener().onItemClick(mine.adapter, mine.recyclerView, 0);
            MineBaskInSingleDetailActivity detail = ChatTest.start(MineBaskInSingleDetailActivity.class);
            assertEquals("第一次中奖", text(detail, R.id.tv_content));
            // The amount 3 set in share() shows as the participation count.
            assertEquals("参与次数：3次", text(detail, R.id.tv_count));
            assertEquals(1, detail.imageAdapter.getData().size());
        } finally {
            synchronized (state) {
                state.draw.shares.remove(share);
            }
        }
    }

    // ---- /lucky/bask/single ----

    @Test
    public void sharesOfOneDrawGood() throws Exception {
        MallState.User user = MineTabTest.login("13800011105");
        DrawData.Share share = share(user, "3", "好运来");
        try {
            LuckyBaskInSingleActivity lucky = open(LuckyBaskInSingleActivity.class,
                    ARouter.getInstance().build("/lucky/bask/single").withString("goodsId", "3"));
            // Shares from other tests may also be listed, so the loop only checks that each entry
            // is for goods "3" and that this test's share is among them.
            boolean found = false;
            for (MineBaskInSingleBean bean : lucky.adapter.getData()) {
                assertEquals("3", bean.getGoodsId());
                found |= "好运来".equals(bean.getShareContent());
            }
            assertTrue(found);
        } finally {
            synchronized (state) {
                state.draw.shares.remove(share);
            }
        }
    }

    // ---- /exchange/record/list ----

    @Test
    public void exchangeRecordsListMyOrders() throws Exception {
        MallState.User user = MineTabTest.login("13800011106");
        synchronized (state) {
            PrizeData.ExchangeOrder order = new PrizeData.ExchangeOrder();
            // Prefixing the user id keeps this exchange order's id unique on the shared server.
            order.id = "ex-" + user.id;
            order.userId = user.id;
            // Any goods id from the draw goods will do; the screen only has to attach a goods
            // object to the record.
            order.goodsId = state.draw.goods.keySet().iterator().next();
            order.quantity = 2;
            order.award = 40;
            order.createTime = state.now();
            state.prize.exchangeOrders.add(order);
        }
        ExchangeRecordListActivity records = open(ExchangeRecordListActivity.class,
                ARouter.getInstance().build("/exchange/record/list"));
        // A single entry shows the list holds only this user's exchange orders.
        assertEquals(1, records.adapter.getData().size());
        assertEquals(2, records.adapter.getData().get(0).getQuantity());
        assertEquals(40, records.adapter.getData().get(0).getAwardAmount());
        assertNotNull(records.adapter.getData().get(0).getGoods());
    }

    // ---- /send/shell/package, /send/shell/package/detail, /chat/shell/package/history ----

    @Test
    public void redPacketIsSentThenShownInDetailAndHistory() throws Exception {
        MallState.User sender = MineTabTest.login("13800011107");
        // The taker only has to exist and be a member of the room; the test never logs in as them.
        MallState.User taker = ProfileTest.fresh("13800011108");
        InboxData.Room room = new InboxData.Room();
        synchronized (state) {
            // A room holding both users, with the sender given 100 shells to send from.
            room.id = "route-test-" + sender.id;
            room.name = "红包群";
            room.memberIds.add(sender.id);
            room.memberIds.add(taker.id);
            state.inbox.rooms.put(room.id, room);
            state.inbox.wallet(sender).shells = 100;
        }
        SendShellPackageActivity send = open(SendShellPackageActivity.class,
                ARouter.getInstance().build("/send/shell/package").withString("groupId", room.id));
        ((EditText) send.findViewById(R.id.index_no)).setText("30");
        // Only the total of 30 is filled in, so the first send raises a toast asking for a count.
        send.findViewById(R.id.btn_send).performClick();
        assertEquals("请输入红包数量", toast());
        ((EditText) send.findViewById(R.id.amount_edit)).setText("3");
        send.findViewById(R.id.btn_send).performClick();
        assertTrue(Screens.until(send::isFinishing));
        ChatData.RedPacket packet = null;
        synchronized (state) {
            // Finds the packet belonging to this test's room; if several match, the last one seen
            // is kept.
            for (ChatData.RedPacket candidate : state.chat.redPackets.values()) {
                packet = room.id.equals(candidate.roomId) ? candidate : packet;
            }
            assertNotNull(packet);
            assertEquals(10, packet.category);
            // Sending 30 of the 100 shells leaves 70.
            assertEquals(70, state.inbox.wallet(sender).shells);
            // The taker's grab is simulated by moving the first share into taken; the room is then
            // removed because it is no longer needed.
            packet.taken.put(taker.id, packet.shares.remove(0));
            state.inbox.rooms.remove(room.id);
        }

        ShellPackageDetailActivity detail = open(ShellPackageDetailActivity.class,
                ARouter.getInstance().build("/send/shell/package/detail").withString("redPacketId", packet.id));
        // With one taker, that taker is listed alone and flagged as best.
        assertEquals(1, detail.adapter.getData().size());
        assertEquals(taker.nickname, detail.adapter.getData().get(0).getNickName());
        assertEquals(1, detail.adapter.getData().get(0).getIsBest());

        ShellPackageHistoryActivity history = open(ShellPackageHistoryActivity.class,
                ARouter.getInstance().build("/chat/shell/package/history"));
        // The history opens on the received tab, where the sender has received nothing; the sent
        // tab then shows this one packet of 30 shells split into 3, with 1 taken.
        assertEquals("共收到0个红包", text(history, R.id.tv_packet_count));
        history.findViewById(R.id.tab_sent).performClick();
        ChatTest.settle(5);
        assertEquals("共发出1个红包", text(history, R.id.tv_packet_count));
        assertEquals("30", text(history, R.id.tv_total_beike));
        assertEquals(1, history.sendAdapter.getData().size());
        assertEquals(1, history.sendAdapter.getData().get(0).getPickedNum());
        assertEquals(3, history.sendAdapter.getData().get(0).getAmount());
        synchronized (state) {
            // Removed so later tests do not see this packet.
            state.chat.redPackets.remove(packet.id);
        }
    }

    // ---- the message-center category lists ----

    @Test
    public void categoryListsShowTheirMessagesAndMarkThemRead() throws Exception {
        MallState.User user = MineTabTest.login("13800011109");
        InboxData.Message system = message(user, InboxData.SYSTEM, "系统维护");
        // Category 400 is written as a literal here; these messages are listed by the single-push
        // screen.
        InboxData.Message push = message(user, 400, "单期推送");
        InboxData.Message won = message(user, InboxData.LOTTERY_WON, "恭喜中奖");
        InboxData.Message other = message(user, InboxData.ACTIVITY, "活动");

        // Each list shows only the message of its own category, and opening it marks that message
        // read.
        SystemMessageActivity systemList = open(SystemMessageActivity.class, ARouter.getInstance().build("/system/message"));
        assertEquals(1, systemList.adapter.getData().size());
        assertEquals("系统维护内容", systemList.adapter.getData().get(0).getContent());
        SinglePushActivity pushList = open(SinglePushActivity.class, ARouter.getInstance().build("/single/push"));
        assertEquals(1, pushList.adapter.getData().size());
        LotteryResultActivity results = open(LotteryResultActivity.class, ARouter.getInstance().build("/lottery/results"));
        assertEquals(1, results.adapter.getData().size());
        synchronized (state) {
            assertTrue(system.read && push.read && won.read);
            // The ACTIVITY message belongs to no list opened here, so it must stay unread.
            assertFalse(other.read);
        }
    }

    @Test
    public void logisticsMessageShowsItsOrdersCourierSteps() throws Exception {
        MallState.User user = MineTabTest.login("13800011110");
        InboxData.Message sent;
        synchronized (state) {
            // bizParam carries the order id, which ties the express message to that order.
            InboxData.Order order = state.inbox.order(user, "2", 2);
            sent = state.inbox.send(user, InboxData.EXPRESS, "已发货", "您的订单已发货", state.now());
            sent.bizParam = order.id;
        }
        LogisticsInformationActivity logistics = open(LogisticsInformationActivity.class,
                ARouter.getInstance().build("/logistics/information"));
        assertEquals(1, logistics.adapter.getData().size());
        // The courier list stays hidden until a message is clicked; the click loads that order's
        // courier steps, shows the list and marks the message read.
        assertEquals(View.GONE, logistics.courierList.getVisibility());
        logistics.adapter.getOnItemClickListener().onItemClick(logistics.adapter, logistics.recyclerView, 0);
        ChatTest.settle(5);
        assertEquals(View.VISIBLE, logistics.courierList.getVisibility());
        synchronized (state) {
            assertTrue(sent.read);
        }
    }

    @Test
    public void wonNoticesListTheLatestWins() throws Exception {
        MineTabTest.login("13800011111");
        DrawData.Win win = new DrawData.Win();
        synchronized (state) {
            win.goodsId = "3";
            win.cycle = "9";
            // The winner does not have to be a real user; wonTime one DAY ahead of now is what the
            // test relies on to put this win first.
            win.userId = "nobody";
            win.nickName = "幸运星";
            win.totalNumber = 5;
            win.wonTime = state.now() + MallState.DAY;
            state.draw.wins.add(win);
        }
        try {
            LuckyWonNoticeListActivity notices = open(LuckyWonNoticeListActivity.class,
                    ARouter.getInstance().build("/lucky/won/notice/list"));
            assertFalse(notices.adapter.getData().isEmpty());
            assertEquals("幸运星", notices.adapter.getData().get(0).getNickName());
        } finally {
            synchronized (state) {
                // Removed in finally so the future-dated win does not head the notice list in
                // later tests.
                state.draw.wins.remove(win);
            }
        }
    }
}
