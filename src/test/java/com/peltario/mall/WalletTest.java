/*
 * Robolectric tests that drive the wallet and address screens against an in-process mall server,
 * checking both what the screens show and what lands in the server's state. Each test logs in with
 * its own mobile number so its records on the shared server stay apart. Tests seed data straight
 * into server.state() while holding its lock, open activities, tap views, then poll with
 * Screens.until until the screen or the server catches up. Server amounts are hundredths of a
 * yuan: a fund of 30000 shows as 300.0 yuan.
 */
package com.peltario.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peltario.mall.module.mine.child.address.AddressListActivity;
import com.peltario.mall.module.mine.child.address.EditAddressActivity;
import com.peltario.mall.module.mine.child.wealth.AccountBalanceActivity;
import com.peltario.mall.module.mine.child.wealth.BalanceRecordActivity;
import com.peltario.mall.module.mine.child.wealth.BindBankCardActivity;
import com.peltario.mall.module.mine.child.wealth.MyBankcardActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import mallserver.MallServer;
import mallserver.MallState;
import mallserver.WalletData;

/** Wallet balance and withdrawal, bank cards, the address book. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowClassUtils.class)
public class WalletTest {
    /**
     * One server is shared by every test in the class, so its state lives on from one test to the
     * next.
     */
    static MallServer server;
    Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        // TestServer.get() hands out the server that the tests all use.
        server = TestServer.get();
    }

    @Before
    public void reset() {
        // Each test starts as a guest; the returned application is used to read string resources
        // and started activities.
        app = Screens.guest();
    }

    /**
     * Logs in through the same helper the profile tests use and returns the server's record for
     * that mobile.
     */
    static MallState.User login(String mobile) throws Exception {
        return ProfileTest.login(mobile);
    }

    /**
     * Reads a view's text as a String; the cast fails if the id is not a TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }


    /** A bound card on the server, as a finished SMS bind leaves it. */
    static WalletData.BankCard boundCard(MallState.User user) {
        // The server's state is the lock that server-side code shares, so the card is built and
        // added under it; nextId++ under the lock keeps card ids unique.
        synchronized (server.state()) {
            WalletData.BankCard card = new WalletData.BankCard();
            card.id = String.valueOf(server.state().wallet.nextId++);
            card.name = "张三";
            card.phoneNumber = user.mobile;
            card.bankCardNumber = "6222020200114321";
            card.idCardNum = "110101199001011234";
            card.bankName = "工商银行";
            // Status 1 marks the card as bound: wallet.boundCard finds it, while a card left at 0
            // after a wrong SMS code is not returned.
            card.status = 1;
            server.state().wallet.cardsOf(user).add(card);
            return card;
        }
    }

    /**
     * Waits until the screen has filled its bankCard field from the server; this happens even for
     * a user with no card, which the second test relies on.
     */
    AccountBalanceActivity openBalance() throws Exception {
        AccountBalanceActivity balance = Robolectric.buildActivity(AccountBalanceActivity.class).setup().get();
        assertTrue(Screens.until(() -> balance.bankCard != null));
        return balance;
    }

    @Test
    public void withdrawTheBalanceToTheBoundCard() throws Exception {
        // A user with a bound card and 300 yuan withdraws it all and sees the request under
        // review.
        MallState.User user = login("13800005101");
        boundCard(user);
        synchronized (server.state()) {
            // 30000 is 300 yuan, above the 200-yuan minimum, so the confirm dialog is offered.
            server.state().inbox.wallet(user).fund = 30000;
        }
        AccountBalanceActivity balance = openBalance();
        assertEquals(app.getString(R.string.already_bind_bank_card), text(balance, R.id.bank_card_text));
        balance.findViewById(R.id.cash_out_button).performClick();
        // The dialog shows 30000 as 300.0 yuan and a 1% fee of 3.0 yuan.
        assertTrue(Screens.until(() -> ProfileTest.showsText("请核对提现信息 提现金额：300.0元 提现手续费（1%）：3.0元")));
        ((View) ProfileTest.shown(R.id.tv_agree)).performClick();
        // The ledger is filled by the server's request handling, so it is read under the state
        // lock until an entry shows up.
        assertTrue(Screens.until(() -> {
            synchronized (server.state()) {
                return !server.state().wallet.balanceLedgerOf(user).isEmpty();
            }
        }));
        // After the withdrawal the whole fund is gone from the wallet.
        assertEquals(0, server.state().inbox.wallet(user).fund);
        WalletData.BalanceEntry entry = server.state().wallet.balanceLedgerOf(user).get(0);
        // The entry records the outflow as a negative amount, the full 30000.
        assertEquals(-30000, entry.amount);
        // 300 is 1% of 30000, the same 3.0 yuan the dialog showed.
        assertEquals(300, entry.serviceCharge);
        // Status 4 is what the record screen then shows as under review.
        assertEquals(4, entry.status);

        Robolectric.buildActivity(BalanceRecordActivity.class).setup();
        assertTrue(Screens.until(() -> ProfileTest.showsText("提现 (审核中)")));
        // The record names the last four digits of the card number seeded by boundCard.
        assertTrue(ProfileTest.showsText("预计1-3工作日内到账至银行卡（4321）"));
    }

    @Test
    public void withdrawalNeeds200YuanTheBalanceAndACard() throws Exception {
        MallState.User user = login("13800005102");
        synchronized (server.state()) {
            // 19999 is one short of 20000, the 200-yuan minimum.
            server.state().inbox.wallet(user).fund = 19999;
        }
        // Without a card the card row asks to bind one.
        AccountBalanceActivity balance = openBalance();
        // With no card, the card row shows the not-yet-bound text.
        assertEquals(app.getString(R.string.not_yet_bind_bank_card), text(balance, R.id.bank_card_text));
        balance.findViewById(R.id.bank_card_layout).performClick();
        // Tapping the row without a card shows the bind tip instead of opening a card.
        assertTrue(Screens.until(() -> ProfileTest.showsText(app.getString(R.string.unbound_bank_card_tip))));

        // Below 200 yuan only the notice shows.
        balance.findViewById(R.id.cash_out_button).performClick();
        // The notice reports a withdrawable balance of 0.0 yuan for this fund of 19999.
        assertTrue(Screens.until(() -> ProfileTest.showsText("可提现余额不足 最低可提现金额：200元 可提现余额：0.0元 当可提现余额>最低可提现金额时才可提现")));
        // No agree button means the confirm step is not offered below the minimum.
        assertFalse(ProfileTest.showsText("同意"));

        // The balance shrinks between the check and the confirm: the server refuses the amount.
        boundCard(user);
        synchronized (server.state()) {
            server.state().inbox.wallet(user).fund = 25000;
        }
        // A fresh screen is opened so the newly bound card and the 25000 fund are loaded.
        AccountBalanceActivity again = openBalance();
        again.findViewById(R.id.cash_out_button).performClick();
        // 25000 is 250.0 yuan, and 1% of it is 2.5 yuan.
        assertTrue(Screens.until(() -> ProfileTest.showsText("请核对提现信息 提现金额：250.0元 提现手续费（1%）：2.5元")));
        synchronized (server.state()) {
            // The fund drops to 24000 after the dialog was built from 25000, so the confirmed
            // amount is more than the server now holds.
            server.state().inbox.wallet(user).fund = 24000;
        }
        ((View) ProfileTest.shown(R.id.tv_agree)).performClick();
        // The server refuses, and the app shows its reply as a toast.
        assertTrue(Screens.until(() -> "可提现余额不足".equals(ShadowToast.getTextOfLatestToast())));
        // The refused request leaves the fund as it was and writes no ledger entry.
        assertEquals(24000, server.state().inbox.wallet(user).fund);
        assertTrue(server.state().wallet.balanceLedgerOf(user).isEmpty());
    }

    /** Fills the bind form and submits it; the SMS popup opens. */
    static void submitCard(BindBankCardActivity bind, String phone) throws Exception {
        ((EditText) bind.findViewById(R.id.name_editText)).setText("李四");
        ((EditText) bind.findViewById(R.id.phone_editText)).setText(phone);
        ((EditText) bind.findViewById(R.id.card_editText)).setText("6222020200112233");
        ((EditText) bind.findViewById(R.id.id_editText)).setText("110101199001015678");
        // The popup appears once the server has taken the card details and sent a code.
        bind.findViewById(R.id.add_bankCard_button).performClick();
        assertTrue(Screens.until(() -> {
            // shown throws while no such view is on screen, so the exception counts as not yet and
            // polling goes on.
            try {
                return ProfileTest.shown(R.id.et_target) != null;
            } catch (Exception e) {
                return false;
            }
        }));
    }

    /**
     * Types the code into the SMS popup and confirms it.
     */
    static void enterCode(String code) throws Exception {
        ((EditText) ProfileTest.shown(R.id.et_target)).setText(code);
        ((View) ProfileTest.shown(R.id.tv_confirm)).performClick();
    }

    @Test
    public void bindACardWithTheSmsCodeListItAndUnbindIt() throws Exception {
        // Binds a card with the real SMS code, finds it in the card list, reopens it and unbinds
        // it.
        MallState.User user = login("13800005201");
        BindBankCardActivity bind = Robolectric.buildActivity(BindBankCardActivity.class).setup().get();
        // The supported-banks line loads from the server, so the form is filled only after it
        // appears.
        assertTrue(Screens.until(() -> text(bind, R.id.add_alter_text).startsWith("支持银行：")));
        // The card's phone differs from the login mobile, and the server keeps the SMS code under
        // the card's phone.
        submitCard(bind, "13800005211");
        // The code is read back from the server's record of sent codes.
        enterCode(server.state().smsCodes.get("13800005211").code);
        // A successful bind closes the bind screen.
        assertTrue(Screens.until(bind::isFinishing));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        WalletData.BankCard card = server.state().wallet.boundCard(user);
        assertNotNull(card);
        assertEquals("6222020200112233", card.bankCardNumber);

        MyBankcardActivity cards = Robolectric.buildActivity(MyBankcardActivity.class).setup().get();
        // The list masks the number and keeps only the last four digits, 2233.
        assertTrue(Screens.until(() -> ProfileTest.showsText("**** **** **** 2233")));
        // Clearing earlier started activities makes nextStarted return the intent from this tap.
        shadowOf(app).clearNextStartedActivities();
        assertTrue(Screens.tap("**** **** **** 2233"));
        Intent open = Screens.nextStarted();
        // Tapping a bound card reopens the bind screen for that card.
        assertEquals(BindBankCardActivity.class.getName(), open.getComponent().getClassName());
        cards.finish();

        // Built with the list's intent, the screen shows the existing card rather than an empty
        // form.
        BindBankCardActivity shown = Robolectric.buildActivity(BindBankCardActivity.class, open).setup().get();
        assertEquals("李四", text(shown, R.id.name_editText));
        assertTrue(Screens.tap("解绑"));
        // Lets the unbind confirm dialog come up before its button is tapped.
        Screens.settle();
        // The confirm button is matched by the string resource or by the literal label, whichever
        // the dialog shows.
        assertTrue(Screens.tap(app.getString(R.string.str_confirm)) || Screens.tap("确定"));
        assertTrue(Screens.until(() -> "解绑成功".equals(ShadowToast.getTextOfLatestToast())));
        // Unbinding removes the card from the user's list altogether.
        assertTrue(server.state().wallet.cardsOf(user).isEmpty());
    }

    @Test
    public void aWrongSmsCodeLeavesTheCardUnbound() throws Exception {
        // A wrong code keeps the bind screen open and the card unbound.
        MallState.User user = login("13800005202");
        BindBankCardActivity bind = Robolectric.buildActivity(BindBankCardActivity.class).setup().get();
        submitCard(bind, "13800005212");
        String code = server.state().smsCodes.get("13800005212").code;
        // Picks a code that surely differs from the real one: 111111 when the real code is 000000,
        // otherwise 000000.
        enterCode(code.equals("000000") ? "111111" : "000000");
        // Two settles give the confirm request and its reply time to run.
        Screens.settle();
        Screens.settle();
        assertFalse(bind.isFinishing());
        assertNull(server.state().wallet.boundCard(user));
        // Submitting the form already stored the card, with status 0, so it exists but is not
        // bound.
        assertEquals(0, server.state().wallet.cardsOf(user).get(0).status);
    }

    @Test
    public void addAnAddressFromTheListAndDeleteIt() throws Exception {
        // Adds an address from the list screen and then deletes it from a fresh list.
        MallState.User user = login("13800005301");
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        Screens.settle();
        // Clears earlier started activities so the add tap's intent is the next one.
        shadowOf(app).clearNextStartedActivities();
        assertTrue(Screens.tap(app.getString(R.string.add_address)));
        Intent open = Screens.nextStarted();
        assertEquals(EditAddressActivity.class.getName(), open.getComponent().getClassName());

        // The edit screen is built from the list's intent, as the app would open it.
        EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class, open).setup().get();
        ((EditText) edit.findViewById(R.id.et_name)).setText("王五");
        ((EditText) edit.findViewById(R.id.et_phone)).setText("13800005311");
        ((EditText) edit.findViewById(R.id.et_address)).setText("幸福路 1 号");
        // Opens the area picker so the form gets a region.
        edit.findViewById(R.id.area_value).performClick();
        assertTrue(Screens.until(() -> ProfileTest.showsText("请选择所在地区")));
        // Confirms the picker's preset choice.
        assertTrue(Screens.tap("确定"));
        // The area field fills in once the picker closes.
        assertTrue(Screens.until(() -> !text(edit, R.id.area_value).isEmpty()));
        assertTrue(Screens.tap(app.getString(R.string.save)));
        assertTrue(Screens.until(() -> "添加成功！".equals(ShadowToast.getTextOfLatestToast())));
        List<MallState.Address> book = server.state().addressesOf(user);
        // The book held nothing before, so the new address is its only entry.
        assertEquals(1, book.size());
        assertEquals("王五", book.get(0).truename);
        // The user's first address becomes the default.
        assertTrue(book.get(0).isDefault);
        // The province comes from the picker choice.
        assertFalse(book.get(0).province.isEmpty());
        edit.finish();

        // Back on the list (resumed) the address shows; deleting empties the book.
        list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        assertTrue(Screens.until(() -> ProfileTest.showsText("王五")));
        ((View) ProfileTest.shown(R.id.tv_delete)).performClick();
        assertTrue(Screens.until(() -> "删除地址成功！".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(server.state().addressesOf(user).isEmpty());
        list.finish();
    }

    @Test
    public void setAnotherAddressAsTheDefault() throws Exception {
        MallState.User user = login("13800005303");
        // PrizeTest.address puts addresses in the user's server book.
        MallState.Address home = PrizeTest.address(user);
        MallState.Address office = PrizeTest.address(user);
        // Clearing office's flag under the lock leaves it non-default; the test then expects the
        // switch to move the flag from home to office.
        synchronized (server.state()) {
            office.isDefault = false;
        }
        // The list is built without keeping the activity; the checks go through the shown views.
        Robolectric.buildActivity(AddressListActivity.class).setup();
        assertTrue(Screens.until(() -> ProfileTest.showsText("设为默认")));
        assertTrue(Screens.tap("设为默认"));
        assertTrue(Screens.until(() -> ProfileTest.showsText("确定将该地址设为默认收货地址吗？")));
        ((View) ProfileTest.shown(R.id.tv_confirm)).performClick();
        // The server flips both flags while handling the request, so they are read under the lock
        // until the change shows.
        assertTrue(Screens.until(() -> {
            synchronized (server.state()) {
                return office.isDefault && !home.isDefault;
            }
        }));
    }

    @Test
    public void anAddressNeedsANameAndAnElevenDigitPhone() throws Exception {
        MallState.User user = login("13800005302");
        // Built without an intent, the screen adds a new address.
        EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.et_phone)).setText("13800005312");
        ((EditText) edit.findViewById(R.id.et_address)).setText("幸福路 2 号");
        // The name is empty, so the save is refused with the name-empty toast.
        assertTrue(Screens.tap(app.getString(R.string.save)));
        assertEquals(app.getString(R.string.consignee_name_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.et_name)).setText("赵六");
        ((EditText) edit.findViewById(R.id.et_phone)).setText("1380000531");
        assertTrue(Screens.tap(app.getString(R.string.save)));
        // No success toast appears for the short phone.
        assertFalse("添加成功！".equals(ShadowToast.getTextOfLatestToast()));
        // A settle gives any request a chance to land before the book is checked.
        Screens.settle();
        // Neither refused save put an address in the book.
        assertTrue(server.state().addressesOf(user).isEmpty());
    }
}
