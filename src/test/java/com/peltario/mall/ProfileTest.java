/*
 * Robolectric tests that drive the profile screens against the shared MallServer from TestServer,
 * then check its MallState directly. Each test logs a new user in by issuing a server token and
 * writing it, with the user id, into AppState. It then opens an activity, polls with Screens.until
 * until the server's answer has reached the views, and asserts both the views and the server-side
 * records. Every write the tests make to the state holds the state's monitor. The helpers shown
 * and find search all open windows, popups included, for the views the gift flow needs.
 */
package com.peltario.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peltario.mall.entity.UserProfileEntity;
import com.peltario.mall.module.mine.child.point.PointRecordActivity;
import com.peltario.mall.module.mine.child.profile.MineProfileActivity;
import com.peltario.mall.module.mine.child.profile.MineProfileDetailActivity;
import com.peltario.mall.module.mine.child.profile.ModifyNicknameActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.core.AppState;
import app.mine2.ProfilePrivacyPresenter;
import app.mine2.ProfilePrivacyView;
import mallserver.InboxData;
import mallserver.MallServer;
import mallserver.MallState;
import mallserver.WalletData;

/** Editing my profile, the public profile with privacy and gifting 缘钻, the 缘钻 ledger. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowClassUtils.class)
public class ProfileTest {
    /**
     * One server for the whole class, so users created by one test stay in its state for later
     * tests; each test uses its own mobile numbers.
     */
    static MallServer server;
    Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        // TestServer.get() is called again inside the static helpers, so they reach the same
        // server as this field.
        server = TestServer.get();
    }

    @Before
    public void reset() {
        // Each test starts from the guest app state that Screens.guest() sets up; login() then
        // replaces the token and user id.
        app = Screens.guest();
    }

    /** A fresh user, logged in on the app as the login screen leaves it. */
    static MallState.User login(String mobile) throws Exception {
        // Creates the user first, then issues a token for it under the state's lock, and writes
        // the token with the "Bearer " prefix and the user id into AppState, the way the app's
        // requests expect them.
        MallState.User user = fresh(mobile);
        String token;
        synchronized (TestServer.get().state()) {
            token = TestServer.get().state().issueToken(user);
        }
        AppState.getInstance().setToken("Bearer " + token);
        AppState.getInstance().setUserId(user.id);
        return user;
    }

    static MallState.User fresh(String mobile) throws Exception {
        // createUser runs under the state's monitor so it does not interleave with the server
        // handling requests on the same state.
        MallState state = TestServer.get().state();
        synchronized (state) {
            return state.createUser(mobile);
        }
    }

    /**
     * The shown view with this id in the newest window that has one (activities and popups). It
     * walks the tree itself: the popup library's decor does not pass findViewById on.
     */
    @SuppressWarnings("unchecked")
    static <T extends View> T shown(int id) throws Exception {
        // A later window's match overwrites an earlier one, so the result comes from the last
        // window in Screens.windows() order that holds a shown view with this id, or is null when
        // none does.
        View found = null;
        for (View root : Screens.windows()) {
            View view = find(root, id);
            found = view != null ? view : found;
        }
        return (T) found;
    }

    static View find(View view, int id) {
        // A hidden view prunes its whole subtree, so a match inside a hidden container is never
        // returned even if its own visibility is VISIBLE.
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        // Depth-first in child order: the first shown match wins.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(Activity activity, int id) {
        // Throws if the id is missing or is not a TextView, which fails the calling test.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean showsText(String text) {
        // Exceptions become false so the check can be polled inside Screens.until without ending
        // the wait early.
        try {
            return Screens.texts().contains(text);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The nickname goes to review as a pending name while the live one stays; sex and avatar, by
     * contrast, are saved on the user at once.
     */
    @Test
    public void nicknameGoesToReviewAndProfileSavesSexAndAvatar() throws Exception {
        MallState.User user = login("13800004801");
        String oldName = user.nickname;
        ModifyNicknameActivity modify = Robolectric.buildActivity(ModifyNicknameActivity.class).setup().get();
        EditText edit = modify.findViewById(R.id.edit_nickname);
        assertTrue(Screens.until(() -> oldName.equals(edit.getText().toString())));
        // The trailing space is trimmed: the pending name becomes "幸运星".
        edit.setText("幸运星 ");
        assertTrue(Screens.tap("保存"));
        assertTrue(Screens.until(modify::isFinishing));
        assertEquals("资料已提交审核，请稍后查看", ShadowToast.getTextOfLatestToast());
        assertEquals("幸运星", server.state().wallet.profile(user).pendingNickname);
        assertEquals(oldName, user.nickname);

        MineProfileActivity profile = Robolectric.buildActivity(MineProfileActivity.class).setup().get();
        // The old name stays on the profile with an audit badge and hint until review ends.
        assertTrue(Screens.until(() -> profile.findViewById(R.id.tv_nickname_audit_status).isShown()));
        assertEquals(app.getString(R.string.modifying_nickname_tips), text(profile, R.id.tv_nickname_audit_desc));
        assertEquals(oldName, text(profile, R.id.tv_nickname));
        assertEquals(user.mobile, text(profile, R.id.tv_mobile));
        assertEquals("保密", text(profile, R.id.tv_sex));

        // The sex wheel starts on 男; confirming saves it at once.
        profile.findViewById(R.id.tv_sex).performClick();
        // Both the sex wheel here and the photo sheet below are popups, so each needs a settle
        // before its button can be tapped by text.
        Screens.settle();
        assertTrue(Screens.tap("确定"));
        assertTrue(Screens.until(() -> user.gender == 1));
        assertEquals("男", text(profile, R.id.tv_sex));

        // A camera photo is uploaded as the new avatar.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permissions are granted before the tap so the avatar sheet's photo option can go
        // straight on to the camera.
        profile.findViewById(R.id.layout_avatar).performClick();
        Screens.settle();
        assertTrue(Screens.tap("拍照"));
        ShadowActivity.IntentForResult capture = shadowOf(profile).getNextStartedActivityForResult();
        assertNotNull(capture);
        // An 8×8 bitmap in the "data" extra plays the camera thumbnail; the app uploads it and the
        // server names the file img/avatar/<id>-….
        shadowOf(profile).receiveResult(capture.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        assertTrue(Screens.until(() -> user.avatar.startsWith("img/avatar/" + user.id + "-")));
        // The avatar upload leaves the sex saved earlier unchanged.
        assertEquals(1, user.gender);
    }

    /**
     * Sixteen characters exceed the 15-character limit: the hint shows as soon as the text is set,
     * and saving is refused with a toast before any request changes the user.
     */
    @Test
    public void nicknameRulesTooLongIsRefusedAndReviewLocksEditing() throws Exception {
        MallState.User user = login("13800004802");
        ModifyNicknameActivity modify = Robolectric.buildActivity(ModifyNicknameActivity.class).setup().get();
        EditText edit = modify.findViewById(R.id.edit_nickname);
        assertTrue(Screens.until(() -> user.nickname.equals(edit.getText().toString())));
        edit.setText("一二三四五六七八九十一二三四五六");
        assertEquals(app.getString(R.string.str_nickname_too_long_hint), text(modify, R.id.tv_edit_hint));
        Screens.tap("保存");
        Screens.settle();
        assertEquals("昵称字符数控制在15字哦~", ShadowToast.getTextOfLatestToast());
        assertEquals(0, user.nicknameAuditStatus);

        // While a name is in review the field is locked and saving is gone.
        synchronized (server.state()) {
            // A pending review is set directly in the state, as if an earlier rename were waiting,
            // before a new screen loads the profile.
            user.nicknameAuditStatus = 1;
            server.state().wallet.profile(user).pendingNickname = "审核中的名字";
        }
        ModifyNicknameActivity locked = Robolectric.buildActivity(ModifyNicknameActivity.class).setup().get();
        EditText lockedEdit = locked.findViewById(R.id.edit_nickname);
        assertTrue(Screens.until(() -> !lockedEdit.isEnabled()));
        assertEquals(app.getString(R.string.str_update_nickname_hint), text(locked, R.id.tv_edit_hint));
        List<String> lockedTexts = new ArrayList<>();
        // Texts are collected from this activity's decor only, so a 保存 in another open window does
        // not count.
        Screens.collect(locked.getWindow().getDecorView(), lockedTexts);
        assertFalse(lockedTexts.contains("保存"));
    }

    /** A user with one won draw, another proxy user viewing them. */
    static MallState.User owner(String mobile) throws Exception {
        // Sets the level badge fields and enters the user in the first period from the state's
        // periods map, then marks that entry drawn and won; the profile's share count of 1 comes
        // from this record.
        MallState.User owner = fresh(mobile);
        synchronized (server.state()) {
            owner.level = 2;
            owner.tag = "img/level/tag_2.png";
            owner.circle = "img/level/circle_2.png";
            String periodId = server.state().periods.keySet().iterator().next();
            InboxData.DrawRecord won = server.state().inbox.enter(owner, periodId, 2);
            won.drawn = true;
            won.won = true;
        }
        return owner;
    }

    static MineProfileDetailActivity openProfile(MallState.User owner) {
        // The profile to show is chosen by the "userId" extra, which here is the owner, not the
        // logged-in viewer.
        return Robolectric.buildActivity(MineProfileDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MineProfileDetailActivity.class)
                        .putExtra("userId", owner.id)).setup().get();
    }

    /** Taps 赠送, types the amount and confirms both popups. */
    static void gift(MineProfileDetailActivity detail, String amount) throws Exception {
        // Two settles let the amount popup open before shown() looks for its views across all
        // windows.
        detail.findViewById(R.id.tv_send_cowry).performClick();
        Screens.settle();
        Screens.settle();
        EditText input = shown(R.id.et_amount);
        input.setText(amount);
        ((View) shown(R.id.tv_confirm)).performClick();
        // For amount "30" the confirmation popup's title reads "赠送数量：30缘钻"; waiting for it means
        // the first popup was accepted.
        String title = "赠送数量：" + amount + "缘钻";
        assertTrue(Screens.until(() -> showsText(title)));
        assertTrue(Screens.tap(RuntimeEnvironment.getApplication().getString(R.string.str_confirm)));
        // Callers check the outcome after these settles, through the toast and the server's
        // wallets.
        Screens.settle();
        Screens.settle();
    }

    /**
     * A proxy viewer with 100 shells gives 30: the viewer keeps 70, the owner gets 30, and the
     * owner's plusBeikeSum records 30. The owner's own action layout stays hidden for a viewer.
     */
    @Test
    public void proxyGiftsShellsOnAnotherUsersProfile() throws Exception {
        MallState.User owner = owner("13800004903");
        MallState.User viewer = login("13800004904");
        synchronized (server.state()) {
            // The gift button depends on the viewer's proxyUser flag, which is set here before the
            // profile opens.
            viewer.proxyUser = true;
            server.state().inbox.wallet(viewer).shells = 100;
        }
        MineProfileDetailActivity detail = openProfile(owner);
        assertTrue(Screens.until(() -> owner.nickname.equals(text(detail, R.id.tv_user_name))));
        assertEquals("1", text(detail, R.id.tv_share_count));
        assertTrue(Screens.until(() -> detail.findViewById(R.id.tv_send_cowry).isShown()));
        assertFalse(detail.findViewById(R.id.layout_action).isShown());

        gift(detail, "30");
        assertTrue(Screens.until(() -> "赠送成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(70, server.state().inbox.wallet(viewer).shells);
        assertEquals(30, server.state().inbox.wallet(owner).shells);
        assertEquals(30, server.state().wallet.profile(owner).plusBeikeSum);

        // The giver's 缘钻 ledger shows the gift; without the extra the header reads /personal/fund.
        PointRecordActivity ledger = Robolectric.buildActivity(PointRecordActivity.class).setup().get();
        assertTrue(Screens.until(() -> showsText("赠送给" + owner.nickname)));
        assertTrue(Screens.texts().toString(), showsText("-30"));
        // The ledger's header shows the balance left after the gift, 100 − 30 = 70.
        assertTrue(Screens.until(() -> showsText("70")));
        ledger.finish();
    }

    /**
     * Asking 50 with only 20 shells fails without moving any shells or writing a ledger entry; a
     * viewer without the proxy flag gets no gift button.
     */
    @Test
    public void giftingNeedsAProxyAndEnoughShells() throws Exception {
        MallState.User owner = owner("13800004905");
        MallState.User viewer = login("13800004906");
        synchronized (server.state()) {
            viewer.proxyUser = true;
            server.state().inbox.wallet(viewer).shells = 20;
        }
        MineProfileDetailActivity detail = openProfile(owner);
        assertTrue(Screens.until(() -> detail.findViewById(R.id.tv_send_cowry).isShown()));
        gift(detail, "50");
        assertFalse("赠送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(20, server.state().inbox.wallet(viewer).shells);
        assertEquals(0, server.state().inbox.wallet(owner).shells);
        assertTrue(server.state().wallet.shellLedgerOf(viewer).isEmpty());

        // A viewer who is no proxy gets no gift button.
        login("13800004907");
        // login() gives AppState a new user, so this profile is fetched as a viewer who is not a
        // proxy.
        MineProfileDetailActivity plain = openProfile(owner);
        assertTrue(Screens.until(() -> owner.nickname.equals(text(plain, R.id.tv_user_name))));
        // An extra settle before asserting the button is hidden, so a button that appears late
        // would still fail the test.
        Screens.settle();
        assertFalse(plain.findViewById(R.id.tv_send_cowry).isShown());
    }

    @Test
    public void privacySettingsHideSectionsFromOthers() throws Exception {
        // The owner logs in directly, without a new user, so the privacy flags are saved on the
        // owner.
        MallState.User owner = owner("13800004908");
        synchronized (server.state()) {
            AppState.getInstance().setToken("Bearer " + server.state().issueToken(owner));
            AppState.getInstance().setUserId(owner.id);
        }
        // The privacy page has no screen of its own; its presenter saves the flags.
        ProfilePrivacyPresenter privacy = new ProfilePrivacyPresenter(new ProfilePrivacyView() {
            @Override
            public void showUserProfile(UserProfileEntity profile) {
            }
        });
        // Of the four flags only the second is 1; the test reads it back as isDrawHide while
        // isShareHide stays 0. The view callback is empty because only the server-side flags are
        // checked.
        privacy.updateDisplaySettings(0, 1, 0, 0);
        WalletData.Profile flags = server.state().wallet.profile(owner);
        assertTrue(Screens.until(() -> flags.isDrawHide == 1));
        assertEquals(0, flags.isShareHide);

        // Another user sees the 选时抽奖 tab as private.
        login("13800004910");
        // The profile is fetched as the other user, so the hidden tab shows the private notice
        // instead of its draws.
        MineProfileDetailActivity detail = openProfile(owner);
        assertTrue(Screens.until(() -> owner.nickname.equals(text(detail, R.id.tv_user_name))));
        assertTrue(Screens.tap("选时抽奖"));
        assertTrue(Screens.until(() -> showsText("该用户已将选时抽奖内容设为私密")));
    }
}
