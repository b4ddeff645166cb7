/*
 * Drives the account screens with Robolectric against a shared MallServer whose state the tests
 * read and change directly. The tests cover SMS-code login with push alias, tags and redirect,
 * rejected input and the ban popup, logout, the agreement rows, and the chain of screens that
 * deletes the account. Each test starts as a guest, and results are checked in the toasts, the
 * next started intent, AppState, the push state and the server's state.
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
import android.widget.CheckBox;
import android.widget.EditText;

import com.peltario.mall.module.login.LoginActivity;
import com.peltario.mall.module.mine.child.settings.AccountSafeActivity;
import com.peltario.mall.module.mine.child.settings.DeleteAccountActivity;
import com.peltario.mall.module.mine.child.settings.SettingsActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.core.AppState;
import app.core.WebUrls;
import cn.jpush.android.api.JPushInterface;
import mallserver.MallServer;
import mallserver.MallState;

/** Login by SMS code with the push alias and tags, settings and logout, account deletion. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowClassUtils.class)
public class AccountTest {
    /**
     * The server is started once for the class, and its state carries over between tests. For that
     * reason each test uses its own mobile number, from 13800000021 to 13800000024.
     */
    static MallServer server;
    Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.get();
    }

    /**
     * Runs before each test. The returned Application is used to build intents and read string
     * resources.
     */
    @Before
    public void guest() {
        // Popups show on the top activity.
        app = Screens.guest();
    }

    /**
     * setup() runs the activity through creation to resume, so its views can be found and clicked
     * at once.
     */
    LoginActivity openLogin(Intent intent) {
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }


    @Test
    public void loginBySmsCodeBindsPushAndOpensTheRedirect() throws Exception {
        String mobile = "13800000021";
        LoginActivity login = openLogin(new Intent(app, LoginActivity.class).putExtra("redirect_url", "/mine/settings"));
        EditText phone = login.findViewById(R.id.edit_phone);
        phone.setText(mobile);
        login.findViewById(R.id.btn_send_code).performClick();
        // The code-sent toast shows that the request came back. The code itself is then read from
        // the server's state, since no SMS is delivered.
        assertTrue(Screens.until(() -> app.getString(R.string.login_code_tip).equals(ShadowToast.getTextOfLatestToast())));
        MallState.SmsCode sms = server.state().smsCodes.get(mobile);
        ((EditText) login.findViewById(R.id.edit_code)).setText(sms.code);
        ((CheckBox) login.findViewById(R.id.check_agree)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        // The login screen finishing is the sign that the login succeeded.
        assertTrue(Screens.until(login::isFinishing));

        MallState.User user = server.state().userByMobile(mobile);
        assertNotNull(user);
        String token = AppState.getInstance().getToken();
        // The stored token carries the "Bearer " prefix. substring(7) removes those 7 characters
        // to get the key the server maps to the user id.
        assertTrue(token.startsWith("Bearer "));
        assertEquals(user.id, server.state().tokens.get(token.substring(7)));
        // Login binds push to the account: the alias is the user id, and the user_all tag is set.
        assertEquals(user.id, JPushInterface.getAlias());
        assertTrue(JPushInterface.getTags().contains("user_all"));
        Intent next = Screens.nextStarted();
        // The redirect_url "/mine/settings" given to the login screen leads to SettingsActivity
        // being started next.
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loginRefusesBadInputAndShowsTheBan() throws Exception {
        LoginActivity login = openLogin(new Intent(app, LoginActivity.class));
        EditText phone = login.findViewById(R.id.edit_phone);
        // Ten digits, one short of eleven, so the phone check rejects the number and the server
        // stores no code for it.
        phone.setText("1380000002");
        login.findViewById(R.id.btn_send_code).performClick();
        Screens.settle();
        assertEquals(app.getString(R.string.tip_phone_no_valid), ShadowToast.getTextOfLatestToast());
        assertNull(server.state().smsCodes.get("1380000002"));

        // A known number ticks the agreement; unticked, login is refused before any request.
        MallState.User banned = server.state().createUser("13800000022");
        phone.setText(banned.mobile);
        // The test waits for the box to tick itself before unticking it, so the refusal below is
        // caused by the unticked box.
        assertTrue(Screens.until(((CheckBox) login.findViewById(R.id.check_agree))::isChecked));
        ((CheckBox) login.findViewById(R.id.check_agree)).setChecked(false);
        ((EditText) login.findViewById(R.id.edit_code)).setText("0000");
        login.findViewById(R.id.btn_login).performClick();
        // Read without settling the looper, so the refusal toast must appear at once on the click.
        assertEquals(app.getString(R.string.login_agree_term_tip), ShadowToast.getTextOfLatestToast());

        // A wrong code keeps the guest here.
        ((CheckBox) login.findViewById(R.id.check_agree)).setChecked(true);
        // The code "0000" typed earlier is wrong, so the guest must stay on this screen and stay
        // logged out.
        login.findViewById(R.id.btn_login).performClick();
        Screens.settle();
        Screens.settle();
        assertFalse(login.isFinishing());
        assertFalse(AppState.getInstance().isLoggedIn());

        // A banned account gets the ban popup with the time and the service's WeChat id.
        banned.bannedUntil = server.state().now() + TimeUnit.DAYS.toMillis(3);
        // The ban ends three days after the server's now, so it is active. Here the send-code
        // button is what brings up the popup.
        login.findViewById(R.id.btn_send_code).performClick();
        assertTrue(Screens.until(() -> {
            try {
                return Screens.texts().contains("客服VX：" + server.state().service.wechatId);
            } catch (Exception e) {
                return false;
            }
        }));
        assertFalse(AppState.getInstance().isLoggedIn());
    }

    @Test
    public void logoutClearsTheTokenAndThePushAlias() throws Exception {
        MallState.User user = MineTabTest.login("13800000023");
        // The alias is set by hand so that logout has an alias to clear.
        JPushInterface.setAlias(app, 1, user.id);
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.tv_logout).performClick();
        // Moves the main looper two seconds ahead, so posted and delayed work runs before the
        // asserts.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertTrue(settings.isFinishing());
        assertFalse(AppState.getInstance().isLoggedIn());
        assertNull(JPushInterface.getAlias());
        assertFalse(JPushInterface.getTags().contains("user_all"));
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    @Test
    public void theAgreementRowsOpenTheirPages() throws Exception {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.cl_4).performClick();
        // Each agreement row starts a page whose "url" extra is the matching agreement address.
        assertEquals(WebUrls.serviceAgreeUrl, Screens.nextStarted().getStringExtra("url"));
        settings.findViewById(R.id.cl_5).performClick();
        assertEquals(WebUrls.privacyAgreeUrl, Screens.nextStarted().getStringExtra("url"));
    }

    @Test
    public void deletingTheAccountClosesSettingsAndLogsOut() throws Exception {
        MallState.User user = MineTabTest.login("13800000024");
        // The delete-account flag is set before SettingsActivity is built.
        AppState.getInstance().setShowDeleteAccount(true);
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.tvDelete).performClick();
        assertEquals(AccountSafeActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        // nextStarted only gives the intent, so each screen in the chain is built by hand before
        // its button is clicked.
        Activity safe = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
        safe.findViewById(R.id.tvDelete).performClick();
        assertEquals(DeleteAccountActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        Activity delete = Robolectric.buildActivity(DeleteAccountActivity.class).setup().get();
        delete.findViewById(R.id.tvOk).performClick();
        Screens.settle();
        // Confirms the dialog that the OK button opened. The test fails if no such button can be
        // tapped.
        assertTrue(Screens.tap(app.getString(R.string.confirm)));
        assertTrue(Screens.until(delete::isFinishing));
        assertFalse(server.state().users.containsKey(user.id));
        assertFalse(AppState.getInstance().isLoggedIn());
        // Deleting the account also closes the settings and account-safety screens opened earlier,
        // then starts login.
        assertTrue(settings.isFinishing());
        assertTrue(safe.isFinishing());
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }
}
