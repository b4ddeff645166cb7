/*
 * Robolectric tests of the draw screens against the shared MallServer. Each test creates its own
 * goods with one open period through drawGoods and records the goods id. removeFixtures then
 * deletes those goods, their periods and wins after the test, and puts back any clock a test
 * swapped. loggedIn creates a fresh user with a shell balance and copies its token, id and balance
 * into AppState, so later API calls and screens act as that user. Screens are built from intents
 * or from recorded start intents. Popups are found by searching every window for visible views.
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
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.peltario.mall.entity.BeingFoughtCenterBean;
import com.peltario.mall.entity.ProductDetailEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.entity.StartDrawEntity;
import com.peltario.mall.entity.StartDrawEntityWrap;
import com.peltario.mall.module.lottery.announce.WaitingDrawActivity;
import com.peltario.mall.module.lottery.index.LotteryAllProductActivity;
import com.peltario.mall.module.lottery.product.LotteryProductDetailActivity;
import com.peltario.mall.module.lottery.product.LotteryProductJoinDetailActivity;
import com.peltario.mall.module.lottery.success.BatchParticipateSuccessActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.LongSupplier;

import app.core.ApiClient;
import app.core.AppState;
import mallserver.DrawData;
import mallserver.InboxData;
import mallserver.MallServer;
import mallserver.MallState;

/**
 * All draw goods, the draw goods detail and its timed draw, the live period and its
 * buy-full draw, the period tabs, the participation success page, and the waiting-to-draw list.
 * Each test draws on goods and periods of its own, removed afterwards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowClassUtils.class)
public class DrawDetailTest {
    static MallServer server;
    /**
     * Shared counter behind goods ids, period ids and prices, so fixtures from different tests do
     * not collide.
     */
    static int seq;
    Application app;
    MallState state;
    final List<String> goodsIds = new ArrayList<>();
    /**
     * The server clock as it was before the test, put back afterwards because
     * timedPeriodDrawsAtItsTime swaps it.
     */
    LongSupplier clock;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.get();
    }

    @Before
    public void guest() {
        app = Screens.guest();
        state = server.state();
        clock = state.clock;
    }

    @After
    public void removeFixtures() {
        // Runs under the state lock so the server does not read the maps mid-cleanup.
        synchronized (state) {
            state.clock = clock;
            for (String id : goodsIds) {
                state.goods.remove(id);
                state.draw.goods.remove(id);
                // removeIf clears every period of the goods, including cycles the server opened
                // after a draw.
                state.periods.values().removeIf(p -> p.goodsId.equals(id));
                state.draw.wins.removeIf(w -> w.goodsId.equals(id));
            }
        }
    }

    /** A fresh user with that many 缘钻, logged in on the app. */
    MallState.User loggedIn(int shells) {
        MallState.User user;
        String token;
        synchronized (state) {
            // The mobile is "139" plus the next user id padded to eight digits; e.g. 42 gives
            // "13900000042".
            user = state.createUser("139" + String.format("%08d", state.nextUserId));
            token = state.issueToken(user);
            state.inbox.wallet(user).shells = shells;
        }
        // AppState keeps the full header value, so the token is stored with its "Bearer " prefix.
        AppState.getInstance().setToken("Bearer " + token);
        AppState.getInstance().setUserId(user.id);
        // Stored as text, e.g. "10"; screens update it, as timedDrawFromTheDetail checks with "7".
        AppState.getInstance().setUserShellCount(String.valueOf(shells));
        return user;
    }

    /** A draw goods of its own with one open period. */
    MallState.DrawPeriod drawGoods(String name, int category, int total, int joined, long endsIn) {
        synchronized (state) {
            MallState.Goods goods = new MallState.Goods();
            // With seq 3, the goods id is "dd3", the price 3000 and the period id "8030".
            goods.id = "dd" + (++seq);
            goods.name = name;
            goods.thumb = "img/goods/cup.png";
            goods.descript = name + "的介绍";
            goods.salePrice = 1000 * seq;
            // Category c3 is the category the list test filters by.
            goods.classifyId = "c3";
            state.goods.put(goods.id, goods);
            state.draw.goods.put(goods.id, new DrawData.DrawGoods());
            goodsIds.add(goods.id);
            MallState.DrawPeriod period = new MallState.DrawPeriod();
            period.id = String.valueOf(8000 + seq * 10);
            period.goodsId = goods.id;
            // The first cycle is "1"; a period opened after it is expected to read "2".
            period.cycle = "1";
            period.totalNumber = total;
            period.saleCondition = 1;
            period.joinedNumber = joined;
            period.category = category;
            period.createTime = state.now();
            // Ends endsIn milliseconds from the server's current time.
            period.endTime = state.now() + endsIn;
            state.periods.put(period.id, period);
            return period;
        }
    }

    MallState.DrawPeriod openPeriodOf(String goodsId) {
        synchronized (state) {
            for (MallState.DrawPeriod p : state.periods.values()) {
                // Status 0 marks the open period; a drawn period reads 2 in these tests.
                if (p.goodsId.equals(goodsId) && p.status == 0) {
                    return p;
                }
            }
        }
        return null;
    }

    static Intent nextStarted(Application app, Class<?> type) throws Exception {
        // Up to 40 rounds: each drains every recorded start, skipping and consuming other screens,
        // then settles and tries again; null if none matches.
        for (int tick = 0; tick < 40; tick++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            while (next != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    return next;
                }
                next = shadowOf(app).getNextStartedActivity();
            }
            Screens.settle();
        }
        return null;
    }

    /** A view with that id in any window (popups included), or null. */
    static <T extends View> T inWindows(int id) throws Exception {
        for (View root : Screens.windows()) {
            View view = byId(root, id);
            if (view != null) {
                @SuppressWarnings("unchecked")
                T found = (T) view;
                return found;
            }
        }
        return null;
    }

    static View byId(View view, int id) {
        // Hidden views and their whole subtree are skipped, so a dismissed popup's views are not
        // found.
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = byId(((android.view.ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static boolean shown(String text) {
        try {
            return Screens.texts().contains(text);
        } catch (Exception e) {
            // Errors count as not shown, so the check can sit inside Screens.until.
            return false;
        }
    }

    static boolean toasted(String text) {
        // False when no toast was shown, since the expected text never equals null.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** Sets the quantity of the open buy popup and taps its exchange button. */
    static void buy(int quantity) throws Exception {
        // The popup appears after the tap, so its input is waited for before use.
        assertTrue(Screens.until(() -> {
            try {
                return inWindows(R.id.quantity_input) != null;
            } catch (Exception e) {
                return false;
            }
        }));
        EditText input = inWindows(R.id.quantity_input);
        input.setText(String.valueOf(quantity));
        TextView exchange = inWindows(R.id.exchange_text);
        // Each number costs one 缘钻, so buy(3) expects the label to ask for 3.
        assertEquals("立即兑换（共需要" + quantity + "缘钻）", exchange.getText().toString());
        exchange.performClick();
        Screens.settle();
    }

    // ---- all draw goods ----

    /** The list shows the open periods of the chosen draw way; a tap opens the matching detail. */
    @Test
    public void allProductsByCategorySortAndDrawWay() throws Exception {
        MallState.DrawPeriod timed = drawGoods("选时台灯", 10, 20, 2, 60 * MallState.MINUTE);
        MallState.DrawPeriod full = drawGoods("买满水壶", 20, 50, 10, MallState.DAY);
        // Created only, so the observer can be attached before the first answers arrive; the
        // remaining lifecycle follows.
        ActivityController<LotteryAllProductActivity> opening = Robolectric.buildActivity(LotteryAllProductActivity.class).create();
        LotteryAllProductActivity list = opening.get();
        // The page asks for the list twice on opening; a tap before both answers are in could be overtaken by the second.
        int[] deliveries = {0};
        // Counts each full data change on the product list, so the test can wait for both opening
        // answers.
        list.productAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                deliveries[0]++;
            }
        });
        opening.start().postCreate(null).resume().visible();
        // Opens on the timed (10) periods of every category.
        assertTrue(Screens.until(() -> deliveries[0] >= 2 && names(list).contains(timed.goodsId) && list.categoryAdapter.getData().size() > 1));
        assertFalse(names(list).contains(full.goodsId));
        assertEquals("全部商品", list.categoryAdapter.getData().get(0).getName());
        // Buy-full, then the category of the test goods.
        list.tvAllFill.performClick();
        assertTrue(Screens.until(() -> names(list).contains(full.goodsId) && !names(list).contains(timed.goodsId)));
        int row = 0;
        // Looks for the row of category c3 so it can be scrolled into view before tapping it by
        // name.
        while (!"c3".equals(list.categoryAdapter.getData().get(row).getId())) {
            row++;
        }
        list.rcvCategory.scrollToPosition(row);
        Screens.settle();
        assertTrue(Screens.tap(state.categories.get("c3").name));
        // Only the buy-full goods of c3 remains; names() returns goods ids, not names.
        assertTrue(Screens.until(() -> names(list).equals(List.of(full.goodsId))));
        assertTrue(Screens.tap(state.goods.get(full.goodsId).name));
        Intent next = nextStarted(app, LotteryProductJoinDetailActivity.class);
        assertNotNull(next);
        // The row opens the live period page for that period's id.
        assertEquals(full.id, next.getStringExtra("periodId"));
    }

    /** A row's wish icon adds its goods to the user's wish list. */
    @Test
    public void wishIconAddsTheGoodsToTheWishList() throws Exception {
        MallState.DrawPeriod timed = drawGoods("选时香薰", 10, 20, 2, 60 * MallState.MINUTE);
        MallState.User user = loggedIn(0);
        LotteryAllProductActivity list = Robolectric.buildActivity(LotteryAllProductActivity.class).setup().get();
        assertTrue(Screens.until(() -> names(list).contains(timed.goodsId)));
        int row = names(list).indexOf(timed.goodsId);
        list.rcvProduct.scrollToPosition(row);
        Screens.settle();
        // The row is laid out after the scroll and settle, so its holder and wish icon can be
        // reached.
        list.rcvProduct.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.iv_product_wish).performClick();
        // The wish is checked on the server user's list, then the success toast.
        assertTrue(Screens.until(() -> user.wishGoodsIds.contains(timed.goodsId)));
        assertTrue(Screens.until(() -> toasted(list.getString(R.string.add_wish_success))));
    }

    static List<String> names(LotteryAllProductActivity list) {
        List<String> ids = new ArrayList<>();
        for (ProductDetailEntity item : list.productAdapter.getData()) {
            ids.add(item.getId());
        }
        return ids;
    }

    // ---- draw goods detail ----

    /** The detail shows the goods; a timed draw opens a period drawn after the chosen minutes. */
    @Test
    public void timedDrawFromTheDetail() throws Exception {
        MallState.DrawPeriod template = drawGoods("选时耳机", 10, 30, 0, MallState.DAY);
        MallState.User user = loggedIn(10);
        Intent intent = new Intent(app, LotteryProductDetailActivity.class).putExtra("productId", template.goodsId);
        LotteryProductDetailActivity detail = Robolectric.buildActivity(LotteryProductDetailActivity.class, intent).setup().get();
        assertTrue(Screens.until(() -> detail.productDetail != null));
        assertEquals("选时耳机", detail.productNameText.getText().toString());
        // The total of 30 numbers is shown as "(30)".
        assertEquals("(30)", detail.totalNumberText.getText().toString());
        assertTrue(Screens.until(() -> detail.findViewById(R.id.tv_spliced_value) != null
                && ((TextView) detail.findViewById(R.id.tv_spliced_value)).getText().toString().startsWith("最新拼接数")));

        detail.joinNowButton.performClick();
        assertTrue(Screens.until(() -> {
            try {
                return inWindows(R.id.tab_2_button) != null;
            } catch (Exception e) {
                return false;
            }
        }));
        // The second tab of the buy popup is the ten-minute choice.
        assertEquals("10分钟后", ((TextView) inWindows(R.id.tab_2_button)).getText().toString());
        ((View) inWindows(R.id.tab_2_button)).performClick();
        buy(3);
        Intent success = nextStarted(app, BatchParticipateSuccessActivity.class);
        assertNotNull(success);
        StartDrawEntity entity = ((StartDrawEntityWrap) success.getSerializableExtra("data")).getStartDrawEntity().get(0);
        // The first three numbers of a new period: 1 to 3, leaving 30 - 3 = 27.
        assertEquals(List.of("1", "2", "3"), entity.getNumbers());
        assertEquals(27, entity.getRemainNumber());
        // Three of the user's 10 缘钻 are spent, both in AppState and on the server.
        assertEquals("7", AppState.getInstance().getUserShellCount());
        MallState.DrawPeriod timed = state.periods.get(entity.getPeriodId());
        assertEquals(10, timed.category);
        // The timed draw opens a new period as cycle "2" after the template's "1", lasting exactly
        // the 10 chosen minutes.
        assertEquals("2", timed.cycle);
        assertEquals(10 * MallState.MINUTE, timed.endTime - timed.createTime);
        assertEquals(7, state.inbox.wallet(user).shells);
    }

    /** The timed period draws once its minutes are over: the only participant wins. */
    @Test
    public void timedPeriodDrawsAtItsTime() throws Exception {
        MallState.DrawPeriod template = drawGoods("选时手环", 10, 30, 0, MallState.DAY);
        MallState.User user = loggedIn(5);
        // Joined through the API: 2 numbers with a 3-minute draw time.
        StartDrawEntity entity = ApiClient.getApiService().joinDraw(body(
                "{\"goodsId\":\"" + template.goodsId + "\",\"number\":\"2\",\"minutes\":\"3\"}")).blockingFirst();
        MallState.DrawPeriod timed = state.periods.get(entity.getPeriodId());
        long start = state.now();
        synchronized (state) {
            // The server clock is fixed at 2 minutes in, so the 3-minute period must still be
            // open.
            state.clock = () -> start + 2 * MallState.MINUTE;
        }
        LotteryProductJoinDetailActivity live = openLive(timed);
        assertTrue(Screens.until(() -> live.drawStatus != null));
        assertEquals(0, timed.status);
        assertEquals("选时开奖", ((TextView) live.findViewById(R.id.tv_draw_mode)).getText().toString());
        synchronized (state) {
            // Moved to 4 minutes in, past the draw time, so the next status load draws the period.
            state.clock = () -> start + 4 * MallState.MINUTE;
        }
        live.presenter.loadDrawStatus(timed.id);
        assertTrue(Screens.until(() -> live.tvMyLuckyNumber.getText().toString().startsWith("幸运号码")));
        assertEquals(2, timed.status);
        InboxData.DrawRecord record = state.inbox.drawRecordsOf(user).get(0);
        assertTrue(record.drawn && record.won);
        String winning = state.inbox.periodInfo.get(timed.id).winningNumber;
        // The sole participant holds the winning number, so the record is drawn and won.
        assertTrue(record.numberList.contains(winning));
        // The lucky line shows the winning number and the 2 entries.
        assertEquals("幸运号码：" + winning + " 参与2次", live.tvMyLuckyNumber.getText().toString());
        assertEquals(InboxData.LOTTERY_WON, state.inbox.messagesOf(user).get(0).category);
        assertEquals(user.nickname, state.draw.wins.get(state.draw.wins.size() - 1).nickName);
    }

    static okhttp3.RequestBody body(String json) {
        // Builds a JSON request body with OkHttp's create(MediaType, String) form.
        return okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), json);
    }

    /** Timed draw gates: a guest goes to login; too few 缘钻 stays with a toast; "get 缘钻" opens the shop. */
    @Test
    public void detailGates() throws Exception {
        MallState.DrawPeriod template = drawGoods("选时杯子", 10, 30, 0, MallState.DAY);
        Intent intent = new Intent(app, LotteryProductDetailActivity.class).putExtra("productId", template.goodsId);
        LotteryProductDetailActivity detail = Robolectric.buildActivity(LotteryProductDetailActivity.class, intent).setup().get();
        assertTrue(Screens.until(() -> detail.productDetail != null));
        // With no login yet, the join tap opens the login screen instead of the popup.
        detail.joinNowButton.performClick();
        assertNotNull(nextStarted(app, com.peltario.mall.module.login.LoginActivity.class));

        MallState.User user = loggedIn(2);
        detail.joinNowButton.performClick();
        // Three numbers cost 3 缘钻 but the user has 2, so the buy is refused and the wallet stays
        // at 2.
        buy(3);
        assertTrue(toasted("缘钻不足，请先获取缘钻"));
        assertEquals(2, state.inbox.wallet(user).shells);
        assertTrue(inWindows(R.id.confirm_button) != null);
        ((View) inWindows(R.id.confirm_button)).performClick();
        Intent next = nextStarted(app, com.peltario.mall.module.product.list.PointBuyListActivity.class);
        assertNotNull(next);
    }

    // ---- live period ----

    LotteryProductJoinDetailActivity openLive(MallState.DrawPeriod period) throws Exception {
        // The live page needs the goods, period and cycle extras.
        Intent intent = new Intent(app, LotteryProductJoinDetailActivity.class).putExtra("productId", period.goodsId)
                .putExtra("periodId", period.id).putExtra("cycle", period.cycle);
        LotteryProductJoinDetailActivity live = Robolectric.buildActivity(LotteryProductJoinDetailActivity.class, intent).setup().get();
        assertTrue(Screens.until(() -> live.productDetail != null && live.drawStatus != null));
        return live;
    }

    /** Progress and my numbers; buying the last numbers draws the buy-full period at once. */
    @Test
    public void buyFullPeriodDrawsWhenTheLastNumberIsBought() throws Exception {
        MallState.DrawPeriod period = drawGoods("买满音箱", 20, 10, 6, MallState.DAY);
        MallState.User user = loggedIn(10);
        LotteryProductJoinDetailActivity live = openLive(period);
        // Total 10 with 6 joined, so 4 remain.
        assertEquals("已参加6", live.tvJoinedCount.getText().toString());
        assertEquals("剩余4", live.tvRemainCount.getText().toString());
        assertEquals("买满开奖", ((TextView) live.findViewById(R.id.tv_draw_mode)).getText().toString());
        assertEquals("抽奖号码买满或到时后进行取值开奖", live.tvCountdownHint.getText().toString());

        live.tvJoin.performClick();
        buy(4);
        Intent success = nextStarted(app, BatchParticipateSuccessActivity.class);
        assertNotNull(success);
        StartDrawEntity entity = ((StartDrawEntityWrap) success.getSerializableExtra("data")).getStartDrawEntity().get(0);
        // The last four numbers are 7 to 10; buying them fills the period, so it is drawn at once
        // with status 2.
        assertEquals(List.of("7", "8", "9", "10"), entity.getNumbers());
        assertEquals(2, period.status);
        // Four of 10 缘钻 spent leaves 6.
        assertEquals(6, state.inbox.wallet(user).shells);
        // The next cycle opens with the same terms.
        MallState.DrawPeriod next = openPeriodOf(period.goodsId);
        assertEquals("2", next.cycle);
        assertEquals(10, next.totalNumber);
        // This period's entries (the live page's first tab) now list the user's.
        assertTrue(Screens.until(() -> live.periodDrawRecordFragment.adapter.getData().size() == 1));
        assertEquals(user.nickname, live.periodDrawRecordFragment.adapter.getData().get(0).getNickName());
        // One entry of 4 numbers for this user; the 6 preset joins have no entries.
        assertEquals(4, live.periodDrawRecordFragment.adapter.getData().get(0).getAmount());
        // Drawn: the lucky number; a number of the user's own wins for the user.
        live.presenter.loadDrawStatus(period.id);
        live.presenter.loadDrawNumbers(period.id);
        InboxData.PeriodInfo info = state.inbox.periodInfo.get(period.id);
        // Numbers 1 to 6 were preset as joined, so a winning number above 6 is one of this user's.
        boolean mine = Integer.parseInt(info.winningNumber) > 6;
        // The user's own lucky line shows when they won; otherwise the general lucky line shows
        // the winning number.
        assertTrue(Screens.until(() -> live.lastBuyNumber == 4 && (mine
                ? ("幸运号码：" + info.winningNumber + " 参与4次").equals(live.tvMyLuckyNumber.getText().toString())
                : ("幸运号码：" + info.winningNumber).equals(live.tvLuckyNumber.getText().toString()))));
        assertEquals(mine ? InboxData.LOTTERY_WON : InboxData.LOTTERY_DRAWN, state.inbox.messagesOf(user).get(0).category);
    }

    /** Live period rules: a closed period refuses an entry unless the next one is asked for; more than remains is refused. */
    @Test
    public void startRefusesClosedOrTooManyNumbers() throws Exception {
        // A period of 5 that is already full.
        MallState.DrawPeriod period = drawGoods("买满背包", 20, 5, 5, MallState.DAY);
        MallState.User user = loggedIn(10);
        String start = "{\"periodId\":\"" + period.id + "\",\"number\":\"%d\",\"toBuyNewPeriod\":%d}";
        // Without toBuyNewPeriod, a full period refuses the entry.
        Throwable closed = error(() -> ApiClient.getApiService().startDraw(body(String.format(start, 1, 0))).blockingFirst());
        assertEquals("本期已结束", closed.getMessage());
        // With toBuyNewPeriod 1, the entry goes into the newly opened period and takes numbers 1
        // and 2.
        StartDrawEntity entity = ApiClient.getApiService().startDraw(body(String.format(start, 2, 1))).blockingFirst();
        assertEquals(openPeriodOf(period.goodsId).id, entity.getPeriodId());
        assertEquals(List.of("1", "2"), entity.getNumbers());
        String next = "{\"periodId\":\"" + entity.getPeriodId() + "\",\"number\":\"4\",\"toBuyNewPeriod\":0}";
        Throwable tooMany = error(() -> ApiClient.getApiService().startDraw(body(next)).blockingFirst());
        // Two of 5 taken leaves 3, so asking for 4 is refused with the count left.
        assertEquals("该期号码已满, 剩余3个", tooMany.getMessage());
        // Only the accepted entry of 2 was charged: 10 - 2 = 8.
        assertEquals(8, state.inbox.wallet(user).shells);
    }

    static Throwable error(Runnable call) {
        try {
            call.run();
        } catch (RuntimeException e) {
            // blockingFirst wraps checked errors in a RuntimeException, so the cause is returned
            // when present, otherwise the exception itself.
            return e.getCause() != null ? e.getCause() : e;
        }
        // Thrown outside the try, so a call that succeeds fails the test.
        throw new AssertionError("no error");
    }

    // ---- period tabs ----

    /** The tabs list the periods in progress, winners and entries; an entry's popup lists its numbers. */
    @Test
    public void periodTabsAndNumbersPopup() throws Exception {
        MallState.DrawPeriod period = drawGoods("买满相机", 20, 6, 0, MallState.DAY);
        MallState.User other = loggedIn(10);
        // The first user buys all 6 numbers, so that period is drawn and the next cycle opens.
        ApiClient.getApiService().startDraw(body("{\"periodId\":\"" + period.id + "\",\"number\":\"6\",\"toBuyNewPeriod\":0}")).blockingFirst();
        // AppState now holds a second user, who buys 3 of the new period's 6.
        MallState.User user = loggedIn(10);
        MallState.DrawPeriod second = openPeriodOf(period.goodsId);
        ApiClient.getApiService().startDraw(body("{\"periodId\":\"" + second.id + "\",\"number\":\"3\",\"toBuyNewPeriod\":0}")).blockingFirst();

        Intent intent = new Intent(app, LotteryProductDetailActivity.class).putExtra("productId", period.goodsId);
        LotteryProductDetailActivity detail = Robolectric.buildActivity(LotteryProductDetailActivity.class, intent).setup().get();
        // The in-progress tab lists only the new period, with 3 left and the current user marked
        // as joined.
        assertTrue(Screens.until(() -> detail.joinFragment.adapter != null && detail.joinFragment.adapter.getData().size() == 1));
        assertEquals(second.id, detail.joinFragment.adapter.getData().get(0).getId());
        assertEquals(3, detail.joinFragment.adapter.getData().get(0).getRmaining());
        assertTrue(detail.joinFragment.adapter.getData().get(0).isCurrentUserJoin());
        // Winners: the one who bought all of the first period.
        detail.selectTab(1);
        // The winners tab names the first user with 6 entries.
        assertTrue(Screens.until(() -> shown(other.nickname)));
        assertTrue(shown("参与6次>"));
        // Entries of the goods, newest first; tapping one lists its numbers.
        detail.selectTab(2);
        assertTrue(Screens.until(() -> detail.drawHistoryFragment.adapter.getData().size() == 2));
        // Entries of the goods across both periods, newest first, so the second user leads.
        assertEquals(user.nickname, detail.drawHistoryFragment.adapter.getData().get(0).getNickName());
        assertTrue(Screens.tap("参与3次>"));
        // The popup for the 3-number entry lists its numbers.
        assertTrue(Screens.until(() -> shown("参与3次") && shown("1") && shown("3")));
    }

    // ---- participation success page ----

    StartDrawEntity joined(MallState.DrawPeriod period, int number) {
        // Joins through the API as whoever AppState holds at the time.
        StartDrawEntity entity = ApiClient.getApiService().startDraw(body(
                "{\"periodId\":\"" + period.id + "\",\"number\":\"" + number + "\",\"toBuyNewPeriod\":0}")).blockingFirst();
        // As the live page fills it in before it opens the success page.
        entity.setLocalProductName(state.goods.get(period.goodsId).name);
        entity.setLocalTotalNumber(period.totalNumber);
        entity.setTotalNumber(period.totalNumber);
        entity.setCategory(period.category);
        entity.setLocalBuyCount(1);
        return entity;
    }

    BatchParticipateSuccessActivity openSuccess(StartDrawEntity... entities) {
        // Copied into a mutable list before wrapping, under the "data" extra the success page
        // reads.
        List<StartDrawEntity> list = new ArrayList<>(List.of(entities));
        Intent intent = new Intent(app, BatchParticipateSuccessActivity.class).putExtra("data", new StartDrawEntityWrap(list));
        return Robolectric.buildActivity(BatchParticipateSuccessActivity.class, intent).setup().get();
    }

    /** Select a row, set its count in the edit popup and add: the numbers grow on screen and on the server. */
    @Test
    public void addMoreNumbersFromTheSuccessPage() throws Exception {
        MallState.DrawPeriod period = drawGoods("买满茶具", 20, 20, 0, MallState.DAY);
        MallState.User user = loggedIn(10);
        // Two numbers bought, 10 down to 8.
        BatchParticipateSuccessActivity success = openSuccess(joined(period, 2));
        Screens.settle();
        // The row is selected before its count is edited and submitted.
        success.batchRecyclerView.getChildAt(0).performClick();
        success.batchRecyclerView.getChildAt(0).findViewById(R.id.tv_buy_num).performClick();
        assertTrue(Screens.until(() -> {
            try {
                return inWindows(R.id.et_count) != null;
            } catch (Exception e) {
                return false;
            }
        }));
        ((EditText) inWindows(R.id.et_count)).setText("3");
        ((View) inWindows(R.id.tv_confirm)).performClick();
        // The added count of 3 costs 3 缘钻.
        assertEquals("3缘钻", success.totalCountText.getText().toString());
        success.submitButton.performClick();
        assertTrue(Screens.until(() -> toasted("追加成功")));
        // The 3 new numbers follow the first 2, giving 1 to 5 with 20 - 5 = 15 left and two draw
        // records.
        assertEquals(List.of("1", "2", "3", "4", "5"), success.batchAdapter.getData().get(0).getNumbers());
        assertEquals(15, success.batchAdapter.getData().get(0).getRemainNumber());
        // 8 - 3 = 5 left on the server.
        assertEquals(5, state.inbox.wallet(user).shells);
        assertEquals(2, state.inbox.drawRecordsOf(user).size());
        // Continue buying: the popup joins every row again, one number each.
        success.findViewById(R.id.batchBottomContinueBuyButton).performClick();
        assertTrue(Screens.until(() -> {
            try {
                return inWindows(R.id.submit_button) != null;
            } catch (Exception e) {
                return false;
            }
        }));
        assertEquals("您有" + AppState.getInstance().getUserShellCount() + "缘钻", success.continueBuyPopup.tvBalance.getText().toString());
        ((View) inWindows(R.id.submit_button)).performClick();
        // The popup's submit adds one number per row: 5 + 1 = 6 joined and 5 - 1 = 4 缘钻.
        assertTrue(Screens.until(() -> period.joinedNumber == 6));
        assertEquals(4, state.inbox.wallet(user).shells);
    }

    /** Success page rules: nothing selected, nothing left to add, and a period that filled meanwhile. */
    @Test
    public void successPageGates() throws Exception {
        MallState.DrawPeriod period = drawGoods("买满围巾", 20, 4, 0, MallState.DAY);
        loggedIn(10);
        StartDrawEntity entity = joined(period, 2);
        BatchParticipateSuccessActivity success = openSuccess(entity);
        Screens.settle();
        // Submitting with no row selected is refused.
        success.submitButton.performClick();
        assertTrue(toasted("请选择要追加的商品"));
        // Someone else buys the rest: the period is drawn and the batch entry fails with the reason.
        loggedIn(10);
        joined(period, 2);
        success.batchRecyclerView.getChildAt(0).performClick();
        success.submitButton.performClick();
        assertTrue(Screens.until(() -> toasted("该期号码已满")));
        // The failed entry leaves the row's numbers as they were.
        assertEquals(List.of("1", "2"), success.batchAdapter.getData().get(0).getNumbers());
        // A list with nothing remaining offers no continue-buying.
        entity.setRemainNumber(0);
        BatchParticipateSuccessActivity full = openSuccess(entity);
        full.findViewById(R.id.batchBottomContinueBuyButton).performClick();
        assertTrue(toasted("没有可追加的商品~"));
        // A row that showed that item, reused for one with many numbers left, offers the shares again.
        loggedIn(10);
        BatchParticipateSuccessActivity two = openSuccess(entity, joined(drawGoods("买满手套", 20, 48, 0, MallState.DAY), 1));
        // One holder bound first to the full row, then rebound to the row with 47 of 48 left,
        // checks that rebinding shows the share choice again.
        BaseViewHolder row = two.batchAdapter.onCreateViewHolder(two.batchRecyclerView, 0);
        two.batchAdapter.onBindViewHolder(row, 0);
        assertEquals(View.GONE, row.getView(R.id.tv_choice_1).getVisibility());
        two.batchAdapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.getView(R.id.tv_choice_1).getVisibility());
    }

    // ---- waiting-to-draw list ----

    /** The open periods, the one ending first first; the list reloads when a countdown ends. */
    @Test
    public void waitingListReloadsWhenACountdownEnds() throws Exception {
        // Ends 1500 ms from now, so it comes first in the list and its countdown runs out during
        // the test.
        MallState.DrawPeriod soon = drawGoods("即将开奖的杯子", 10, 10, 3, 1500);
        WaitingDrawActivity waiting = Robolectric.buildActivity(WaitingDrawActivity.class).setup().get();
        assertTrue(Screens.until(() -> ids(waiting).contains(soon.id)));
        assertEquals(soon.id, ids(waiting).get(0));
        // The finished period drops out on reload while other open periods stay listed.
        assertTrue(Screens.until(() -> !ids(waiting).contains(soon.id) && !ids(waiting).isEmpty()));
        assertTrue(Screens.tap(waiting.adapter.getData().get(0).getGoodsName()));
        Intent next = nextStarted(app, LotteryProductJoinDetailActivity.class);
        // The first row opens the live page for its own period.
        assertEquals(waiting.adapter.getData().get(0).getId(), next.getStringExtra("periodId"));
        // The page's timer is stopped so it does not keep running after the test.
        waiting.stopTimer();
    }

    static List<String> ids(WaitingDrawActivity waiting) {
        List<String> ids = new ArrayList<>();
        for (BeingFoughtCenterBean item : waiting.adapter.getData()) {
            ids.add(item.getId());
        }
        return ids;
    }
}
