/*
 * Stand-in for com.effective.android.panel.interfaces.listener.OnEditFocusChangeListener
 * (PanelSwitchHelper library): told when an input field gains or loses focus.
 */
package com.effective.android.panel.interfaces.listener;

import android.view.View;

public interface OnEditFocusChangeListener {
    void onFocusChange(View view, boolean hasFocus);
}
