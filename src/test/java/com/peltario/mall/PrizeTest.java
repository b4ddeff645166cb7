/*
 * Robolectric tests of the wish list, draw records, draw numbers, prize redemption, prize orders
 * and exchange goods. The helpers seed the shared server under the state lock. user sets the 缘钻
 * count both in the server wallet and in AppState. won makes a drawn, winning record in period 102
 * along with its exchange code. prizeOrder uses won to add a prize order for a redeemed record,
 * and address adds a default address. Screens are built directly with Robolectric from
 * intent(...). row forces a layout so that holders exist, and later moves the main looper's clock
 * past the exchange button's repeat guard. The assertions cover views, toasts and the server
 * state.
 */
package com.peltario.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltario.mall.entity.DrawNumberListEntity;
import com.peltario.mall.module.lottery.exchange.ExchangeGoodsDetailActivity;
import com.peltario.mall.module.lottery.exchange.ExchangeGoodsListActivity;
import com.peltario.mall.module.lottery.wish.MyWishListActivity;
import com.peltario.mall.module.mine.child.draw.DrawRecordActivity;
import com.peltario.mall.module.mine.child.draw.MineCodeActivity;
import com.peltario.mall.module.product.exchange.ExchangeCenterActivity;
import com.peltario.mall.module.product.exchange.ExchangeOrderActivity;
import com.peltario.mall.module.product.exchange.fragment.ExchangeOrderListFragment;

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
import mallserver.PrizeData;

