package adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import tab.MenuTab;
import tab.TabInfo;
import tab.TabItem;
import tab.TabViewHolder;

/**
 * Turns the home screen's routed tabs into tab items (view plus fragment) for the TabManager.
 */
public class HomePagerAdapter {

    private final List<TabItem> tabs = new ArrayList<>();

    /**
     * Replaces the current items with one per tab, in the same order.
     */
    public void setTabs(Context context, List<TabInfo<MenuTab>> tabInfoList) {
        tabs.clear();
        for (TabInfo<MenuTab> tabInfo : tabInfoList) {
            tabs.add(new TabViewHolder(context, tabInfo));
        }
    }

    public List<TabItem> getTabs() {
        return tabs;
    }

    /**
     * Drops the items, and with them their views and fragments.
     */
    public void release() {
        tabs.clear();
    }
}
