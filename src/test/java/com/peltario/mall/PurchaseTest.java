/*
 * Robolectric tests for the buying flow: search, product detail, confirm order, coupons, the
 * cashier, the order success page and the 缘钻 goods list. Screens are opened through ARouter with
 * open(), as the app opens them, and the activity each one starts is followed with follow(), which
 * checks its class and builds it from the started intent. Tests prepare users, orders, coupons,
 * stock and wallets in the shared MallState under its lock, then assert both the views and the
 * state. Amounts in the state are in hundredths: a ￥128 order is stored as payAmount 12800. Tests
 * that lower stock restore it in finally, because later tests read the same goods.
 */
package com.peltario.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.peltario.mall.module.home.HomePageActivity;
import com.peltario.mall.module.mine.child.wealth.BindBankCardActivity;
import com.peltario.mall.module.mine.child.wealth.MyBankcardActivity;
import com.peltario.mall.module.product.detail.DetailImageActivity;
import com.peltario.mall.module.product.detail.ProductDetailActivity;
import com.peltario.mall.module.product.list.PointBuyListActivity;
import com.peltario.mall.module.product.list.ProductListActivity;
import com.peltario.mall.module.product.order.EnableCouponsListActivity;
import com.peltario.mall.module.product.order.FastConfirmOrderActivity;
import com.peltario.mall.module.product.order.MyCouponsListActivity;
import com.peltario.mall.module.product.order.OrderSuccessResultActivity;
import com.peltario.mall.module.product.order.SelectPayTpeActivity;
import com.peltario.mall.module.product.search.SearchActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.core.AppState;
import mallserver.InboxData;
import mallserver.MallServer;
import mallserver.MallState;
import mallserver.ShopData;

