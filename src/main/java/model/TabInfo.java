package model;

import androidx.fragment.app.Fragment;

import tab.TabItem;

/**
 * One tab added to the home TabManager: its tag, its fragment and the tab item that shows it.
 */
public class TabInfo {
    public String tag;
    public Fragment fragment;
    public TabItem item;

    public TabInfo(String tag, Fragment fragment, TabItem item) {
        this.tag = tag;
        this.fragment = fragment;
        this.item = item;
    }
}
