/*
 * Robolectric tests of the mine tab for a guest and for a logged-in user, checked against data
 * seeded into the shared test server. The class also holds login and openTab, which the other test
 * classes use. login makes a user on the server and stores its token and id in AppState. openTab
 * starts the home screen and taps a bottom tab by its label. Tests seed a wallet, orders and draw
 * records, then read the grid badges by label. One test cuts items from the server's page config
 * and puts them back in a finally block.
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
import com.peltario.mall.module.mine.child.profile.MineProfileActivity;
import com.peltario.mall.module.mine.child.profile.MineProfileDetailActivity;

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

/** The mine tab, for a guest and for a logged-in user. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowClassUtils.class)
public class MineTabTest {
    static MallServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.get();
    }

    @Before
    public void reset() {
        Screens.guest();
    }

    /** A fresh user, logged in on the app as the login screen leaves it. */
    static MallState.User login(String mobile) throws Exception {
        // Takes the server from TestServer.get() rather than this class's field, which only this
        // class's @BeforeClass sets; other test classes call login as well.
        MallServer server = TestServer.get();
        MallState.User user;
        String token;
        // The user and its token are made under the state lock, and AppState gets the token with
        // the "Bearer " prefix.
        synchronized (server.state()) {
            user = server.state().createUser(mobile);
            token = server.state().issueToken(user);
        }
        AppState.getInstance().setToken("Bearer " + token);
        AppState.getInstance().setUserId(user.id);
        return user;
    }

    /** Starts the home screen as the splash ad does and taps the bottom tab with this name. */
    static HomePageActivity openTab(String tabName) throws Exception {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class,
                HomePageActivity.newIntent(RuntimeEnvironment.getApplication(), "home", null)).setup().get();
        // Waits up to 30 ticks for the tab label to show among the screen texts; if it never
        // shows, the tap assertion below fails.
        for (int tick = 0; tick < 30 && !Screens.texts().contains(tabName); tick++) {
            Screens.settle();
        }
        // Screens.tap reports whether it found the label, so a missing tab fails here rather than
        // later.
        assertTrue(Screens.tap(tabName));
        for (int tick = 0; tick < 10; tick++) {
            Screens.settle();
        }
        return home;
    }

    /** The badge of the grid entry labelled so, "" when it is hidden. */
    static String badge(String label) throws Exception {
        for (View root : Screens.windows()) {
            View found = Screens.find(root, label);
            if (found != null) {
                // The same lookup as MessageCenterTest.badge, but the grid's badge view is mv_msg.
                TextView badge = ((ViewGroup) found.getParent()).findViewById(R.id.mv_msg);
                return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
            }
        }
        throw new AssertionError(label + " not shown");
    }


    @Test
    public void loggedInUserSeesServerDataAndMenuOpensSettings() throws Exception {
        MallState.User user = login("13800001701");
        synchronized (server.state()) {
            InboxData inbox = server.state().inbox;
            user.proxyUser = true;
            // Both amounts are shown on the tab: 88 as is, and fund 1234 as "12.34", which is the
            // fund divided by 100.
            inbox.wallet(user).shells = 88;
            inbox.wallet(user).fund = 1234;
            // The third argument is the order status. Two orders of status 0 give 待付款 "2", one of
            // status 2 gives 待收货 "1", and with none of status 1, 待发货 stays hidden.
            inbox.order(user, "1", 0);
            inbox.order(user, "2", 0);
            inbox.order(user, "3", 2);
            // Draw records feed four badges. Period 101, not yet drawn, gives 待揭晓 1. The won
            // records in 102 and 103 give 兑中商品 2, of which the unredeemed one in 102 gives 待兑换 1
            // and the redeemed one in 103 gives 待晒单 1.
            inbox.enter(user, "101", 2);
            InboxData.DrawRecord won = inbox.enter(user, "102", 1);
            won.drawn = true;
            won.won = true;
            InboxData.DrawRecord redeemed = inbox.enter(user, "103", 1);
            redeemed.drawn = true;
            redeemed.won = true;
            redeemed.redeemed = true;
            // A drawn record that did not win, which none of the badges count.
            InboxData.DrawRecord lost = inbox.enter(user, "102", 3);
            lost.drawn = true;
        }
        openTab("我的");
        List<String> texts = Screens.texts();
        assertTrue(texts.toString(), texts.contains(user.nickname));
        assertTrue(texts.contains("用户id: " + user.id));
        assertTrue(texts.contains("88"));
        assertTrue(texts.contains("12.34"));
        assertEquals("2", badge("待付款"));
        assertEquals("", badge("待发货"));
        assertEquals("1", badge("待收货"));
        assertEquals("1", badge("待揭晓"));
        assertEquals("2", badge("兑中商品"));
        assertEquals("1", badge("待兑换"));
        assertEquals("1", badge("待晒单"));

        // Clearing the started activities makes nextStarted return only what the tap on 设置 starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertTrue(Screens.tap("设置"));
        Intent next = Screens.nextStarted();
        assertNotNull(next);
        assertEquals("com.peltario.mall.module.mine.child.settings.SettingsActivity", next.getComponent().getClassName());
    }

    @Test
    public void theNameInTheHeaderOpensTheOwnProfileAndItsEditRowTheForm() throws Exception {
        MallState.User user = login("13800001703");
        openTab("我的");
        // The nickname arrives with the profile load, so the test waits for it before tapping it.
        assertTrue(Screens.until(() -> ProfileTest.showsText(user.nickname)));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertTrue(Screens.tap(user.nickname));
        Intent profile = Screens.nextStarted();
        assertEquals(MineProfileDetailActivity.class.getName(), profile.getComponent().getClassName());
        // The detail screen is built from the captured intent so that its 编辑资料 row can be tapped;
        // that row starts the profile form.
        Robolectric.buildActivity(MineProfileDetailActivity.class, profile).setup();
        assertTrue(Screens.tap("编辑资料"));
        assertEquals(MineProfileActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    @Test
    public void guestSeesPlaceholderAndInviteAsksForLogin() throws Exception {
        // A tokenized invite URL: a guest's mine tab then loads the guest page config.
        AppState.getInstance().setInviteUrl(server.staticUrl() + "invitationCode?token=");
        HomePageActivity home = openTab("我的");
        List<String> texts = Screens.texts();
        assertTrue(texts.toString(), texts.contains("登录/注册"));
        // A guest has no user-id line, and the badges below stay hidden.
        assertFalse(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("用户id")));
        assertEquals("", badge("待付款"));
        assertEquals("", badge("待揭晓"));

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // For a guest, the invite button starts the login screen.
        home.findViewById(R.id.iv_invite_friends).performClick();
        Intent next = Screens.nextStarted();
        assertNotNull(next);
        assertEquals("com.peltario.mall.module.login.LoginActivity", next.getComponent().getClassName());
    }

    @Test
    public void withoutPageConfigItemsTheMenuEntriesAreHidden() throws Exception {
        login("13800001702");
        MallState.Tab mine = null;
        List<MallState.TabItem> saved;
        synchronized (server.state()) {
            // The mine tab's page config is the server tab of tabType 5; if several match, the
            // loop keeps the last.
            for (MallState.Tab tab : server.state().tabs) {
                if (tab.tabType == 5) {
                    mine = tab;
                }
            }
            // A copy of the items is kept so the finally block can restore them, as the server
            // state outlives this test.
            saved = new java.util.ArrayList<>(mine.items);
            // With items 33 and 26 gone, 设置 is not shown while 我的晒单 stays.
            mine.items.removeIf(item -> item.id == 33 || item.id == 26);
        }
        try {
            openTab("我的");
            List<String> texts = Screens.texts();
            assertFalse(texts.toString(), texts.contains("设置"));
            assertTrue(texts.contains("我的晒单"));
            // Without the coupon item (26) the single card is the wish list.
            assertFalse(texts.contains("优惠券"));
            assertTrue(texts.contains("心愿单"));
        } finally {
            synchronized (server.state()) {
                // The items are put back into the same list object, so anything else holding
                // mine.items sees them again.
                mine.items.clear();
                mine.items.addAll(saved);
            }
        }
    }
}
