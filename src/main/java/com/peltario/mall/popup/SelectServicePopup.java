/*
 * Offers three choices: the contact route, the chat room, and cancel. Each handler dismisses the
 * popup after it acts.
 */
package com.peltario.mall.popup;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.core.AppState;

import com.peltario.mall.R;

import navigation.NavigationCallback;

import com.alibaba.android.arouter.launcher.ARouter;

import razerdp.basepopup.BasePopupWindow;

public class SelectServicePopup extends BasePopupWindow {

    public FragmentActivity activity;

    public SelectServicePopup(FragmentActivity activity) {
        super(activity);
        setContentView(R.layout.popup_select_service_);

        this.activity = activity;
        // The contact route navigates without a context or callback.
        getContentView().findViewById(R.id.tvContact).setOnClickListener(v -> onContactClick(v));
        getContentView().findViewById(R.id.tvChat).setOnClickListener(v -> onChatClick(activity, v));
        getContentView().findViewById(R.id.tvCancel).setOnClickListener(v -> onCancelClick(v));
    }

    private void onContactClick(View v) {
        ARouter.getInstance().build("/mine/contact")
                .navigation();
        dismiss();
    }

    /**
     * The chat room needs a logged-in user, so a logged-out user goes to the login route instead.
     * The room opens with chatType 1, using the activity and a NavigationCallback.
     */
    private void onChatClick(FragmentActivity activity, View view) {
        if (AppState.getInstance().isLoggedIn()) {
            ARouter.getInstance().build("/chat/room")
                    .withInt("chatType", 1)
                    .navigation(activity, new NavigationCallback());
        } else {
            ARouter.getInstance().build("/login/login")
                    .navigation();
        }
        dismiss();
    }

    /**
     * Cancel only closes the popup.
     */
    private void onCancelClick(View view) {
        dismiss();
    }
}
