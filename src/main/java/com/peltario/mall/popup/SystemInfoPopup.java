/*
 * Shows an information popup with a title and a single action view, which showTwoButtons can swap
 * for a two-button row.
 */
package com.peltario.mall.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.peltario.mall.R;

import razerdp.basepopup.BasePopupWindow;

public class SystemInfoPopup extends BasePopupWindow {
    /**
     * Bound to tv_confirm, so setContentText and setContentClickListener both act on this one
     * view. No click handler is set by default, so nothing closes the popup until a caller adds
     * one.
     */
    public TextView contentView;
    public TextView titleView;

    public SystemInfoPopup(Context context) {
        super(context);
        setContentView(R.layout.popup_system_info);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_confirm);
    }

    public void setContentClickListener(View.OnClickListener listener){
        getContentView().findViewById(R.id.tv_confirm).setOnClickListener(listener);
    }

    public void setContentText(String text){
        contentView.setText(text);
    }
    public void setTitleText(String text){
        titleView.setText(text);
    }

    /**
     * Hides the single view and shows ll_two, whose tv_cancel and tv_agree get the given listeners
     * and texts. No dismiss is attached, so the listeners must close the popup if needed.
     */
    public void showTwoButtons(View.OnClickListener firstListener, View.OnClickListener secondListener,
                                String firstText,String secondText){
        contentView.setVisibility(View.GONE);
        findViewById(R.id.ll_two).setVisibility(View.VISIBLE);
        TextView first = findViewById(R.id.tv_cancel);
        first.setOnClickListener(firstListener);
        TextView second = findViewById(R.id.tv_agree);
        second.setOnClickListener(secondListener);
        first.setText(firstText);
        second.setText(secondText);
    }
}
