/*
 * Robolectric tests for the web screen, the web tab and the JavaScript bridge, and for how
 * server-sent links and routes open screens. The tests open pages the way the app does, through
 * ARouter or ChatActionHelper, and read what the shadowed WebView loaded and what activity was
 * started. The bridge is fetched from the WebView under the name beibei and called directly, as
 * page script would. Tests that add a tab to the shared server remove it in finally, so later
 * tests see the original menu.
 */
package com.peltario.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.peltario.mall.module.home.HomePageActivity;
import com.peltario.mall.module.login.LoginActivity;
import com.peltario.mall.module.other.OtherFragment;
import com.peltario.mall.module.web.WebActivity;

import org.greenrobot.eventbus.EventBus;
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

import app.core.AppState;
import event.LoginEvent;
import i6.ChatActionHelper;
import mallserver.MallServer;
import mallserver.MallState;
import util.JsBridge;

/** The web view, the web tab and the JS bridge; server-driven navigation. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowClassUtils.class)
public class WebAndNavigationTest {
    /**
     * Shared by all tests in the class, so tab changes must be undone.
     */
    static MallServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.get();
    }

    @Before
    public void reset() {
        // Each test starts as a guest.
        Screens.guest();
    }

    /** Opens /web/view as the app does and returns the started screen. */
    static ActivityController<WebActivity> openWeb(String url, String title) throws Exception {
        // Opens the web screen through its ARouter path with url and title extras, as the app
        // does.
        ARouter.getInstance().build("/web/view").withString("url", url).withString("title", title).navigation();
        // The route's started intent is taken from the queue, so it must be the next one started.
        Intent intent = Screens.nextStarted();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        // The controller is returned so a test can drive the lifecycle, as the Alipay test does
        // with pause and resume.
        return Robolectric.buildActivity(WebActivity.class, intent).setup();
    }

    @Test
    public void webTabAppendsTheTokenToItsPage() throws Exception {
        MineTabTest.login("13800005401");
        MallState.Tab tab = new MallState.Tab();
        // Type 6 is a web tab: the test expects an OtherFragment to host it.
        tab.tabType = 6;
        tab.tabName = "福利页";
        tab.sort = 99;
        // The URL ends in token=, so the app's token is appended straight after it.
        tab.androidUrl = server.baseUrl() + "static/welfare?token=";
        synchronized (server.state()) {
            server.state().tabs.add(tab);
        }
        // The finally removes the tab even when an assertion fails.
        try {
            HomePageActivity home = MineTabTest.openTab("福利页");
            OtherFragment other = null;
            // Looks among the home screen's fragments for the one hosting the web tab.
            for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof OtherFragment) {
                    other = (OtherFragment) fragment;
                }
            }
            assertNotNull(other);
            // The app keeps the token with a Bearer prefix, but the page gets the bare token.
            String token = AppState.getInstance().getToken().replace("Bearer ", "");
            assertEquals(tab.androidUrl + token, shadowOf(other.webView).getLastLoadedUrl());
            // The tab's WebView carries the bridge under the name beibei.
            assertNotNull(shadowOf(other.webView).getJavascriptInterface("beibei"));
        } finally {
            synchronized (server.state()) {
                server.state().tabs.remove(tab);
            }
        }
    }

    /** A menu of a tab type the app doesn't know is left out; the home screen and its other tabs still come up. */
    @Test
    public void aTabOfAnUnknownTypeIsLeftOut() throws Exception {
        MallState.Tab tab = new MallState.Tab();
        // Type 7 is one the app does not handle.
        tab.tabType = 7;
        tab.tabName = "新栏目";
        tab.sort = 99;
        synchronized (server.state()) {
            server.state().tabs.add(tab);
        }
        try {
            // Opening the mine tab shows that the home screen still comes up.
            MineTabTest.openTab("我的");
            assertFalse(Screens.texts().contains("新栏目"));
        } finally {
            synchronized (server.state()) {
                server.state().tabs.remove(tab);
            }
        }
    }

    @Test
    public void bridgeActsOnThePageAndLoginReloads() throws Exception {
        // Drives each bridge call on a help page, then checks that a login reloads the page and
        // brings the bridge back.
        String url = server.baseUrl() + "static/helpCenter";
        WebActivity web = openWeb(url, "帮助中心").get();
        // The title passed to the route shows on screen.
        assertTrue(Screens.texts().contains("帮助中心"));
        WebView webView = web.webView;
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // The bridge is the object the page reaches under the name beibei.
        JsBridge bridge = (JsBridge) shadowOf(webView).getJavascriptInterface("beibei");

        bridge.toast("已复制");
        Screens.settle();
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());

        // A page without size gives no picture: nothing is saved.
        bridge.saveImage();
        Screens.settle();
        // With no picture to save, the failure toast is the one about checking permission.
        assertEquals(web.getString(R.string.save_failed_pls_check_permission), ShadowToast.getTextOfLatestToast());

        // openWebView starts another web screen with the given URL as its url extra.
        bridge.openWebView(server.baseUrl() + "static/guide", "指南", false);
        Screens.settle();
        Intent opened = Screens.nextStarted();
        assertEquals(server.baseUrl() + "static/guide", opened.getStringExtra("url"));

        // With the exit dialog on, back asks the page to show its own dialog instead of leaving.
        bridge.showExitDialog(true);
        Screens.settle();
        web.onBackPressed();
        // Back loaded the page's showDialog function into the WebView.
        assertEquals("javascript:showDialog()", shadowOf(webView).getLastLoadedUrl());

        // A link to another site: that page gets no answer from the bridge.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://outside.test/page");
        // After the page went to another site, close is ignored and the screen stays open.
        bridge.close();
        Screens.settle();
        assertFalse(web.isFinishing());

        // A login reloads the original URL, and the bridge answers again.
        EventBus.getDefault().post(new LoginEvent());
        Screens.settle();
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        // Back on the original page, close now finishes the screen.
        bridge.close();
        Screens.settle();
        assertTrue(web.isFinishing());
    }

    @Test
    public void alipayLinkOpensTheAppOrOffersTheDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<WebActivity> controller = openWeb(server.baseUrl() + "static/cashier", "收银台");
        WebActivity web = controller.get();
        // An alipays link, which the WebView cannot load itself.
        String pay = "alipays://platformapi/startapp?appId=1";
        // No app takes the scheme: the download prompt.
        shadowOf(app).checkActivities(true);
        // The client handles the link itself, so the WebView does not load it.
        assertTrue(shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView, pay));
        Screens.settle();
        assertTrue(Screens.texts().contains(web.getString(R.string.use_alipay_scan)));
        // The Alipay app is there: it opens, and the page closes when the user comes back.
        shadowOf(app).checkActivities(false);
        shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView, pay);
        // The started intent carries the link as its data.
        assertEquals(pay, shadowOf(web).getNextStartedActivity().getDataString());
        // Pause and resume stand for the user leaving for Alipay and coming back.
        controller.pause().resume();
        assertTrue(web.isFinishing());
    }

    @Test
    public void serverPageOpensRouteLinkOrLoginForGuests() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A guest on a page that needs the token goes to login, which opens the route afterwards.
        ChatActionHelper.getInstance().open("/lottery/index?token=&from=banner");
        Intent login = Screens.nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Login gets the route path without its query string, to open after login.
        assertEquals("/lottery/index", login.getStringExtra("redirect_url"));
        // The from parameter is carried to login as its own extra.
        assertEquals("banner", login.getStringExtra("from"));

        MineTabTest.login("13800005501");
        // Logged in, the route opens its activity directly.
        ChatActionHelper.getInstance().openPage("/lottery/index?from=popup");
        Intent route = Screens.nextStarted();
        assertEquals("com.peltario.mall.module.lottery.index.LotteryIndexActivity", route.getComponent().getClassName());
        // Query parameters of the route become intent extras.
        assertEquals("popup", route.getStringExtra("from"));

        ChatActionHelper.getInstance().openUrl("https://example.invalid/act?token=");
        // The url extra is the link exactly as given.
        assertEquals("https://example.invalid/act?token=", Screens.nextStarted().getStringExtra("url"));

        // A class name that is no activity, and an unknown route, open nothing.
        ChatActionHelper.getInstance().handle("com.peltario.mall.module.index.IndexFragment");
        ChatActionHelper.getInstance().handlePage("/no/such/page");
        Screens.settle();
        // Neither call started an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
