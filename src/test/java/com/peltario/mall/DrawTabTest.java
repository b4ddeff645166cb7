/*
 * Robolectric tests that drive the draw tab's fragment, the standalone lottery index and the share
 * feed against one in-process mall server, comparing what the screens and adapters show with the
 * server's own state. Each test starts from Screens.guest(), opens a screen through an activity, a
 * tab tap or the router, then polls with Screens.until or Screens.settle until the adapters hold
 * the expected data. The helpers read either the UI (adapters, visible texts) or server.state() to
 * build the expected values. Tests that change the server's draw data do it inside
 * synchronized(server.state()) and put it back in a finally block, because the static server is
 * reused by every test in the class.
 */
package com.peltario.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.peltario.mall.entity.BeingFoughtCenterBean;
import com.peltario.mall.entity.ExchangeGoodsListEntity;
import com.peltario.mall.entity.MineBaskInSingleBean;
import com.peltario.mall.entity.RecommendListBean;
import com.peltario.mall.module.home.HomePageActivity;
import com.peltario.mall.module.lottery.adapter.BeingFoughtAdapter;
import com.peltario.mall.module.lottery.adapter.DrawHomeGoodsListAdapter;
import com.peltario.mall.module.lottery.adapter.IndexExchangeGoodsAdapter;
import com.peltario.mall.module.lottery.adapter.ShaidanAdapter;
import com.peltario.mall.module.lottery.index.ActiveFragment;
import com.peltario.mall.module.lottery.index.LotteryIndexActivity;
import com.peltario.mall.module.message.adapter.MessageShareListAdapter;
import com.peltario.mall.module.message.child.HomeShareActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import mallserver.DrawData;
import mallserver.MallServer;
import mallserver.MallState;

