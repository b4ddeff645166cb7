/*
 * Contract between a tab bar view and the code that maps its tabs to pages.
 */
package com.peltario.mall.module.home.home_tab.tab_container;

import android.view.View;

public interface TabContainer {

    void addTab(View tabView);

    interface ItemClickListener {
        /**
         * Return true to have the clicked tab drawn as selected.
         */
        boolean onItemClick(int position, View view);
    }

    int getFragmentContainerId();

    void setItemClickListener(ItemClickListener itemClickListener);

    void setSelectedItem(int index);

    int getSize();

    void clearTabs();
}
