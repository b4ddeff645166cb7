/*
 * Settings screen with profile, address, policy, agreement and account rows plus a logout button.
 * initViews binds the rows and wires them to ARouter routes. It shows logout only when logged in
 * and the delete row only when AppState allows it. Logout shows a loading dialog and, after a
 * delay on the main-thread handler, clears the token, posts LogoutEvent, opens login, removes the
 * JPush alias and tag, and finishes. The screen also finishes on AccountDeletedEvent.
 */
package com.peltario.mall.module.mine.child.settings;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;

import navigation.NavigationCallback;

import event.AccountDeletedEvent;
import event.LogoutEvent;

import app.core.AppState;
import app.core.WebUrls;

import java.util.HashSet;
import java.util.Set;

import com.alibaba.android.arouter.launcher.ARouter;

import mvp.InjectPresenter;

import org.greenrobot.eventbus.ThreadMode;

import dialog.LoadingDialog;

import app.mine2.PlaceholderPresenter;
import app.mine2.PlaceholderView;

@Route(path = "/mine/settings")
public class SettingsActivity extends BaseBarActivity implements PlaceholderView {

    @InjectPresenter
    public PlaceholderPresenter presenter = new PlaceholderPresenter(this);

    public ConstraintLayout avatarLayout;
    public TextView nicknameText;
    public AppCompatImageView avatarArrow;
    public View avatarDivider;
    public ConstraintLayout addressLayout;
    public TextView phoneText;
    public AppCompatImageView phoneArrow;
    public TextView phoneValue;
    public View phoneDivider;
    public ConstraintLayout addressRow;
    public TextView addressText;
    public TextView logoutButton;

    @Override
    public void requestData() {
        // The version label is filled with a fixed literal rather than read from the package.
        TextView appVersion = findView(R.id.app_version);
        appVersion.setText("1.0.0");
    }


    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_settings);
        setTitle(getString(R.string.settings));
        setLeftIcon(R.mipmap.img_back);
        setTitleColor(getResources().getColor(R.color.f303030));
        setBarBackgroundColor(getResources().getColor(R.color.white));
        avatarLayout = findView(R.id.cl_1);
        nicknameText = findView(R.id.tv_nickname);
        avatarArrow = findView(R.id.img_1);
        avatarDivider = findView(R.id.divider_1);
        addressLayout = findView(R.id.cl_2);
        phoneText = findView(R.id.tv_phone_label);
        phoneArrow = findView(R.id.img_2);
        phoneValue = findView(R.id.tv_phone);
        phoneDivider = findView(R.id.divider_2);
        addressRow = findView(R.id.cl_address);
        addressText = findView(R.id.tv_address);
        logoutButton = findView(R.id.tv_logout);
        // Checked once at setup, and this class does not change the button's visibility again.
        if (AppState.getInstance().isLoggedIn()) {
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            logoutButton.setVisibility(View.GONE);
        }
        avatarLayout.setOnClickListener(SettingsActivity::onProfileClick);
        addressLayout.setOnClickListener(SettingsActivity::onAvatarClick);
        addressRow.setOnClickListener(this::openAddressList);
        logoutButton.setOnClickListener(this::logout);

        setClickListenerById(R.id.cl_5, this::openPrivacyPolicy);
        setClickListenerById(R.id.cl_4, this::openUserAgreement);
        // When hidden, both the row and its divider go and no click listener is attached;
        // otherwise the row opens the account-security screen.
        if (!AppState.getInstance().isShowDeleteAccount()) {
            setVisibleById(R.id.tvDelete, false);
            setVisibleById(R.id.divider_delete, false);
        } else {
            setClickListenerById(R.id.tvDelete, this::openAccountSafe);
        }
    }


    public static void onAvatarClick(View v) {

    }

    public static void onProfileClick(View v) {

    }

    private void openAddressList(View v) {
        // isSelect is passed as false to the address-list route, and the NavigationCallback
        // receives the routing result.
        ARouter.getInstance().build("/address/list")
                .withBoolean("isSelect", false)
                .navigation(getHostActivity(), new NavigationCallback());
    }

    /**
     * Created on the thread that constructs the activity, the main thread, so the delayed logout
     * work runs on the UI thread.
     */
    public Handler handler = new Handler();

    /**
     * Runs from the logout button, and the dialog stays up for the 2000 ms delay before the
     * session steps run.
     */
    private void logout(View v) {
        LoadingDialog.show(this);
        // Clears the session after a short delay while the loading dialog is shown
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Order matters: the token is cleared before LogoutEvent is posted so subscribers
                // see a logged-out state, and the login route opens before this screen finishes.
                AppState.getInstance().setToken("");
                EventBus.getDefault().post(new LogoutEvent());
                LoadingDialog.dismiss();
                ARouter.getInstance().build("/login/login").navigation();

                // 1 and 2 are JPush request sequence numbers that tell the alias and tag results
                // apart, and only the user_all tag is removed.
                JPushInterface.deleteAlias(SettingsActivity.this, 1);
                Set<String> tags = new HashSet<>();
                tags.add("user_all");
                JPushInterface.deleteTags(SettingsActivity.this, 2, tags);
                finish();
            }
        }, 2000);

    }

    private void openPrivacyPolicy(View v) {
        // Both policy rows reuse the generic web route, passing the page URL and a localized
        // title.
        ARouter.getInstance().build("/web/view")
                .withString("url", WebUrls.privacyAgreeUrl)
                .withString("title", getString(R.string.privacyCollect))
                .navigation();
    }

    private void openUserAgreement(View v) {
        ARouter.getInstance().build("/web/view")
                .withString("url", WebUrls.serviceAgreeUrl)
                .withString("title", getString(R.string.userAgreement))
                .navigation();
    }

    private void openAccountSafe(View v) {
        // This is the route AccountSafeActivity is registered under.
        ARouter.getInstance().build("/account/safe")
                .navigation(getHostActivity(), new NavigationCallback());
    }

    @Override
    public void onRelease() {
        super.onRelease();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Closes settings once DeleteAccountActivity reports a deletion, so Back does not return to a
     * signed-out settings screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteAccountEvent(AccountDeletedEvent event) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(this);
    }
}
