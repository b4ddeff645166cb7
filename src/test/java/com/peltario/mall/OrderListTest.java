/*
 * Robolectric tests of OrderActivity's list of mall orders. Each test seeds orders through
 * PurchaseTest.order and opens the screen through PurchaseTest.open with the "/order/list" path.
 * It then taps a row's buttons or calls the fragment's presenter directly, and uses Screens.until
 * to poll until both the server and the adapters show the result. The row helpers turn an order id
 * into an adapter position, scroll there and click a view in that row's holder. A test that
 * cancels an order of goods "2" takes its stock back down afterwards, because the cancel raised
 * it.
 */
package com.peltario.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.peltario.mall.entity.MyOrderListSubEntity;
import com.peltario.mall.module.product.order.OrderActivity;
import com.peltario.mall.module.product.order.fragment.OrderFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.core.AppState;
import mallserver.InboxData;
import mallserver.MallServer;
import mallserver.MallState;

/** My mall orders, by status tab, with cancel, delete and confirm. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowClassUtils.class)
public class OrderListTest {
    static MallServer server;
    /**
     * The same object that server.state() returns; the tests lock on it whenever they change it.
     */
    static MallState state;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs PurchaseTest's class setup first, as this class relies on that class's order and
        // open helpers.
        PurchaseTest.startServer();
        server = TestServer.get();
        state = server.state();
    }

    @Before
    public void reset() {
        // Home screens left by earlier tests are dropped before each test;
        // withTheHomeScreenOpenACancelLogsTheUserOut shows that such a screen reacts to a cancel
        // by logging the user out.
        PurchaseTest.dropHomeScreens();
        Screens.guest();
    }

    /**
     * Order ids in adapter order, which is the order shown, newest first.
     */
    static List<String> ids(OrderFragment fragment) {
        List<String> ids = new ArrayList<>();
        for (MyOrderListSubEntity order : fragment.adapter.getData()) {
            ids.add(order.getOrderId());
        }
        return ids;
    }

    static int row(OrderFragment fragment, String orderId) {
        // The adapter position is the index in the data plus the header rows; for example, with
        // one header, the third order is at position 3.
        return ids(fragment).indexOf(orderId) + fragment.adapter.getHeaderLayoutCount();
    }

    static void click(OrderFragment fragment, String orderId, int viewId) throws Exception {
        // A holder exists only for rows that are laid out, so the list scrolls and settles first,
        // and the row is worked out again afterwards.
        fragment.recyclerView.scrollToPosition(row(fragment, orderId));
        Screens.settle();
        // The clicked view must be in the row's own item view.
        RecyclerView.ViewHolder holder = fragment.recyclerView.findViewHolderForAdapterPosition(row(fragment, orderId));
        holder.itemView.findViewById(viewId).performClick();
        Screens.settle();
    }

    @Test
    public void theListShowsTheOrdersByTabAndAnUnpaidOneIsCancelled() throws Exception {
        MallState.User user = MineTabTest.login("13800003901");
        // Created oldest first with statuses 3, 2, 1 and 0, so the unpaid order is the newest and
        // heads the all tab.
        InboxData.Order received = PurchaseTest.order(user, "5", 3);
        InboxData.Order sent = PurchaseTest.order(user, "4", 2);
        InboxData.Order paid = PurchaseTest.order(user, "3", 1);
        InboxData.Order unpaid = PurchaseTest.order(user, "2", 0);
        // Goods 2's stock before the cancel; the cancel must raise it by 1, and the test sets it
        // back.
        int stock = state.goods.get("2").inventory;

        OrderActivity orders = PurchaseTest.open(OrderActivity.class, "/order/list");
        assertTrue(Screens.until(() -> orders.allFragment.adapter.getData().size() == 4));
        // Newest first.
        assertEquals(List.of(unpaid.id, paid.id, sent.id, received.id), ids(orders.allFragment));
        assertTrue(PurchaseTest.shows("保温杯 500ml", "x1", "待付款", "订单号：" + unpaid.id));
        assertTrue(Screens.until(() -> ids(orders.unpaidFragment).equals(List.of(unpaid.id))));
        assertEquals(List.of(paid.id), ids(orders.unshippedFragment));

        // On an unpaid row, tv_got_it opens the cancel choice; the reason and 确定 are tapped next.
        click(orders.allFragment, unpaid.id, R.id.tv_got_it);
        assertTrue(Screens.tap("我不想买了"));
        assertTrue(Screens.tap("确定"));
        // The server marks the order status 4 and stores the chosen reason on the shop's copy of
        // the order.
        assertTrue(Screens.until(() -> unpaid.status == 4));
        assertEquals("我不想买了", state.shop.orders.get(unpaid.id).cancelReason);
        assertEquals(stock + 1, state.goods.get("2").inventory);
        // The stock goes back under the lock, so later tests see the starting inventory.
        synchronized (state) {
            state.goods.get("2").inventory = stock;
        }
        // The cancel refreshes the tabs: the unpaid tab is empty, the order is among the finished.
        assertTrue(Screens.until(() -> orders.unpaidFragment.adapter.getData().isEmpty()));
        // The cancelled order keeps its place at the top of the all tab, and the app reads its
        // status as "100".
        assertEquals("100", orders.allFragment.adapter.getData().get(0).getStatus());
    }

    @Test
    public void aFinishedOrderIsDeletedAndASentOneConfirmed() throws Exception {
        MallState.User user = MineTabTest.login("13800003902");
        InboxData.Order received = PurchaseTest.order(user, "5", 3);
        InboxData.Order sent = PurchaseTest.order(user, "4", 2);
        OrderActivity orders = PurchaseTest.open(OrderActivity.class, "/order/list");
        assertTrue(Screens.until(() -> orders.allFragment.adapter.getData().size() == 2));

        // On a finished row (status 3), tv_cancel_order deletes the order: it leaves the server's
        // list and then the adapter.
        click(orders.allFragment, received.id, R.id.tv_cancel_order);
        assertTrue(Screens.until(() -> !state.inbox.ordersOf(user).contains(received)));
        assertTrue(Screens.until(() -> ids(orders.allFragment).equals(List.of(sent.id))));

        // The list has no confirm button (the order detail has); its presenter confirms.
        orders.allFragment.presenter.confirmOrder(sent.id);
        // Confirming takes the order from status 2 to status 3, and its row, now the only one,
        // reads "100".
        assertTrue(Screens.until(() -> sent.status == 3));
        assertTrue(Screens.until(() -> "100".equals(orders.allFragment.adapter.getData().get(0).getStatus())));
    }

    /** As the app runs, the home screen lies under the list: its orderStatusChange logs out on the cancel. */
    @Test
    public void withTheHomeScreenOpenACancelLogsTheUserOut() throws Exception {
        MallState.User user = MineTabTest.login("13800003904");
        InboxData.Order unpaid = PurchaseTest.order(user, "2", 0);
        // The home screen is built before the order list, so it is still alive under the list when
        // the cancel happens.
        org.robolectric.Robolectric.buildActivity(com.peltario.mall.module.home.HomePageActivity.class,
                com.peltario.mall.module.home.HomePageActivity.newIntent(RuntimeEnvironment.getApplication(), "home", null)).setup();
        Screens.settle();
        OrderActivity orders = PurchaseTest.open(OrderActivity.class, "/order/list");
        assertTrue(Screens.until(() -> orders.allFragment.adapter.getData().size() == 1));
        // The cancel is sent through the presenter; after it, the home screen logs the user out.
        orders.allFragment.presenter.cancelOrder(unpaid.id, "其他原因");
        assertTrue(Screens.until(() -> unpaid.status == 4));
        assertTrue(Screens.until(() -> !AppState.getInstance().isLoggedIn()));
        // The cancel raised goods 2's stock, and this takes it back down.
        synchronized (state) {
            state.goods.get("2").inventory--;
        }
    }

    @Test
    public void eachActionKeepsToItsStatus() throws Exception {
        MallState.User user = MineTabTest.login("13800003903");
        InboxData.Order paid = PurchaseTest.order(user, "3", 1);
        InboxData.Order unpaid = PurchaseTest.order(user, "2", 0);
        OrderActivity orders = PurchaseTest.open(OrderActivity.class, "/order/list");
        assertTrue(Screens.until(() -> orders.allFragment.adapter.getData().size() == 2));
        // A paid row offers no cancel; the server refuses one all the same.
        orders.allFragment.recyclerView.scrollToPosition(row(orders.allFragment, paid.id));
        Screens.settle();
        View paidRow = orders.allFragment.recyclerView
                .findViewHolderForAdapterPosition(row(orders.allFragment, paid.id)).itemView;
        // A paid order's row hides the cancel button.
        assertFalse(paidRow.findViewById(R.id.tv_got_it).isShown());
        // Each of these three calls is refused by the server: cancelling a paid order, deleting an
        // unpaid one and confirming a paid one; the five settles let all of them finish.
        orders.allFragment.presenter.cancelOrder(paid.id, "其他原因");
        orders.allFragment.presenter.deleteOrder(unpaid.id);
        orders.allFragment.presenter.confirmOrder(paid.id);
        for (int i = 0; i < 5; i++) {
            Screens.settle();
        }
        // Nothing changed: the statuses are still 1 and 0, and the unpaid order is still in the
        // user's list.
        assertEquals(1, paid.status);
        assertEquals(0, unpaid.status);
        assertTrue(state.inbox.ordersOf(user).contains(unpaid));

        // An unpaid order past its pay window is closed when the list loads.
        synchronized (state) {
            // Moving createdAt back by a whole pay window makes the order as old as the window
            // allows, so the next load closes it.
            state.shop.orders.get(unpaid.id).createdAt -= state.shop.payWindow;
        }
        // The refresh is what reloads the list, and the load closes the expired order, setting
        // status 4.
        orders.allFragment.refresh();
        assertTrue(Screens.until(() -> unpaid.status == 4));
        // Closing the order raised goods 2's stock, and this takes it back down.
        synchronized (state) {
            state.goods.get("2").inventory--;
        }
    }
}
