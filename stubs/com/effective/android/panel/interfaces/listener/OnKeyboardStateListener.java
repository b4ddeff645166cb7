/*
 * Stand-in for com.effective.android.panel.interfaces.listener.OnKeyboardStateListener
 * (PanelSwitchHelper library): told when the soft keyboard appears or goes, with its height in px.
 */
package com.effective.android.panel.interfaces.listener;

public interface OnKeyboardStateListener {
    void onKeyboardChange(boolean visible, int height);
}