/** The draw tab (also standalone as /lottery/index) and the share feed (晒单). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowClassUtils.class)
public class DrawTabTest {
    /**
     * Set once before the first test and never replaced; tests read server.state() directly to
     * build their expected values.
     */
    static MallServer server;
    Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.get();
    }

    /**
     * Runs before each test, so every test begins as a guest; tests that need a user log in
     * themselves through MineTabTest.login.
     */
    @Before
    public void guest() {
        app = Screens.guest();
    }

    /** Opens the home page and taps the draw tab, as a person would; answers the tab's fragment. */
    ActiveFragment openDrawTab() throws Exception {
        // The "home" tab argument makes the home page the starting screen, so the draw tab has to
        // be reached by a tap.
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class,
                HomePageActivity.newIntent(app, "home", null)).setup().get();
        String drawTab = null;
        // The draw tab is the one with tabType 2; if several tabs have that type, the last one in
        // the server's list wins.
        for (MallState.Tab tab : server.state().tabs) {
            if (tab.tabType == 2) {
                drawTab = tab.tabName;
            }
        }
        // drawTab is reassigned in the loop, so it can't be captured by the lambda; this copy is
        // effectively final.
        String name = drawTab;
        assertTrue(Screens.until(() -> shown(name)));
        assertTrue(Screens.tap(drawTab));
        ActiveFragment fragment = (ActiveFragment) waitForFragment(home, ActiveFragment.class);
        assertNotNull(fragment);
        return fragment;
    }

    /**
     * Exceptions count as "not shown" so this can be polled by Screens.until while the screen is
     * still changing.
     */
    static boolean shown(String text) {
        try {
            return Screens.texts().contains(text);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Polls up to 40 times, settling between passes, and only accepts a fragment whose view exists
     * and is shown, so an attached but hidden tab is skipped; answers null when time runs out,
     * which callers check.
     */
    static Fragment waitForFragment(FragmentActivity activity, Class<?> type) throws Exception {
        for (int tick = 0; tick < 40; tick++) {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null && f.getView().isShown()) {
                    return f;
                }
            }
            Screens.settle();
        }
        return null;
    }

    /**
     * Needs the fragment's view to exist, and fails with a ClassCastException if the goods list
     * holds another adapter type.
     */
    static DrawHomeGoodsListAdapter goodsAdapter(Fragment fragment) {
        return (DrawHomeGoodsListAdapter) ((RecyclerView) fragment.getView().findViewById(R.id.recommend_recycler)).getAdapter();
    }

    /**
     * Keeps the adapter's order, so comparing the result with a tag's goodsIds by equals checks
     * order as well as content.
     */
    static List<String> ids(List<RecommendListBean> items) {
        List<String> ids = new ArrayList<>();
        for (RecommendListBean item : items) {
            ids.add(item.getId());
        }
        return ids;
    }

    DrawData draw() {
        return server.state().draw;
    }

    @Test
    public void drawTabShowsTheTagsAndTheGoodsOfATag() throws Exception {
        ActiveFragment fragment = openDrawTab();
        DrawData.Tag first = draw().tags.get(0);
        DrawData.Tag last = draw().tags.get(draw().tags.size() - 1);
        DrawHomeGoodsListAdapter adapter = goodsAdapter(fragment);
        // The first tag's goods are loaded without any tap; the wait ends only when the ids match
        // in the server's order.
        assertTrue(Screens.until(() -> ids(adapter.getData()).equals(first.goodsIds)));
        List<String> texts = Screens.texts();
        for (DrawData.Tag tag : draw().tags) {
            assertTrue(texts.toString(), texts.contains(tag.tagName));
        }
        assertTrue(texts.contains(server.state().goods.get(first.goodsIds.get(0)).name));

        // Tapping the last tag's name must swap the list to that tag's goods; with a single tag
        // this re-selects the first.
        assertTrue(Screens.tap(last.tagName));
        assertTrue(Screens.until(() -> ids(adapter.getData()).equals(last.goodsIds)));
        assertTrue(Screens.texts().contains(server.state().goods.get(last.goodsIds.get(0)).name));
    }

    @Test
    public void sortingByPriceWinsAndJoins() throws Exception {
        ActiveFragment fragment = openDrawTab();
        DrawHomeGoodsListAdapter adapter = goodsAdapter(fragment);
        // More than two items, so an ascending, a descending and the default order can be told
        // apart.
        assertTrue(Screens.until(() -> adapter.getData().size() > 2));
        // Price goes ascending first, then descending.
        assertTrue(Screens.tap("价格"));
        assertTrue(Screens.until(() -> sorted(adapter.getData(), "price", true)));
        assertTrue(Screens.tap("价格"));
        assertTrue(Screens.until(() -> sorted(adapter.getData(), "price", false)));
        // Most wins first; a second tap goes back to the tag's own order.
        assertTrue(Screens.tap("猜中"));
        assertTrue(Screens.until(() -> sorted(adapter.getData(), "win", false)));
        assertTrue(Screens.tap("猜中"));
        // The second tap on the wins sort falls back to the first tag's default order, not to the
        // previous sort.
        assertTrue(Screens.until(() -> ids(adapter.getData()).equals(draw().tags.get(0).goodsIds)));
        assertTrue(Screens.tap("参与"));
        assertTrue(Screens.until(() -> sorted(adapter.getData(), "join", false)));
    }

    /**
     * Checks each neighbouring pair: ascending rejects a > b, descending rejects a < b, and equal
     * neighbours pass. Keys 3, 5, 5, 9 ascending pass the loop; the final check then needs the
     * first and last keys to differ, so a list of 0 or 1 items or one like 5, 5 answers false and
     * Screens.until keeps polling.
     */
    static boolean sorted(List<RecommendListBean> items, String by, boolean asc) {
        for (int i = 1; i < items.size(); i++) {
            int a = key(items.get(i - 1), by);
            int b = key(items.get(i), by);
            if (asc ? a > b : a < b) {
                return false;
            }
        }
        // Not just the same order by chance: the keys differ somewhere.
        return items.size() > 1 && key(items.get(0), by) != key(items.get(items.size() - 1), by);
    }

    /**
     * Any value of by other than "price" or "win" uses the sales count, which is how "join" is
     * sorted.
     */
    static int key(RecommendListBean item, String by) {
        return "price".equals(by) ? item.getSalePrice() : "win".equals(by) ? item.getSumWinNum() : item.getSalesCount();
    }

    @Test
    public void theWishIconAddsTheGoodsToTheServersWishList() throws Exception {
        MallState.User user = MineTabTest.login("13800000161");
        ActiveFragment fragment = openDrawTab();
        RecyclerView list = fragment.getView().findViewById(R.id.recommend_recycler);
        DrawHomeGoodsListAdapter adapter = goodsAdapter(fragment);
        // getChildAt needs a laid-out row, so waiting on the adapter's data alone would not be
        // enough.
        assertTrue(Screens.until(() -> list.getChildCount() > 0));
        String goodsId = adapter.getData().get(0).getId();
        list.getChildAt(0).findViewById(R.id.goods_wish).performClick();
        assertTrue(Screens.until(() -> user.wishGoodsIds.contains(goodsId)));
        assertTrue(Screens.until(() -> shown(app.getString(R.string.dialog_wish_added))));
        // Exactly one wish also requires that this freshly logged-in user held no wishes before
        // the tap.
        assertEquals(1, user.wishGoodsIds.size());
    }

    @Test
    public void sectionsShowTheServersPeriodsWinsExchangeGuessAndShares() throws Exception {
        ActiveFragment fragment = openDrawTab();
        View root = fragment.getView();
        // Being fought: the open periods, the one ending first first.
        BeingFoughtAdapter fought = (BeingFoughtAdapter) ((RecyclerView) root.findViewById(R.id.being_fought_recycler)).getAdapter();
        assertTrue(Screens.until(() -> fought.getData().size() > 0));
        // Counts the server's open periods: status 0 and an end time still after the server's own
        // clock, not the device's.
        long now = server.state().now();
        int open = 0;
        for (MallState.DrawPeriod p : server.state().periods.values()) {
            open += p.status == 0 && p.endTime > now ? 1 : 0;
        }
        assertEquals(open, fought.getData().size());
        BeingFoughtCenterBean first = fought.getData().get(0);
        // The first row's goods must be the one the server holds for that period id.
        assertEquals(server.state().periods.get(first.getId()).goodsId, first.getGoodsId());
        assertTrue(root.findViewById(R.id.being_fought_layout).isShown());
        // Marquee: the newest win.
        DrawData.Win newest = draw().wins.get(0);
        for (DrawData.Win w : draw().wins) {
            newest = w.wonTime > newest.wonTime ? w : newest;
        }
        String notice = "恭喜" + newest.nickName + "获得" + server.state().goods.get(newest.goodsId).name;
        assertTrue(Screens.until(() -> shown(notice)));
        // Exchange goods (3 at most) and the guessing round.
        IndexExchangeGoodsAdapter exchange = (IndexExchangeGoodsAdapter) ((RecyclerView) root.findViewById(R.id.exchange_goods_recycler)).getAdapter();
        assertTrue(Screens.until(() -> exchange.getData().size() > 0));
        for (ExchangeGoodsListEntity.DataEntity goods : exchange.getData()) {
            // Every exchange row's award must match the server's draw goods with the same id.
            assertEquals(goods.getExchangeAward(), draw().goods.get(goods.getId()).exchangeAward);
        }
        assertTrue(Screens.until(() -> shown("参与人数" + draw().guess.attendCount)));
        // The per-play multiples are fractional.
        assertTrue(shown("x" + draw().guess.lastTwoNumSumMultiple));
        // Shares: the three newest, and "分享" opens the share feed.
        ShaidanAdapter shares = (ShaidanAdapter) ((RecyclerView) root.findViewById(R.id.shaidan_recycler)).getAdapter();
        // Exactly three shares, however many approved shares the server has.
        assertTrue(Screens.until(() -> shares.getData().size() == 3));
        assertTrue(root.findViewById(R.id.shai_layout).isShown());
        // The first share row must be the newest approved share.
        assertEquals(newestShare().content, shares.getData().get(0).getShareContent());
        // Clears earlier recorded starts so the next call answers the activity started by this
        // tap.
        shadowOf(app).clearNextStartedActivities();
        assertTrue(Screens.tap("分享"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeShareActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Only approved shares (status 1) count; the one with the largest createTime wins, ties keep
     * the earlier entry, and null is answered when no share is approved.
     */
    DrawData.Share newestShare() {
        DrawData.Share newest = null;
        for (DrawData.Share s : draw().shares) {
            if (s.status == 1 && (newest == null || s.createTime > newest.createTime)) {
                newest = s;
            }
        }
        return newest;
    }

    @Test
    public void shareFeedShowsTheServersSharesPaged() throws Exception {
        HomeShareActivity activity = Robolectric.buildActivity(HomeShareActivity.class).setup().get();
        assertTrue(Screens.until(() -> shown(newestShare().content)));
        assertTrue(Screens.texts().contains("商品晒单"));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        MessageShareListAdapter adapter = (MessageShareListAdapter) list.getAdapter();
        // The first page holds 10 shares; the test assumes the server has more approved shares
        // than that.
        assertEquals(10, adapter.getData().size());
        int approved = 0;
        for (DrawData.Share s : draw().shares) {
            approved += s.status == 1 ? 1 : 0;
        }
        // Scrolling to the end loads the next page.
        int total = approved;
        // Scrolling to the last row triggers the next page; the wait ends when every approved
        // share is in the adapter.
        list.scrollToPosition(adapter.getItemCount() - 1);
        assertTrue(Screens.until(() -> adapter.getData().size() == total));
        // Shares still in review are not public.
        for (MineBaskInSingleBean item : adapter.getData()) {
            for (DrawData.Share s : draw().shares) {
                // Matches by content: any server share with the same text as a shown item must be
                // approved.
                assertTrue(!s.content.equals(item.getShareContent()) || s.status == 1);
            }
        }
    }

    @Test
    public void standaloneLotteryIndexLoadsItsOwnConfigAndGoesBack() throws Exception {
        shadowOf(app).clearNextStartedActivities();
        // The router only records the started intent under Robolectric, so the activity is then
        // built by hand from that intent.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/lottery/index").navigation();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LotteryIndexActivity.class.getName(), intent.getComponent().getClassName());
        LotteryIndexActivity activity = Robolectric.buildActivity(LotteryIndexActivity.class, intent).setup().get();
        ActiveFragment fragment = (ActiveFragment) waitForFragment(activity, ActiveFragment.class);
        DrawHomeGoodsListAdapter adapter = goodsAdapter(fragment);
        assertTrue(Screens.until(() -> ids(adapter.getData()).equals(draw().tags.get(0).goodsIds)));
        // The back button is shown in the standalone screen, and clicking it must finish the
        // activity.
        View back = fragment.getView().findViewById(R.id.iv_back);
        assertTrue(back.isShown());
        back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aGuestsWishTapAddsNothing() throws Exception {
        ActiveFragment fragment = openDrawTab();
        RecyclerView list = fragment.getView().findViewById(R.id.recommend_recycler);
        assertTrue(Screens.until(() -> list.getChildCount() > 0));
        int wishes = 0;
        // Sums wishes over all users, so a wish added to any account would be caught.
        for (MallState.User user : server.state().users.values()) {
            wishes += user.wishGoodsIds.size();
        }
        list.getChildAt(0).findViewById(R.id.goods_wish).performClick();
        // A missing effect can't be waited for with Screens.until, so the test settles a fixed
        // five times before checking.
        for (int tick = 0; tick < 5; tick++) {
            Screens.settle();
        }
        assertFalse(Screens.texts().contains(app.getString(R.string.dialog_wish_added)));
        int after = 0;
        for (MallState.User user : server.state().users.values()) {
            after += user.wishGoodsIds.size();
        }
        assertEquals(wishes, after);
    }

    @Test
    public void aFailedGoodsLoadKeepsTheListAndShowsTheClosedTip() throws Exception {
        ActiveFragment fragment = openDrawTab();
        DrawHomeGoodsListAdapter adapter = goodsAdapter(fragment);
        List<String> shown = draw().tags.get(0).goodsIds;
        assertTrue(Screens.until(() -> ids(adapter.getData()).equals(shown)));
        // The last tag is removed on the server, while its name is still on screen from the
        // earlier load.
        DrawData.Tag gone = draw().tags.get(draw().tags.size() - 1);
        // Changes go under the state's monitor, the same lock that clicked takes.
        synchronized (server.state()) {
            draw().tags.remove(gone);
        }
        try {
            assertTrue(Screens.tap(gone.tagName));
            assertTrue(Screens.until(() -> shown(app.getString(R.string.lottery_draw_closed))));
            // After the failed load the list must still hold the first tag's goods in the same
            // order.
            assertEquals(shown, ids(adapter.getData()));
        } finally {
            synchronized (server.state()) {
                // The tag was last in the list, so appending it puts it back where it was for
                // later tests.
                draw().tags.add(gone);
            }
        }
    }

    @Test
    public void shareFeedProductImageAndEmptyFeed() throws Exception {
        HomeShareActivity activity = Robolectric.buildActivity(HomeShareActivity.class).setup().get();
        DrawData.Share newest = newestShare();
        assertTrue(Screens.until(() -> shown(newest.content)));
        // The product image of a share reports the goods and opens its draw detail.
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The current event count lets clicked look only at events recorded after this point.
        int events = server.state().pointData.size();
        list.getChildAt(0).findViewById(R.id.share_image).performClick();
        assertTrue(Screens.until(() -> clicked(events, "ck_join", newest.goodsId)));

        // With no approved share the feed shows its empty text.
        List<DrawData.Share> kept = new ArrayList<>(draw().shares);
        synchronized (server.state()) {
            draw().shares.removeIf(s -> s.status == 1);
        }
        try {
            // A new activity is needed because the first one has already loaded the approved
            // shares.
            HomeShareActivity empty = Robolectric.buildActivity(HomeShareActivity.class).setup().get();
            assertTrue(Screens.until(() -> shown(app.getString(R.string.empty_msg_share_home))));
        } finally {
            synchronized (server.state()) {
                // Clearing before addAll restores the original order and avoids duplicate shares.
                draw().shares.clear();
                draw().shares.addAll(kept);
            }
        }
    }

    /**
     * Scans the server's recorded events from index from onward, under the state's lock, and needs
     * both a clickCode and a clickDataId field matching; events lacking either are skipped.
     */
    boolean clicked(int from, String code, String dataId) {
        synchronized (server.state()) {
            List<com.google.gson.JsonObject> events = server.state().pointData;
            for (int i = from; i < events.size(); i++) {
                com.google.gson.JsonObject e = events.get(i);
                if (e.has("clickCode") && code.equals(e.get("clickCode").getAsString())
                        && e.has("clickDataId") && dataId.equals(e.get("clickDataId").getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }
}
