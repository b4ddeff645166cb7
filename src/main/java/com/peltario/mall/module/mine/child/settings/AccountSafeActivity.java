/*
 * Account-security screen with a white titled bar. Its delete row opens the delete-account route,
 * and the screen closes itself when an AccountDeletedEvent arrives.
 */
package com.peltario.mall.module.mine.child.settings;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import org.greenrobot.eventbus.Subscribe;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;

import event.AccountDeletedEvent;

import com.alibaba.android.arouter.launcher.ARouter;

import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/account/safe")
public class AccountSafeActivity extends BaseBarActivity {

    @Override
    public void requestData() {

    }

    @Override
    public void onRelease() {
        super.onRelease();
    }


    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_account_safe);
        setBarVisible(true);
        setTitle(getString(R.string.accountSafeTip));
        setLeftIcon(R.mipmap.img_back);
        setTitleColor(getResources().getColor(R.color.f303030));
        setBarBackgroundColor(getResources().getColor(R.color.white));
        // A static method reference is enough here because this navigation needs no activity
        // state.
        setClickListenerById(R.id.tvDelete, AccountSafeActivity::onDeleteAccountClick);
    }


    public static void onDeleteAccountClick(View v) {
        ARouter.getInstance().build("/account/delete").navigation();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * DeleteAccountActivity posts this event in its success callback, so this screen finishes on
     * the main thread instead of staying on the back stack.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteAccountEvent(AccountDeletedEvent event) {
        finish();
    }
}
