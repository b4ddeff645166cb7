/*
 * Robolectric tests of the home screen's index tab and goods tab, run against the seeded state of
 * a shared test MallServer. Each test starts as a guest. openHome waits until the tab container
 * holds a fragment. indexTab and goodsTab then wait until that tab's list has data. Expected texts
 * come from the server state through indexItem and goodsNames, not from fixed lists. Tests that
 * change the server state do so under its lock and restore it in a finally block, because the same
 * server serves every later test.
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

import com.peltario.mall.module.home.HomePageActivity;
import com.peltario.mall.module.index.IndexFragment;
import com.peltario.mall.module.product.index.ProductFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import event.EventMessage;
import mallserver.MallServer;
import mallserver.MallState;

/** The home (index) tab and the mall goods tab of the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowClassUtils.class)
public class IndexTabTest {
    /**
     * Shared across test classes through TestServer.get(); changes made here must be undone.
     */
    static MallServer server;
    Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.get();
    }

    @Before
    public void guest() throws Exception {
        app = Screens.guest();
    }

    HomePageActivity openHome() throws Exception {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class,
                HomePageActivity.newIntent(app, "home", null)).setup().get();
        // The tab container and its first fragment are created after setup, so the test waits for
        // both.
        assertTrue(Screens.until(() -> home.tabContainer != null && home.tabContainer.getCurrentFragment() != null));
        // Clears intents started while loading, so that Screens.nextStarted returns the one the
        // test's tap causes.
        shadowOf(app).clearNextStartedActivities();
        return home;
    }

    IndexFragment indexTab(HomePageActivity home) throws Exception {
        // The index tab is the fragment shown first; the test waits until the guess-you-like list
        // has items and the latest-draw block is visible.
        IndexFragment index = (IndexFragment) home.tabContainer.getCurrentFragment();
        assertTrue(Screens.until(() -> index.wonderfulAdapter.getData().size() > 0
                && index.latestContainer.getVisibility() == View.VISIBLE));
        return index;
    }

    /**
     * Scrolls the "guess you like" list item by item to its end, which also asks for the next page;
     * answers every text shown on the way.
     */
    static List<String> scrollToEnd(IndexFragment index) throws Exception {
        List<String> seen = new ArrayList<>();
        // The bound is read again on every pass, so items of a page that loads during the scroll
        // are visited as well.
        for (int i = 0; i < index.wonderfulAdapter.getItemCount(); i++) {
            index.wonderfulRecycler.scrollToPosition(i);
            Screens.settle();
            seen.addAll(Screens.texts());
        }
        return seen;
    }

    ProductFragment goodsTab(HomePageActivity home) throws Exception {
        // Switches tabs by tapping the tab's text; the current fragment is then cast to the goods
        // tab and the test waits until its list has data.
        assertTrue(Screens.tap("商城"));
        Screens.settle();
        ProductFragment goods = (ProductFragment) home.tabContainer.getCurrentFragment();
        assertTrue(Screens.until(() -> goods.productAdapter.getData().size() > 0));
        return goods;
    }


    /** Whether every name is on screen. */
    static boolean shows(List<String> names) {
        // Screens.texts throws a checked exception, which the lambdas given to Screens.until
        // cannot; here it is turned into an AssertionError.
        try {
            return Screens.texts().containsAll(names);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static MallState.TabItem indexItem(int id) {
        // Looks only in tabs of type 1 for an item with this id; if none is found it throws, so a
        // change to the seeded config makes the test fail at once.
        for (MallState.Tab tab : server.state().tabs) {
            for (MallState.TabItem item : tab.items) {
                if (tab.tabType == 1 && item.id == id) {
                    return item;
                }
            }
        }
        throw new AssertionError("no index item " + id);
    }

    static List<String> goodsNames(String classifyId) {
        List<String> names = new ArrayList<>();
        for (MallState.Goods goods : server.state().goods.values()) {
            // A null classifyId selects the featured goods, the guess-you-like list; any other
            // value selects the goods of that category, in the order of the goods map.
            if (classifyId == null ? goods.featured : classifyId.equals(goods.classifyId)) {
                names.add(goods.name);
            }
        }
        return names;
    }

    @Test
    public void indexShowsThePageConfigAndTheGuessYouLikeList() throws Exception {
        IndexFragment index = indexTab(openHome());
        List<String> texts = Screens.texts();
        // The icon grid (2), the activity card (3) and the two activity cards (4) of the config.
        for (int id : new int[]{2, 3, 4}) {
            for (MallState.Activity activity : indexItem(id).activities) {
                assertTrue(activity.name + " in " + texts, texts.contains(activity.name));
            }
        }
        // The banner (1), the left image (6), the activity image (7) and the floating image (8).
        for (int viewId : new int[]{R.id.banner, R.id.leftLayout, R.id.activity_image}) {
            // The floating image is checked with isShown below, not with getVisibility in this
            // loop.
            assertEquals(View.VISIBLE, index.rootView.findViewById(viewId).getVisibility());
        }
        assertTrue(index.floatImageView.isShown());
        // The latest draw: the period being selected.
        assertTrue(texts.contains(server.state().goods.get(server.state().periods.get("102").goodsId).name));

        texts = scrollToEnd(index);
        // Every featured goods name must have appeared somewhere during the scroll.
        for (String name : goodsNames(null)) {
            assertTrue(name + " in " + texts, texts.contains(name));
        }
        assertTrue(Screens.tap("电动牙刷"));
        Intent detail = Screens.nextStarted();
        assertEquals("com.peltario.mall.module.product.detail.ProductDetailActivity", detail.getComponent().getClassName());
        // The tapped goods is expected to have id "4" in the seeded state.
        assertEquals("4", detail.getStringExtra("productId"));
    }

    @Test
    public void aLatestDrawOpensTheDrawDetailOfItsGoods() throws Exception {
        indexTab(openHome());
        // Period "102" is the seeded latest draw; tapping its goods name is expected to open the
        // lottery detail with that goods id.
        MallState.DrawPeriod period = server.state().periods.get("102");
        assertTrue(Screens.tap(server.state().goods.get(period.goodsId).name));
        Intent detail = Screens.nextStarted();
        assertEquals("com.peltario.mall.module.lottery.product.LotteryProductDetailActivity", detail.getComponent().getClassName());
        assertEquals(period.goodsId, detail.getStringExtra("productId"));
    }

    @Test
    public void guessYouLikeLoadsTheNextPageUntilTheLastOne() throws Exception {
        // Eight more featured goods, p1 to p8, make the list longer than one page; they are
        // removed in the finally block.
        List<MallState.Goods> added = new ArrayList<>();
        synchronized (server.state()) {
            for (int i = 1; i <= 8; i++) {
                MallState.Goods goods = new MallState.Goods();
                goods.id = "p" + i;
                goods.name = "加购商品" + i;
                goods.thumb = "img/goods/cup.png";
                goods.salePrice = 1000 * i;
                goods.featured = true;
                server.state().goods.put(goods.id, goods);
                added.add(goods);
            }
        }
        try {
            IndexFragment index = indexTab(openHome());
            // The first load returns exactly one page, which requires at least pageSize featured
            // goods.
            assertEquals(index.pageSize, index.wonderfulAdapter.getData().size());
            scrollToEnd(index);
            // Scrolling to the end asks for the next page; the test waits until every featured
            // goods is loaded.
            assertTrue(Screens.until(() -> index.wonderfulAdapter.getData().size() == goodsNames(null).size()));
            assertEquals(2, index.pageIndex);
            // The last added goods may already be on screen, or it may need one more scroll
            // because its page arrived after the previous scroll.
            assertTrue(Screens.texts().contains("加购商品8") || scrollToEnd(index).contains("加购商品8"));
            // The short second page was the last: scrolling on asks for no third one.
            scrollToEnd(index);
            assertEquals(2, index.pageIndex);
        } finally {
            synchronized (server.state()) {
                for (MallState.Goods goods : added) {
                    server.state().goods.remove(goods.id);
                }
            }
        }
    }

    @Test
    public void aProductLinkOpensItsDetailAndTheFirstZoneImageItsWebPage() throws Exception {
        IndexFragment index = indexTab(openHome());
        // The card of "活动一" (3), whose link names a goods.
        index.rootView.findViewById(R.id.product_image).performClick();
        Intent detail = Screens.nextStarted();
        assertEquals("com.peltario.mall.module.product.detail.ProductDetailActivity", detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("productId"));
        index.rootView.findViewById(R.id.zone_image1).performClick();
        // The first zone image opens the page at the server's static URL plus "digitalZone".
        assertEquals(server.staticUrl() + "digitalZone", Screens.nextStarted().getStringExtra("url"));
    }

    @Test
    public void aTokenPageOfTheConfigNeedsLogin() throws Exception {
        indexTab(openHome());
        // "签到有礼" links to a web page with "?token=": a guest goes to login, not to the page.
        MallState.Activity signIn = indexItem(4).activities.get(0);
        // The seed must still link this activity to a page with a token parameter, or the login
        // check below would test nothing.
        assertTrue(signIn.page.contains("?token="));
        assertTrue(Screens.tap(signIn.name));
        Intent next = Screens.nextStarted();
        assertEquals("com.peltario.mall.module.login.LoginActivity", next.getComponent().getClassName());
    }

    @Test
    public void withoutDrawnPeriodsTheLatestBlockIsHidden() throws Exception {
        // Each period with a non-zero status is set to 0, and its old status is kept at the same
        // index in statuses so the finally block can restore it.
        List<MallState.DrawPeriod> hidden = new ArrayList<>();
        List<Integer> statuses = new ArrayList<>();
        synchronized (server.state()) {
            for (MallState.DrawPeriod period : server.state().periods.values()) {
                if (period.status != 0) {
                    hidden.add(period);
                    statuses.add(period.status);
                    period.status = 0;
                }
            }
        }
        try {
            HomePageActivity home = openHome();
            IndexFragment index = (IndexFragment) home.tabContainer.getCurrentFragment();
            // Unlike indexTab, this waits only for the guess-you-like list, since the latest-draw
            // block must stay hidden; the extra settle lets the draw request finish.
            assertTrue(Screens.until(() -> index.wonderfulAdapter.getData().size() > 0));
            Screens.settle();
            assertEquals(View.GONE, index.latestContainer.getVisibility());
        } finally {
            synchronized (server.state()) {
                for (int i = 0; i < hidden.size(); i++) {
                    hidden.get(i).status = statuses.get(i);
                }
            }
        }
    }

    @Test
    public void goodsTabShowsTheCategoriesAndTheGoodsOfTheChosenOne() throws Exception {
        ProductFragment goods = goodsTab(openHome());
        List<String> texts = Screens.texts();
        // Every category on the server must be listed by name.
        for (MallState.Category category : server.state().categories.values()) {
            assertTrue(category.name + " in " + texts, texts.contains(category.name));
        }
        // The first category is chosen: its goods are listed, no others.
        assertEquals(goodsNames("c1").size(), goods.productAdapter.getData().size());
        assertTrue(texts.containsAll(goodsNames("c1")));
        assertFalse(texts.contains(goodsNames("c2").get(0)));

        assertTrue(Screens.tap(server.state().categories.get("c2").name));
        // The test waits for both the selection and the goods of "c2", since the list loads after
        // the tap.
        assertTrue(Screens.until(() -> "c2".equals(goods.categoryAdapter.selectedId)
                && shows(goodsNames("c2"))));
        assertFalse(Screens.texts().contains(goodsNames("c1").get(0)));
        assertTrue(Screens.tap(goodsNames("c2").get(0)));
        Intent detail = Screens.nextStarted();
        assertEquals("com.peltario.mall.module.product.detail.ProductDetailActivity", detail.getComponent().getClassName());
        // The first goods named for "c2" is expected to be goods "2".
        assertEquals(server.state().goods.get("2").id, detail.getStringExtra("productId"));
    }

    @Test
    public void aSwitchFromTheIndexZoneOpensTheGoodsTabAtItsCategory() throws Exception {
        HomePageActivity home = openHome();
        // Position 1 is the goods tab in the seeded config; the zone passes the category id.
        EventBus.getDefault().post(new EventMessage(1, "c3"));
        assertTrue(Screens.until(() -> home.tabContainer.getCurrentFragment() instanceof ProductFragment));
        ProductFragment goods = (ProductFragment) home.tabContainer.getCurrentFragment();
        assertTrue(Screens.until(() -> shows(goodsNames("c3"))));
        // The zone's category id becomes the selection of the goods tab.
        assertEquals("c3", goods.categoryAdapter.selectedId);
        // Shown again later with another category.
        assertTrue(Screens.tap("首页"));
        EventBus.getDefault().post(new EventMessage(1, "c2"));
        assertTrue(Screens.until(() -> "c2".equals(goods.categoryAdapter.selectedId)
                && shows(goodsNames("c2"))));
    }

    @Test
    public void aRefreshFallsBackToTheFirstCategoryWhenTheChosenOneIsGone() throws Exception {
        HomePageActivity home = openHome();
        ProductFragment goods = goodsTab(home);
        // "c3" is chosen, then removed from the server, so the next refresh no longer finds it.
        assertTrue(Screens.tap(server.state().categories.get("c3").name));
        assertTrue(Screens.until(() -> shows(goodsNames("c3"))));
        MallState.Category removed;
        synchronized (server.state()) {
            removed = server.state().categories.remove("c3");
        }
        try {
            // The home page's refresh reloads the current tab.
            home.loadHomeData(true);
            // With "c3" gone, the selection is expected to fall back to "c1", and its goods to be
            // shown.
            assertTrue(Screens.until(() -> "c1".equals(goods.categoryAdapter.selectedId)
                    && shows(goodsNames("c1"))));
            assertFalse(Screens.texts().contains(removed.name));
        } finally {
            synchronized (server.state()) {
                // Puts the same category object back under its key, so later tests see the seeded
                // categories.
                server.state().categories.put("c3", removed);
            }
        }
    }
}
