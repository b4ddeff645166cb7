/*
 * Confirms and carries out account deletion. The delete button opens a centred confirmation popup.
 * Confirming calls the presenter's loadAuthStatus and dismisses the popup, and the presenter's
 * onAuthStatusLoaded callback then shows a toast, clears the stored token, posts
 * AccountDeletedEvent, opens login and finishes. Cancelling only dismisses the popup.
 */
package com.peltario.mall.module.mine.child.settings;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.popup.SystemMessageWithTitlePopup;

import event.AccountDeletedEvent;

import app.core.AppState;

import com.alibaba.android.arouter.launcher.ARouter;

import mvp.InjectPresenter;

import util.ToastUtils;

import app.mine2.AuthStatusPresenter;
import app.mine2.AuthStatusView;

@Route(path = "/account/delete")
public class DeleteAccountActivity extends BaseBarActivity implements AuthStatusView {

    @InjectPresenter
    public AuthStatusPresenter presenter = new AuthStatusPresenter(this);


    @Override
    public void requestData() {

    }


    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_delete_account);
        setBarVisible(true);
        setTitle(getString(R.string.deleteAccountTip));
        setLeftIcon(R.mipmap.img_back);
        setTitleColor(getResources().getColor(R.color.f303030));
        setBarBackgroundColor(getResources().getColor(R.color.white));
        setClickListenerById(R.id.tvOk, this::onDeleteClick);
    }


    private void onDeleteClick(View v) {
        showDeleteConfirmPopup();
    }


    public final void showDeleteConfirmPopup() {
        SystemMessageWithTitlePopup messagePopup = new SystemMessageWithTitlePopup(getHostActivity());
        // The popup is shown first, and its texts, sizes and listeners are set afterwards on the
        // same instance.
        messagePopup.setPopupGravity(Gravity.CENTER).showPopupWindow();
        messagePopup.setTitleText(getString(R.string.deleteAccountTips));
        messagePopup.setMessageText(getString(R.string.deleteAccountTip));
        messagePopup.setMessageTextSize(getResources().getDimensionPixelSize(R.dimen.font_15));
        messagePopup.setTitleTextSize(getResources().getDimensionPixelSize(R.dimen.font_title));
        // The lambdas capture messagePopup so each button dismisses the very popup it belongs to.
        messagePopup.setConfirmListener(v -> onConfirmDelete(messagePopup, v));
        messagePopup.setCancelListener(v -> onCancelDelete(messagePopup, v));
    }


    private void onConfirmDelete(SystemMessageWithTitlePopup messagePopup, View v) {
        presenter.loadAuthStatus();//注销账号
        // The popup closes as soon as loadAuthStatus returns, and the outcome arrives later
        // through onAuthStatusLoaded.
        messagePopup.dismiss();
    }

    public static void onCancelDelete(SystemMessageWithTitlePopup messagePopup, View v) {
        messagePopup.dismiss();
    }

    @Override
    public void onAuthStatusLoaded() {
        ToastUtils.show(getString(R.string.accountDeleteSuc));
        // The token is cleared before the event is posted, so subscribers such as
        // AccountSafeActivity and SettingsActivity finish with the session already gone. This
        // screen then opens login and finishes too.
        AppState.getInstance().setToken("");
        EventBus.getDefault().post(new AccountDeletedEvent());
        ARouter.getInstance().build("/login/login").navigation();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