/**
 * Search, the mall product detail, confirm order, coupons, the cashier, the
 * order success page and the 缘钻 goods list, each as the app opens it, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowClassUtils.class)
public class PurchaseTest {
    /**
     * Shared with every test in the class; changes to goods stock must be undone before a test
     * ends.
     */
    static MallServer server;
    static MallState state;
    Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.get();
        state = server.state();
    }

    @Before
    public void reset() {
        // Runs first, so a HomePageActivity registered by an earlier test cannot react to events
        // this test posts.
        dropHomeScreens();
        // Resets the AppState singleton and the AppUtils setup before each test, with tracking
        // turned off.
        AppState.instance = null;
        utils.AppUtils.tracking = false;
        app = RuntimeEnvironment.getApplication();
        utils.AppUtils.init(app);
    }

    // ---- helpers ----

    /**
     * Home screens left by earlier tests stay subscribed to the EventBus, and their
     * orderStatusChange logs out on every OrderStatusEvent; these tests start without them.
     */
    @SuppressWarnings("unchecked")
    static void dropHomeScreens() {
        // The subscriber map is a private EventBus field read by reflection; its keys are copied
        // into a list before unregistering, since unregister changes the map while it would be
        // iterated.
        try {
            java.lang.reflect.Field field = org.greenrobot.eventbus.EventBus.class.getDeclaredField("typesBySubscriber");
            field.setAccessible(true);
            for (Object subscriber : new ArrayList<>(((java.util.Map<Object, ?>) field.get(org.greenrobot.eventbus.EventBus.getDefault())).keySet())) {
                if (subscriber instanceof HomePageActivity) {
                    org.greenrobot.eventbus.EventBus.getDefault().unregister(subscriber);
                }
            }
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field fails the test instead of being skipped.
            throw new AssertionError(e);
        }
    }

    /** Follows the next started activity, which must be of this class, and starts it as Android would. */
    static <T extends Activity> T follow(Class<T> type) throws Exception {
        // The activity is built from the started intent itself, so its extras reach it as on a
        // device.
        Intent next = Screens.nextStarted();
        assertNotNull("nothing started, expected " + type.getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Opens a route as the app does (ARouter) and starts the activity it leads to. */
    static <T extends Activity> T open(Class<T> type, String path, Object... extras) throws Exception {
        // Extras come as key, value pairs: ("id", "2", "count", 2) becomes withString("id", "2")
        // and withInt("count", 2). A value that is neither Integer nor String throws
        // ClassCastException, and an odd count runs past the end of the array.
        com.alibaba.android.arouter.facade.Postcard card = ARouter.getInstance().build(path);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) {
                card.withInt((String) extras[i], (Integer) extras[i + 1]);
            } else {
                card.withString((String) extras[i], (String) extras[i + 1]);
            }
        }
        // Clearing first makes follow() see the intent from this navigation, not one left by an
        // earlier step.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        card.navigation();
        T activity = follow(type);
        Screens.settle();
        return activity;
    }

    static void clearStarted() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    static boolean shows(String... texts) {
        try {
            // Unlike a polling check that swallows errors, a failure to read the screen texts
            // fails the test at once.
            return Screens.texts().containsAll(java.util.Arrays.asList(texts));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void clickRow(RecyclerView list, int position) throws Exception {
        // Scrolling first makes the row bound; an unbound row gives no view holder and a
        // NullPointerException.
        list.scrollToPosition(position);
        Screens.settle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Screens.settle();
    }

    /** An order of one piece as the shop keeps it (InboxData order plus its ShopData extras). */
    static InboxData.Order order(MallState.User user, String goodsId, int status) {
        synchronized (state) {
            // The inbox order and its shop extras are created under one lock, so the server never
            // sees the order without its extras.
            InboxData.Order order = state.inbox.order(user, goodsId, status);
            state.shop.extras(state, order);
            return order;
        }
    }

    static MallState.Coupon coupon(MallState.User user, String name, int conditions, int value) {
        synchronized (state) {
            // conditions is the minimum order amount and value the discount, both in hundredths:
            // 50000 is ￥500 and 500 is ￥5.
            MallState.CouponTemplate template = new MallState.CouponTemplate();
            template.name = name;
            template.conditions = conditions;
            template.value = value;
            return state.grantCoupon(user, template, "测试");
        }
    }

    static InboxData.Order lastOrder(MallState.User user) {
        synchronized (state) {
            // The newest order is the last one in the list; null means the user has no order yet.
            List<InboxData.Order> orders = state.inbox.ordersOf(user);
            return orders.isEmpty() ? null : orders.get(orders.size() - 1);
        }
    }

    // ---- search ----

    @Test
    public void aTappedHotWordListsTheMatchingGoodsAndStaysInTheHistory() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertTrue(Screens.until(() -> search.hotKeywords.contains("耳机")));
        clearStarted();
        search.hotFlowLayout.getChildAt(search.hotKeywords.indexOf("耳机")).performClick();
        assertTrue(search.isFinishing());
        ProductListActivity list = follow(ProductListActivity.class);
        assertTrue(Screens.until(() -> list.adapter.getData().size() == 1));
        assertEquals("无线蓝牙耳机", list.adapter.getData().get(0).getName());

        clickRow(list.recyclerView, 0);
        Intent detail = Screens.nextStarted();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("productId"));

        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.historyContainer.getVisibility());
        assertEquals("耳机", again.historyKeywords[0]);
    }

    @Test
    public void aBlankWordIsRefusedAndAWordWithoutGoodsShowsTheEmptyList() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        clearStarted();
        search.keywordEdit.setText("  ");
        search.onKey(search.keywordEdit, KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        search.keywordEdit.setText("潜水艇");
        search.onKey(search.keywordEdit, KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        ProductListActivity list = follow(ProductListActivity.class);
        assertTrue(Screens.until(() -> shows("暂无数据")));
        assertEquals(0, list.adapter.getData().size());
    }

    // ---- product detail and image viewer ----

    @Test
    public void theDetailShowsTheGoodsAnImageOpensTheViewerAndBuyOpensTheOrder() throws Exception {
        // The route's productId "3" loads the band; the shown texts include the price, the stock
        // and the 缘钻 earned by buying it.
        ProductDetailActivity detail = open(ProductDetailActivity.class, "/product/detail", "productId", "3");
        assertTrue(Screens.until(() -> detail.productDetail != null));
        Screens.settle();
        assertTrue(Screens.texts().toString(), shows("智能手环", "心率, 睡眠监测", "￥249", "库存：30件", "获得缘钻：249缘钻", "新品"));
        assertEquals(2, detail.imageAdapter.getData().size());

        clearStarted();
        // Row 0 is the header; row 1 the first detail picture.
        clickRow(detail.imageRecyclerView, 1);
        // The viewer gets the full image URL, the server's static base plus the stored picture
        // path.
        Intent viewer = Screens.nextStarted();
        assertEquals(DetailImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(server.staticUrl() + "img/goods/band_detail_1.jpg", viewer.getStringExtra("imageUrl"));
        Robolectric.buildActivity(DetailImageActivity.class, viewer).setup();

        // Without the location permission only the rationale popup shows.
        clearStarted();
        // The quantity starts at 1; the tap on + makes it 2, which reaches the confirm order
        // screen as the int extra "count".
        assertEquals("1", detail.quantityInput.getText().toString());
        assertTrue(Screens.tap("+"));
        detail.buyButton.performClick();
        Screens.settle();
        assertTrue(shows("为了更好的购物体验，我们将申请使用定位权限"));
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With the location permission granted, the same button goes straight on to confirm order.
        detail.buyButton.performClick();
        Intent confirm = Screens.nextStarted();
        assertEquals(FastConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("3", confirm.getStringExtra("id"));
        assertEquals(2, confirm.getIntExtra("count", 0));
    }

    // ---- confirm order ----

    @Test
    public void confirmingADeliveryOrderPlacesItAndOpensTheCashier() throws Exception {
        MallState.User user = MineTabTest.login("13800003501");
        MallState.Address home = PrizeTest.address(user);
        // The stock is read before ordering, so the test can check that 2 pieces were taken and
        // restore it afterwards.
        int stock = state.goods.get("2").inventory;
        try {
            FastConfirmOrderActivity confirm = open(FastConfirmOrderActivity.class, "/fast/confirm/order", "id", "2", "count", 2);
            // 2 x 59 + freight 8 + 2 for the second piece.
            assertTrue(Screens.until(() -> "￥128".equals(confirm.totalPriceText.getText().toString())));
            // Delivery fills in the receiver from the address PrizeTest.address created; the
            // freight shown is ￥10, 8 + 2.
            assertEquals("张三", confirm.receiverNameText.getText().toString());
            assertEquals("￥10", confirm.freightText.getText().toString());

            clearStarted();
            confirm.remarkInput.setText("下午送");
            confirm.submitButton.performClick();
            SelectPayTpeActivity cashier = follow(SelectPayTpeActivity.class);
            InboxData.Order order = lastOrder(user);
            assertEquals(order.id, cashier.getIntent().getStringExtra("orderId"));
            // The cashier gets the amount in yuan (128) while the shop stores it in hundredths
            // (12800).
            assertEquals(128, cashier.getIntent().getIntExtra("orderAmount", 0));
            ShopData.Order extras = state.shop.orders.get(order.id);
            // Status 0 is the unpaid order the cashier must pay.
            assertEquals(0, order.status);
            assertEquals(2, extras.quantity);
            assertEquals(12800, extras.payAmount);
            assertEquals(home.id, extras.addressId);
            assertEquals("下午送", extras.remark);
            assertEquals(stock - 2, state.goods.get("2").inventory);
        } finally {
            synchronized (state) {
                state.goods.get("2").inventory = stock;
            }
        }
    }

    @Test
    public void anOrderNeedsAnAddressForDeliveryStockAndALogin() throws Exception {
        // Delivery (category 2) without an address: a hint, no order.
        MallState.User user = MineTabTest.login("13800003502");
        // Delivery of goods 2 with no address shows the add-address layout, and submitting is
        // refused before any order exists.
        FastConfirmOrderActivity delivery = open(FastConfirmOrderActivity.class, "/fast/confirm/order", "id", "2", "count", 1);
        assertTrue(Screens.until(() -> delivery.productDetail != null));
        assertEquals(View.VISIBLE, delivery.addAddressLayout.getVisibility());
        delivery.submitButton.performClick();
        assertEquals("请先添加收货地址", ShadowToast.getTextOfLatestToast());
        assertNull(lastOrder(user));

        // Category 1 starts as pickup: no address, no freight, the supplier's pickup point.
        FastConfirmOrderActivity pickup = open(FastConfirmOrderActivity.class, "/fast/confirm/order", "id", "1", "count", 1);
        // Goods 1 costs ￥199 and pickup adds no freight, so the total is its price alone.
        assertTrue(Screens.until(() -> "￥199".equals(pickup.totalPriceText.getText().toString())));
        assertEquals("￥0", pickup.freightText.getText().toString());
        assertTrue(pickup.receiverAddressHintText.getText().toString().contains("自提点"));
        int stock = state.goods.get("1").inventory;
        // Stock 0 makes the server refuse the order; the button comes back enabled, and no order
        // or cashier follows.
        synchronized (state) {
            state.goods.get("1").inventory = 0;
        }
        try {
            clearStarted();
            pickup.submitButton.performClick();
            assertTrue(Screens.until(() -> pickup.submitButton.isEnabled()));
            assertNull(lastOrder(user));
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            synchronized (state) {
                state.goods.get("1").inventory = stock;
            }
        }

        // A guest reaches the page too; the server refuses the order.
        AppState.getInstance().setToken("");
        int orders = state.shop.orders.size();
        FastConfirmOrderActivity guest = open(FastConfirmOrderActivity.class, "/fast/confirm/order", "id", "1", "count", 1);
        assertTrue(Screens.until(() -> guest.productDetail != null));
        guest.submitButton.performClick();
        assertTrue(Screens.until(() -> guest.submitButton.isEnabled()));
        assertEquals(orders, state.shop.orders.size());
    }

    // ---- coupons ----

    @Test
    public void myCouponsListsUsableAndUsedOnesAndThePickerTakesOneOffTheOrder() throws Exception {
        MallState.User user = MineTabTest.login("13800003601");
        PrizeTest.address(user);
        // Three coupons: one with no threshold, one needing ￥500, and one marked used (status 1),
        // which goes to the second tab.
        MallState.Coupon free = coupon(user, "无门槛5元券", 0, 500);
        coupon(user, "满500减50券", 50000, 5000);
        MallState.Coupon used = coupon(user, "已用券", 0, 300);
        used.status = 1;

        MyCouponsListActivity mine = open(MyCouponsListActivity.class, "/mine/coupons/list");
        assertTrue(Screens.until(() -> mine.firstTabFragment.adapter.getData().size() == 2
                && mine.secondTabFragment.adapter.getData().size() == 1));
        assertEquals("无门槛5元券", mine.firstTabFragment.adapter.getData().get(0).getName());
        assertEquals("已用券", mine.secondTabFragment.adapter.getData().get(0).getName());
        assertTrue(shows("已使用"));

        int stock = state.goods.get("2").inventory;
        try {
            FastConfirmOrderActivity confirm = open(FastConfirmOrderActivity.class, "/fast/confirm/order", "id", "2", "count", 1);
            // Only the coupon without threshold fits an order of 59.
            assertTrue(Screens.until(() -> confirm.couponCount == 1));
            // Only one coupon is offered because the ￥500 threshold is above this ￥59 order and
            // the used coupon is excluded.
            clearStarted();
            confirm.couponHintText.performClick();
            EnableCouponsListActivity picker = follow(EnableCouponsListActivity.class);
            assertTrue(Screens.until(() -> picker.adapter.getData().size() == 1));
            assertEquals(free.id, picker.adapter.getData().get(0).getId());
            clickRow(picker.recyclerView, 0);
            assertTrue(picker.isFinishing());
            // 59 + 8 freight - 5.
            assertTrue(Screens.until(() -> "￥62".equals(confirm.totalPriceText.getText().toString())));
            // The discount is stored as 500 and the payAmount as 6200, and the chosen coupon is
            // marked used (status 1) once the order is placed.
            assertEquals("￥5", confirm.couponValueText.getText().toString());

            confirm.submitButton.performClick();
            follow(SelectPayTpeActivity.class);
            ShopData.Order extras = state.shop.orders.get(lastOrder(user).id);
            assertEquals(500, extras.discount);
            assertEquals(6200, extras.payAmount);
            assertEquals(1, free.status);
        } finally {
            synchronized (state) {
                state.goods.get("2").inventory = stock;
            }
        }
    }

    // ---- cashier ----

    @Test
    public void balancePayPaysTheOrderAndCreditsThe缘钻() throws Exception {
        // An order of ￥99 paid from a fund of 20000 (￥200): the wallet goes to 10100 and 990
        // shells are credited, the order becomes paid (status 1), and the success page opens for
        // it.
        MallState.User user = MineTabTest.login("13800003701");
        InboxData.Order order = order(user, "31", 0);
        synchronized (state) {
            state.inbox.wallet(user).fund = 20000;
        }
        SelectPayTpeActivity cashier = open(SelectPayTpeActivity.class, "/select/pay/type",
                "orderId", order.id, "orderAmount", 99, "goodsId", "31");
        RecyclerView channels = cashier.findViewById(R.id.activity_select_pay_type_rv_content);
        // Four pay channels are listed; the wallet row shows the balance as ¥200.
        assertTrue(Screens.until(() -> channels.getAdapter().getItemCount() == 4));
        Screens.settle();
        assertTrue(Screens.texts().toString(), shows("钱包余额", "(钱包余额：¥200)", "云闪付"));

        clearStarted();
        cashier.findViewById(R.id.activity_select_pay_type_btn_submit).performClick();
        OrderSuccessResultActivity success = follow(OrderSuccessResultActivity.class);
        assertEquals(order.id, success.orderId);
        assertEquals(1, order.status);
        assertEquals(20000 - 9900, state.inbox.wallet(user).fund);
        assertEquals(990, state.inbox.wallet(user).shells);
    }

    @Test
    public void aLowBalanceIsRefusedUnionPayLeavesTheOrderUnpaidAndAPaidOrderGoesOn() throws Exception {
        // A fund of 100 is ￥1, far below the ￥59 order.
        MallState.User user = MineTabTest.login("13800003702");
        InboxData.Order order = order(user, "2", 0);
        synchronized (state) {
            state.inbox.wallet(user).fund = 100;
        }
        SelectPayTpeActivity cashier = open(SelectPayTpeActivity.class, "/select/pay/type",
                "orderId", order.id, "orderAmount", 59, "goodsId", "2");
        RecyclerView channels = cashier.findViewById(R.id.activity_select_pay_type_rv_content);
        assertTrue(Screens.until(() -> channels.getAdapter().getItemCount() == 4));
        Screens.settle();
        View wallet = channels.findViewHolderForAdapterPosition(0).itemView;
        // The test expects the iv_order_enough_money view on the wallet row to be visible with
        // this balance.
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.iv_order_enough_money).getVisibility());

        // The wallet is the preselected row; its payment is refused and nothing changes.
        clearStarted();
        // Two settles give the refused payment time to answer before checking that nothing started
        // and the order and fund are unchanged.
        cashier.findViewById(R.id.activity_select_pay_type_btn_submit).performClick();
        Screens.settle();
        Screens.settle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, order.status);
        assertEquals(100, state.inbox.wallet(user).fund);

        // UnionPay opens its payment screen, which never pays.
        clickRow(channels, 1);
        // Row 1 is the UnionPay channel; its pay screen is started for a result, and the order
        // stays unpaid.
        cashier.findViewById(R.id.activity_select_pay_type_btn_submit).performClick();
        assertTrue(Screens.until(() -> shadowOf(cashier).peekNextStartedActivityForResult() != null));
        Intent union = shadowOf(cashier).getNextStartedActivityForResult().intent;
        assertEquals("com.unionpay.uppay.PayActivity", union.getComponent().getClassName());
        assertEquals(0, order.status);

        // Back asks before leaving.
        cashier.onBackPressed();
        // The settle lets the confirmation popup appear before its text is checked.
        Screens.settle();
        assertTrue(shows("确定放弃支付吗？"));

        // Paid meanwhile (e.g. in the H5 cashier): another outside payment is refused with the reason.
        synchronized (state) {
            // With the order marked paid in the state, the cashier's next submit gets the server's
            // refusal as a toast.
            order.status = 1;
        }
        cashier.findViewById(R.id.activity_select_pay_type_btn_submit).performClick();
        assertTrue(Screens.until(() -> "订单不是待付款状态".equals(ShadowToast.getTextOfLatestToast())));

        // An order paid meanwhile (e.g. in the H5 cashier) goes on to the success page on resume.
        synchronized (state) {
            order.status = 1;
        }
        clearStarted();
        // A new cashier for a paid order goes straight on to the success page and finishes itself.
        SelectPayTpeActivity again = open(SelectPayTpeActivity.class, "/select/pay/type",
                "orderId", order.id, "orderAmount", 59, "goodsId", "2");
        assertEquals(OrderSuccessResultActivity.class, follow(OrderSuccessResultActivity.class).getClass());
        assertTrue(again.isFinishing());
    }

    @Test
    public void aCardBoundFromTheArrowIsTakenBackAndPaysWithAnSmsCodeUnpaid() throws Exception {
        // Row 3 is the bank card channel, which first asks for a card; the card is bound for this
        // user through the card list opened from the row's arrow.
        MallState.User user = MineTabTest.login("13800003703");
        InboxData.Order order = order(user, "2", 0);
        SelectPayTpeActivity cashier = open(SelectPayTpeActivity.class, "/select/pay/type",
                "orderId", order.id, "orderAmount", 59, "goodsId", "2");
        RecyclerView channels = cashier.findViewById(R.id.activity_select_pay_type_rv_content);
        assertTrue(Screens.until(() -> channels.getAdapter().getItemCount() == 4));
        clickRow(channels, 3);
        assertTrue(Screens.texts().toString(), shows("银行卡支付", "请先绑卡"));
        clearStarted();
        channels.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.iv_bank_choose).performClick();
        assertTrue(Screens.until(() -> shadowOf(cashier).peekNextStartedActivityForResult() != null));
        Intent pick = shadowOf(cashier).getNextStartedActivityForResult().intent;
        assertEquals("bankcard", pick.getStringExtra("payValue"));

        // The card list opens empty; its add button binds a card for this channel.
        MyBankcardActivity list = Robolectric.buildActivity(MyBankcardActivity.class, pick).setup().get();
        // The card list is built from the cashier's own request intent, so its result carries the
        // "bankcard" value back.
        Screens.settle();
        clearStarted();
        assertTrue(Screens.tap(app.getString(R.string.add_bank_card)));
        BindBankCardActivity bind = follow(BindBankCardActivity.class);
        WalletTest.submitCard(bind, "13900003703");
        // The code is read from the state's smsCodes, where the server keeps the code last sent to
        // each number.
        WalletTest.enterCode(state.smsCodes.get("13900003703").code);
        assertTrue(Screens.until(bind::isFinishing));
        assertTrue(Screens.until(() -> list.adapter.getData().size() == 1));
        String bank = state.wallet.cardsOf(user).get(0).bankName;
        assertTrue(Screens.tap("**** **** **** 2233"));
        assertTrue(list.isFinishing());
        // The card list's result code and intent are passed back to the cashier by hand, as
        // Android would deliver them.
        shadowOf(cashier).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        Screens.settle();
        assertTrue(Screens.texts().toString(), shows(bank + " (尾号2233)"));

        // 立即支付 sends the SMS code; a wrong code is refused, the right one gets the unpaid answer.
        cashier.findViewById(R.id.activity_select_pay_type_btn_submit).performClick();
        assertTrue(Screens.until(() -> shows("验证码已发送至13900003703")));
        String code = state.smsCodes.get("13900003703").code;
        // The wrong code is chosen so it never equals the real one: "111111" if the real code is
        // "000000", else "000000". A refused code leaves the stored code unused.
        WalletTest.enterCode(code.equals("000000") ? "111111" : "000000");
        Screens.settle();
        Screens.settle();
        assertFalse(state.smsCodes.get("13900003703").used);
        // Submitting again sends a new code, which is read afresh from the state.
        cashier.findViewById(R.id.activity_select_pay_type_btn_submit).performClick();
        assertTrue(Screens.until(() -> shows("验证码已发送至13900003703")));
        WalletTest.enterCode(state.smsCodes.get("13900003703").code);
        assertTrue(Screens.until(() -> state.smsCodes.get("13900003703").used));
        Screens.settle();
        // The right code is accepted and marked used, yet the order stays unpaid and no screen
        // opens.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, order.status);
    }

    // ---- order success ----

    @Test
    public void theSuccessPageShowsThe缘钻AndTheRecommendedDraws() throws Exception {
        // Goods 3, already paid (status 1), earns 249 缘钻; the page then loads recommended draws,
        // headed by the headphones.
        MallState.User user = MineTabTest.login("13800003801");
        InboxData.Order order = order(user, "3", 1);
        OrderSuccessResultActivity success = open(OrderSuccessResultActivity.class, "/order/success/result", "orderId", order.id);
        assertTrue(Screens.until(() -> "您有249".equals(text(success, R.id.text_award))));
        assertTrue(Screens.until(() -> success.adapter.getData().size() > 0));
        assertEquals("无线蓝牙耳机", success.adapter.getData().get(0).getName());
    }

    /**
     * HomePageActivity.orderStatusChange takes every OrderStatusEvent (which this page posts) for
     * a logout: the token is cleared and the login page opens. Kept as the code is.
     */
    @Test
    public void withTheHomeScreenOpenTheSuccessPageLogsTheUserOut() throws Exception {
        MallState.User user = MineTabTest.login("13800003802");
        InboxData.Order order = order(user, "3", 1);
        // The home screen registers on EventBus here; dropHomeScreens in the next test's setup
        // unregisters it again.
        Robolectric.buildActivity(HomePageActivity.class,
                HomePageActivity.newIntent(app, "home", null)).setup();
        Screens.settle();
        assertTrue(AppState.getInstance().isLoggedIn());
        clearStarted();
        open(OrderSuccessResultActivity.class, "/order/success/result", "orderId", order.id);
        // The logout happens while the success page opens, before any server answer is needed.
        assertFalse(AppState.getInstance().isLoggedIn());
        Intent next = Screens.nextStarted();
        assertEquals("com.peltario.mall.module.login.LoginActivity", next.getComponent().getClassName());
    }

    // ---- 缘钻 goods list ----

    @Test
    public void theGet缘钻ListShowsTheBraceletsAndOpensTheirDetail() throws Exception {
        // Two bracelets are listed under the 文玩手串 header; the first bracelet's buy button opens
        // the detail of goods 31.
        PointBuyListActivity list = open(PointBuyListActivity.class, "/point/buy/list");
        assertTrue(Screens.until(() -> list.adapter.getData().size() == 2));
        assertTrue(Screens.texts().toString(), shows("文玩手串", "小叶紫檀手串", "星月菩提手串", "￥99"));
        clearStarted();
        // Row 0 is the header.
        RecyclerView.ViewHolder row = list.recyclerView.findViewHolderForAdapterPosition(1);
        row.itemView.findViewById(R.id.point_buy_btn).performClick();
        Intent detail = Screens.nextStarted();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("31", detail.getStringExtra("productId"));
    }
}