/** The wish list, draw records and numbers, redeeming prizes, prize orders and exchange goods. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowClassUtils.class)
public class PrizeTest {
    static MallServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.get();
    }

    @Before
    public void reset() {
        Screens.guest();
        // Clearing the started activities before each test makes nextStarted see only the launches
        // of that test.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /**
     * A plain read of the prize store; callers take the state lock when they change it.
     */
    static PrizeData prize() {
        return server.state().prize;
    }

    /** A fresh user with this many 缘钻, logged in on the app. */
    static MallState.User user(String mobile, int shells) throws Exception {
        MallState.User user = MineTabTest.login(mobile);
        synchronized (server.state()) {
            // The server wallet and the count kept in AppState are set together. The wish list
            // test checks that AppState's copy follows the server's after spending.
            server.state().inbox.wallet(user).shells = shells;
        }
        // String.valueOf turns the count into the text form that AppState keeps.
        AppState.getInstance().setUserShellCount(String.valueOf(shells));
        return user;
    }

    /** A won record of the user in period 102 (goods 3), with its exchange code made. */
    static InboxData.DrawRecord won(MallState.User user) {
        synchronized (server.state()) {
            // Two entries in period 102. Once the record is marked drawn and won, checkCodeOf
            // creates its exchange code, which the tests then read from prize().checkCodes by
            // record id.
            InboxData.DrawRecord record = server.state().inbox.enter(user, "102", 2);
            record.drawn = true;
            record.won = true;
            prize().checkCodeOf(server.state(), record);
            return record;
        }
    }

    /** A default address for the user, as the address book keeps it. */
    static MallState.Address address(MallState.User user) throws Exception {
        MallServer server = TestServer.get();
        synchronized (server.state()) {
            MallState.Address address = new MallState.Address();
            // Address ids come from a counter in the state, taken before it is raised.
            address.id = String.valueOf(server.state().nextAddressId++);
            address.userId = user.id;
            address.truename = "张三";
            address.addTel = "13800000000";
            address.province = "广东";
            address.city = "深圳";
            address.county = "南山区";
            address.address = "科技园1号";
            address.isDefault = true;
            server.state().addressesOf(user).add(address);
            return address;
        }
    }

    static PrizeData.PrizeOrder prizeOrder(MallState.User user, int status) {
        // won takes the state lock on its own; the lock is taken again here to build the order.
        InboxData.DrawRecord record = won(user);
        synchronized (server.state()) {
            PrizeData.PrizeOrder order = new PrizeData.PrizeOrder();
            // Order ids share the inbox's nextId counter.
            order.id = String.valueOf(server.state().inbox.nextId++);
            order.userId = user.id;
            order.recordId = record.id;
            order.goodsId = "3";
            // The order carries the record's code, which the prize order list shows as 兑奖码.
            order.checkCode = prize().checkCodes.get(record.id);
            order.status = status;
            order.exchangeTime = server.state().now();
            prize().prizeOrders.add(order);
            // The record is marked redeemed, to match a prize order that already exists.
            record.redeemed = true;
            return order;
        }
    }

    /**
     * Extras are key and value pairs in turn; for example, ("status", "1", "title", "t") puts two
     * string extras. An odd count throws at the last key.
     */
    static Intent intent(Class<?> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    static RecyclerView.ViewHolder row(RecyclerView list, int position) throws Exception {
        // A RecyclerView that has not been laid out has no holders, so it is measured at exactly
        // 1080 by 4000 and laid out. A position that falls outside that height still gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position);
    }

    static String rowText(RecyclerView list, int position) throws Exception {
        List<String> texts = new ArrayList<>();
        // All the texts of the row are gathered into one list string, so that contains can find a
        // text anywhere in the row.
        Screens.collect(row(list, position).itemView, texts);
        return texts.toString();
    }

    /** Lets more than a second pass, so the exchange button (which drops quick repeats) takes a tap. */
    static void later() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
    }

    static String toast() {
        // String.valueOf makes a missing toast read as "null", so a comparison fails instead of
        // throwing.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    // ---- wish list ----

    @Test
    public void wishListStartsTimedDrawsAndDeletesWishes() throws Exception {
        MallState.User user = user("13800002701", 10);
        synchronized (server.state()) {
            // Wishes for goods 1 and 2; the wish list screen sorts them into tabs by draw
            // category.
            user.wishGoodsIds.add("1");
            user.wishGoodsIds.add("2");
        }
        MyWishListActivity screen = Robolectric.buildActivity(MyWishListActivity.class).setup().get();
        // The timed tab (10) lists goods 2 alone; goods 1 is drawn when bought full (20).
        assertTrue(Screens.until(() -> screen.adapter.getData().size() == 1));
        assertEquals("保温杯 500ml", screen.adapter.getData().get(0).getGoods().getName());
        // Select all and join with the single timed goods start the batch success screen.
        screen.selectAllLayout.performClick();
        screen.joinButton.performClick();
        Intent next = Screens.nextStarted();
        assertNotNull(next);
        assertEquals("com.peltario.mall.module.lottery.success.BatchParticipateSuccessActivity", next.getComponent().getClassName());
        synchronized (server.state()) {
            // Joining costs 1 缘钻 here, taking 10 to 9. It makes a draw record whose period is for
            // goods 2 in category 10, and that period is then removed from the state.
            assertEquals(9, server.state().inbox.wallet(user).shells);
            InboxData.DrawRecord record = server.state().inbox.drawRecordsOf(user).get(0);
            MallState.DrawPeriod period = server.state().periods.get(record.periodId);
            assertEquals("2", period.goodsId);
            assertEquals(10, period.category);
            server.state().periods.remove(period.id);
        }
        // AppState's count follows the server's, from 10 to 9.
        assertEquals("9", AppState.getInstance().getUserShellCount());

        // On the tab of category 20, only goods 1 is listed.
        screen.tabCategory20.performClick();
        assertTrue(Screens.until(() -> screen.adapter.getData().size() == 1
                && screen.adapter.getData().get(0).getGoods().getId().equals("1")));
        screen.selectAllLayout.performClick();
        screen.selectAllLayout.performClick();
        // The delete needs a confirm in the dialog, labelled either 确定 or 确认; afterwards, only
        // goods 2 is left in the user's wishes.
        screen.deleteButton.performClick();
        assertTrue(Screens.tap("确定") || Screens.tap("确认"));
        assertTrue(Screens.until(() -> screen.adapter.getData().isEmpty()));
        synchronized (server.state()) {
            assertEquals(java.util.Collections.singletonList("2"), user.wishGoodsIds);
        }
    }

    @Test
    public void timedDrawsNeedEnough缘钻AndASelection() throws Exception {
        // With no 缘钻, a timed draw must start nothing.
        MallState.User user = user("13800002702", 0);
        synchronized (server.state()) {
            user.wishGoodsIds.add("2");
        }
        MyWishListActivity screen = Robolectric.buildActivity(MyWishListActivity.class).setup().get();
        assertTrue(Screens.until(() -> screen.adapter.getData().size() == 1));
        screen.joinButton.performClick();
        // Joining with nothing selected only shows the select-goods toast.
        assertEquals(screen.getString(R.string.please_select_goods), toast());
        screen.selectAllLayout.performClick();
        // With a selection but no 缘钻, no screen starts and the server holds no draw record for the
        // user.
        screen.joinButton.performClick();
        Screens.settle();
        Screens.settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        synchronized (server.state()) {
            assertTrue(server.state().inbox.drawRecordsOf(user).isEmpty());
        }
    }

    // ---- draw records ----

    @Test
    public void drawRecordsShowEachStatusAndRedeemOpensTheExchangeCenter() throws Exception {
        MallState.User user = user("13800002801", 0);
        InboxData.DrawRecord lost;
        synchronized (server.state()) {
            // Three records are made, oldest first: a waiting one with 3 entries in 101, a lost
            // one in 104, then the won one from won(user).
            server.state().inbox.enter(user, "101", 3);
            lost = server.state().inbox.enter(user, "104", 1);
            lost.drawn = true;
        }
        InboxData.DrawRecord won = won(user);
        DrawRecordActivity screen = Robolectric.buildActivity(DrawRecordActivity.class,
                intent(DrawRecordActivity.class, "title", "抽奖记录")).setup().get();
        assertTrue(Screens.until(() -> screen.adapter.getData().size() == 3));
        // Newest first: won, lost, waiting.
        String code = prize().checkCodes.get(won.id);
        // Rows run newest first, so row 0 is the won record, showing 待兑奖 and its code, row 1 the
        // lost one and row 2 the waiting one with its 3 entries.
        assertTrue(rowText(screen.recyclerView, 0), rowText(screen.recyclerView, 0).contains("待兑奖"));
        assertTrue(rowText(screen.recyclerView, 0).contains("兑换码：" + code));
        assertTrue(rowText(screen.recyclerView, 1).contains("未中奖"));
        assertTrue(rowText(screen.recyclerView, 2).contains("待开奖"));
        assertTrue(rowText(screen.recyclerView, 2).contains("抽奖次数：3次"));

        // The redeem button passes the code to the exchange center as exchangeCode.
        row(screen.recyclerView, 0).itemView.findViewById(R.id.draw_record_btn).performClick();
        Intent next = Screens.nextStarted();
        assertEquals(ExchangeCenterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(code, next.getStringExtra("exchangeCode"));
        // The add button on the waiting row opens that period's numbers, passing periodId 101.
        row(screen.recyclerView, 2).itemView.findViewById(R.id.draw_record_add).performClick();
        next = Screens.nextStarted();
        assertEquals(MineCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("periodId"));
        screen.finish();
    }

    @Test
    public void recordTabsFilterByStatus() throws Exception {
        MallState.User user = user("13800002802", 0);
        InboxData.DrawRecord waiting;
        synchronized (server.state()) {
            waiting = server.state().inbox.enter(user, "101", 1);
        }
        InboxData.DrawRecord redeemed = won(user);
        redeemed.redeemed = true;
        InboxData.DrawRecord toRedeem = won(user);
        // Each status extra is paired with the single record it must list: "1" the waiting one,
        // "3" the won one still to redeem and "4" the redeemed one.
        String[][] cases = {{"1", waiting.id}, {"3", toRedeem.id}, {"4", redeemed.id}};
        for (String[] c : cases) {
            DrawRecordActivity screen = Robolectric.buildActivity(DrawRecordActivity.class,
                    intent(DrawRecordActivity.class, "status", c[0], "title", "t")).setup().get();
            assertTrue(c[0], Screens.until(() -> screen.adapter.getData().size() == 1));
            assertEquals(c[1], screen.adapter.getData().get(0).getId());
            screen.finish();
        }
        // Status "2" lists both won records, redeemed or not, but not the waiting one. Row 1, the
        // older redeemed record, reads 已兑奖.
        DrawRecordActivity all = Robolectric.buildActivity(DrawRecordActivity.class,
                intent(DrawRecordActivity.class, "status", "2", "title", "t")).setup().get();
        assertTrue(Screens.until(() -> all.adapter.getData().size() == 2));
        assertTrue(rowText(all.recyclerView, 1).contains("已兑奖"));
        all.finish();
    }

    // ---- my numbers ----

    @Test
    public void mineCodeListsMyNumbersOfThePeriod() throws Exception {
        MallState.User user = user("13800002901", 0);
        List<String> numbers;
        synchronized (server.state()) {
            // Two entries in period 101, of 2 and 1 numbers, give 3 numbers. The 4 entries in
            // period 103 are left out, because the screen asks only for period 101.
            InboxData.DrawRecord one = server.state().inbox.enter(user, "101", 2);
            InboxData.DrawRecord two = server.state().inbox.enter(user, "101", 1);
            numbers = new ArrayList<>(prize().numbersOf(one));
            numbers.addAll(prize().numbersOf(two));
            server.state().inbox.enter(user, "103", 4);
        }
        MineCodeActivity screen = Robolectric.buildActivity(MineCodeActivity.class,
                intent(MineCodeActivity.class, "productId", "1", "periodId", "101", "drawRecordId", "x")).setup().get();
        // The screen lists the period's 3 numbers, and its count line reads 3次.
        assertTrue(Screens.until(() -> screen.adapter.getData().size() == 3));
        assertEquals("我的抽奖号码：3次", screen.myCountText.getText().toString());
        List<String> shown = new ArrayList<>();
        for (DrawNumberListEntity entity : screen.adapter.getData()) {
            shown.add(entity.getNumber());
        }
        // Sorted the same way before comparing, as the screen lists the numbers in that order.
        java.util.Collections.sort(numbers);
        assertEquals(numbers, shown);
    }

    // ---- redeem a prize ----

    @Test
    public void exchangeCenterRedeemsTheCodeToTheDefaultAddress() throws Exception {
        MallState.User user = user("13800003001", 0);
        MallState.Address address = address(user);
        InboxData.DrawRecord won = won(user);
        String code = prize().checkCodes.get(won.id);
        ExchangeCenterActivity screen = Robolectric.buildActivity(ExchangeCenterActivity.class,
                intent(ExchangeCenterActivity.class, "exchangeCode", code)).setup().get();
        // The screen loads the default address, and the code from the exchangeCode extra fills the
        // remark input.
        assertTrue(Screens.until(() -> "张三".equals(screen.contactName.getText().toString())));
        assertEquals("广东深圳南山区科技园1号", screen.contactAddress.getText().toString());
        // The address is the province, city, county and street joined with no spaces.
        assertEquals(code, screen.remarkInput.getText().toString());
        screen.findViewById(R.id.exchange).performClick();
        // A redeem that succeeds clears the code input.
        assertTrue(Screens.until(() -> screen.remarkInput.getText().length() == 0));
        synchronized (server.state()) {
            // The server then holds a prize order of status 1 for the record, sent to that
            // address, and has marked the record redeemed.
            PrizeData.PrizeOrder order = prize().orderOfRecord(won.id);
            assertNotNull(order);
            assertEquals(1, order.status);
            assertEquals(address.id, order.addressId);
            assertTrue(won.redeemed);
        }
        assertTrue(Screens.texts().contains(screen.getString(R.string.convert_success)));
    }

    @Test
    public void exchangeNeedsACodeAnAddressAndAValidUnusedCode() throws Exception {
        MallState.User user = user("13800003002", 0);
        InboxData.DrawRecord won = won(user);
        ExchangeCenterActivity screen = Robolectric.buildActivity(ExchangeCenterActivity.class,
                intent(ExchangeCenterActivity.class)).setup().get();
        Screens.settle();
        // With an empty code, only the enter-code toast shows.
        screen.findViewById(R.id.exchange).performClick();
        assertEquals(screen.getString(R.string.Please_enter_convert_code), toast());
        // Without an address the server sends an empty one and the screen offers to add one.
        assertEquals(View.VISIBLE, screen.emptyAddressLayout.getVisibility());
        // With a code but no address, the select-address toast shows.
        screen.remarkInput.setText("00000000x");
        screen.findViewById(R.id.exchange).performClick();
        assertEquals(screen.getString(R.string.Please_select_address), toast());

        address(user);
        // Once the address has been added, the presenter reloads it, and the test waits for
        // addressId before the next tap.
        screen.presenter.loadAddress();
        assertTrue(Screens.until(() -> screen.addressId != null));
        // A code that matches no record leaves the input as it is and makes no order.
        screen.findViewById(R.id.exchange).performClick();
        Screens.settle();
        Screens.settle();
        // A wrong code changes nothing; the screen keeps the code.
        assertEquals("00000000x", screen.remarkInput.getText().toString());
        synchronized (server.state()) {
            assertNull(prize().orderOfRecord(won.id));
            // Marking the record redeemed makes its real code a used one.
            won.redeemed = true;
        }
        // The real but used code makes no prize order either.
        screen.remarkInput.setText(prize().checkCodes.get(won.id));
        screen.findViewById(R.id.exchange).performClick();
        Screens.settle();
        Screens.settle();
        assertNull(prize().orderOfRecord(won.id));
    }

    // ---- prize orders ----

    @Test
    public void prizeOrdersListByStatusAndConfirmReceipt() throws Exception {
        MallState.User user = user("13800003101", 0);
        // The order of status 1 is made before the one of status 2, so the sent order is newer and
        // comes first in the all tab.
        PrizeData.PrizeOrder toShip = prizeOrder(user, 1);
        PrizeData.PrizeOrder sent = prizeOrder(user, 2);
        ExchangeOrderActivity screen = Robolectric.buildActivity(ExchangeOrderActivity.class).setup().get();
        ExchangeOrderListFragment all = screen.allOrdersFragment;
        assertTrue(Screens.until(() -> all.adapter != null && all.adapter.getData().size() == 2));
        // Row 0 is the shipped order, and it shows its 兑奖码.
        assertEquals(sent.id, all.adapter.getData().get(0).getId());
        assertTrue(rowText(all.recyclerView, 0).contains("兑奖码：" + sent.checkCode));
        // Only a shipped order offers the receipt button.
        assertEquals(View.GONE, row(all.recyclerView, 1).itemView.findViewById(R.id.tv_confirm_receipt).getVisibility());
        // Confirming the shipped order shows the success toast and moves it to status 3.
        row(all.recyclerView, 0).itemView.findViewById(R.id.tv_confirm_receipt).performClick();
        assertTrue(Screens.until(() -> "确认收货成功".equals(toast())));
        synchronized (server.state()) {
            assertEquals(3, sent.status);
        }
        // Tab 1 is the to-ship tab, which lists only the order of status 1.
        screen.selectTab(1);
        ExchangeOrderListFragment toShipTab = screen.toShipFragment;
        assertTrue(Screens.until(() -> toShipTab.adapter != null && toShipTab.adapter.getData().size() == 1));
        assertEquals(toShip.id, toShipTab.adapter.getData().get(0).getId());

        // The server confirms only a shipped order.
        toShipTab.presenter.confirmOrder(toShip.id);
        // The presenter's confirm on an order of status 1 is refused with a toast, and the status
        // stays 1.
        assertTrue(Screens.until(() -> toast().contains("不能确认收货")));
        synchronized (server.state()) {
            assertEquals(1, toShip.status);
        }
    }

    // ---- exchange goods ----

    @Test
    public void exchangeGoodsListOpensTheDetailAndExchangeSpends缘钻() throws Exception {
        // The exchange goods list needs no login; it lists two goods.
        ExchangeGoodsListActivity list = Robolectric.buildActivity(ExchangeGoodsListActivity.class).setup().get();
        assertTrue(Screens.until(() -> list.adapter.getData().size() == 2));
        assertEquals("保温杯 500ml", list.adapter.getData().get(0).getName());
        // The exchange award of goods at index 1 is 2490.
        assertEquals(2490, list.adapter.getData().get(1).getExchangeAward());
        // The item click is fired through the adapter's listener; it opens the detail with goodsId
        // 3.
        list.adapter.getOnItemClickListener().onItemClick(list.adapter, list.recyclerView, 1);
        Intent next = Screens.nextStarted();
        assertEquals(ExchangeGoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("goodsId"));

        // A user with 2000 缘钻 and a default address, so that the exchange can go through.
        MallState.User user = user("13800003201", 2000);
        MallState.Address address = address(user);
        // The detail screen is ready once goodsDetail has loaded.
        ExchangeGoodsDetailActivity detail = Robolectric.buildActivity(ExchangeGoodsDetailActivity.class,
                intent(ExchangeGoodsDetailActivity.class, "goodsId", "2")).setup().get();
        assertTrue(Screens.until(() -> detail.goodsDetail != null));
        assertEquals("保温杯 500ml", detail.tvName.getText().toString());
        detail.btnExchange.performClick();
        // Opening the popup loads the default address and shows the balance.
        assertTrue(Screens.until(() -> "张三".equals(detail.exchangePopup.tvReceiverName.getText().toString())));
        assertEquals("您有2000缘钻", detail.exchangePopup.tvBalance.getText().toString());
        // Two increases take the quantity from 1 to 3, so the award of 1770 works out at 590 per
        // unit.
        detail.exchangePopup.increaseButton.performClick();
        detail.exchangePopup.increaseButton.performClick();
        assertEquals("1770", detail.exchangePopup.tvAward.getText().toString());
        // Without this wait the exchange button would drop the tap as a quick repeat.
        later();
        detail.exchangePopup.exchangeButton.performClick();
        assertTrue(Screens.until(() -> "兑换成功".equals(toast())));
        synchronized (server.state()) {
            // The wallet goes from 2000 to 2000 - 1770 = 230, and the newest exchange order has
            // quantity 3 and the address.
            assertEquals(230, server.state().inbox.wallet(user).shells);
            PrizeData.ExchangeOrder order = prize().exchangeOrders.get(prize().exchangeOrders.size() - 1);
            assertEquals(3, order.quantity);
            assertEquals(address.id, order.addressId);
        }
    }

    @Test
    public void exchangeQuantityStaysWithin1To999AndNeedsAddressAnd缘钻() throws Exception {
        // 100 缘钻 is less than one unit of goods 2, which costs 590 in the test above.
        MallState.User user = user("13800003202", 100);
        ExchangeGoodsDetailActivity detail = Robolectric.buildActivity(ExchangeGoodsDetailActivity.class,
                intent(ExchangeGoodsDetailActivity.class, "goodsId", "2")).setup().get();
        assertTrue(Screens.until(() -> detail.goodsDetail != null));
        detail.btnExchange.performClick();
        Screens.settle();
        EditText count = detail.exchangePopup.etCount;
        // The count field clamps what is typed: 1200 becomes 999.
        count.setText("1200");
        assertEquals("999", count.getText().toString());
        // 0 becomes 1, and decreasing from 1 stays at 1.
        count.setText("0");
        assertEquals("1", count.getText().toString());
        detail.exchangePopup.decreaseButton.performClick();
        assertEquals("1", count.getText().toString());
        // No address yet.
        later();
        // With no address, the exchange stops at the address toast.
        detail.exchangePopup.exchangeButton.performClick();
        assertEquals("请设置收货地址", toast());

        // The address is added on the server, then loadDefaultAddress fetches it into the popup.
        address(user);
        // The test waits for selectedAddress, so the next tap gets past the address check.
        detail.exchangePopup.loadDefaultAddress();
        assertTrue(Screens.until(() -> detail.exchangePopup.selectedAddress != null));
        later();
        detail.exchangePopup.exchangeButton.performClick();
        // At a quantity of 1, 590 is more than 100, so the 缘钻不足 toast shows.
        assertTrue(Screens.until(() -> "缘钻不足".equals(toast())));
        synchronized (server.state()) {
            // The refused exchange leaves the wallet at 100.
            assertEquals(100, server.state().inbox.wallet(user).shells);
        }
    }
}
