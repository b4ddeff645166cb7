/*
 * Stand-in for com.effective.android.panel.view.panel.IPanelView (PanelSwitchHelper library): a panel
 * that can take the soft keyboard's place.
 */
package com.effective.android.panel.view.panel;

public interface IPanelView {
}
