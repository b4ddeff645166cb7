/*
 * Stand-in for com.effective.android.panel.interfaces.listener.OnPanelChangeListener
 * (PanelSwitchHelper library, not served here): told when the input area switches between the soft
 * keyboard, a panel and nothing.
 */
package com.effective.android.panel.interfaces.listener;

import com.effective.android.panel.view.panel.IPanelView;

public interface OnPanelChangeListener {

    void onKeyboard();

    void onNone();

    void onPanel(IPanelView panel);

    void onPanelSizeChange(IPanelView panel, boolean portrait, int oldWidth, int oldHeight, int width, int height);
}
