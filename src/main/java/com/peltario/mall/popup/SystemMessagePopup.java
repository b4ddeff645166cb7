/*
 * Shows a message popup with a title and two buttons whose texts and listeners the caller sets
 * after construction. Cancel dismisses by default; confirm does nothing until setConfirmListener
 * is called.
 */
package com.peltario.mall.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.peltario.mall.R;

import razerdp.basepopup.BasePopupWindow;

public class SystemMessagePopup extends BasePopupWindow {
    public TextView confirmView;
    public TextView titleView;
    public TextView cancelView;

    public SystemMessagePopup(Context context) {
        super(context);
        setContentView(R.layout.popup_send_message);
        titleView = findViewById(R.id.tv_title);
        confirmView = findViewById(R.id.tv_confirm);
        cancelView = findViewById(R.id.tv_cancel);
        getContentView().findViewById(R.id.tv_cancel).setOnClickListener(this::onCancelClick);
    }

    /**
     * Replaces the default dismiss, so the given listener must close the popup itself.
     */
    public void setCancelListener(View.OnClickListener listener) {
        getContentView().findViewById(R.id.tv_cancel).setOnClickListener(listener);
    }

    /**
     * No default handler exists on confirm, so this listener alone decides whether the popup
     * closes.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        getContentView().findViewById(R.id.tv_confirm).setOnClickListener(listener);
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    public void setCancelText(String text){
        cancelView.setText(text);
    }

    public void setConfirmText(String text){
        confirmView.setText(text);
    }

    public void setTitleText(String text){
        titleView.setText(text);
    }


}
