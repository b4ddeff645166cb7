/*
 * Keeps a list of tab records, each pairing a tag, a fragment and a tab item, in the same order as
 * the views handed to the TabContainer, and switches pages with FragmentManager transactions.
 * addTab feeds both the list and the container. selectTab finds or adds the target fragment, hides
 * the others, and then updates the container and every tab item's selected state. Clicks from the
 * container pass through an optional listener whose answer decides whether the selection is drawn;
 * the click path shown here never calls selectTab itself.
 */
package com.peltario.mall.module.home.home_tab.tab_container;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.peltario.mall.module.message.MessageFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import util.BundleBuilder;
import util.ListUtils;
import util.ReflectUtils;
import util.StringUtils;

import tab.TabItem;

import model.TabInfo;

public class TabManager {

    public FragmentActivity activity;
    public Fragment currentFragment;
    public TabContainer tabContainer;
    public List<TabInfo> tabInfos;
    public TabContainer.ItemClickListener itemClickListener;
    /**
     * Set only by selectTab, and only after a target fragment has been found.
     */
    public int currentIndex;

    public TabManager(FragmentActivity fragmentActivity, TabContainer tabContainer) {
        this.activity = fragmentActivity;
        this.tabContainer = tabContainer;
        // Registered once here, so a listener set later through setItemClickListener still takes
        // effect by way of onItemClick.
        this.tabContainer.setItemClickListener(this::onItemClick);
        initTabs();
    }

    private boolean onItemClick(int index, View view) {
        return itemClickListener != null ? itemClickListener.onItemClick(index, view) : true;
    }

    /**
     * An empty pattern never matches, and an exact string match wins before any regex is compiled.
     * Otherwise find accepts a match anywhere in the text, so the pattern "home" matches
     * "home_tab".
     */
    public static boolean matches(String pattern, String text) {
        if (StringUtils.isEmpty(pattern)) {
            return false;
        } else if (pattern.equals(text)) {
            return true;
        }
        return Pattern.compile(pattern).matcher(text).find();
    }

    public void addTab(TabItem tabItem) {
        Fragment fragment = tabItem.getFragment();
        // Items without a fragment are skipped for both the list and the container, which keeps
        // list indexes equal to tab view indexes.
        if (fragment == null) {
            return;
        }
        tabInfos.add(new TabInfo(tabItem.getTag(), fragment, tabItem));
        tabContainer.addTab(tabItem.getView());
    }


    public void addTabs(List<TabItem> tabItemList) {
        if (tabItemList == null) {
            return;
        }
        for (TabItem tabItem : tabItemList) {
            addTab(tabItem);
        }
    }

    public void removeAllTabs() {
        tabContainer.clearTabs();
        tabInfos.clear();
        // Removes every added fragment of the activity's manager, not only the tab fragments.
        // Allowing state loss lets this run even after the activity has saved its state.
        FragmentManager fm = activity.getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        int size = fragments != null ? fragments.size() : 0;
        if (size == 0) {
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isAdded()) {
                transaction.remove(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    public int indexOfTab(String tag) {
        if (StringUtils.isEmpty(tag)) {
            return -1;
        }
        return ListUtils.indexOf(tabInfos, tag, new ListUtils.Comparer<TabInfo, String>() {
            @Override
            public boolean compare(TabInfo tabInfo, String tag) {
                return String.valueOf(tag).equals(tabInfo.tag);
            }
        });
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public Fragment getFragment(int index) {
        if (index < 0 || index >= tabInfos.size()) {
            return null;
        }
        return tabInfos.get(index).fragment;
    }

    public MessageFragment getMessageFragment() {
        for (int i = 0; i < tabInfos.size(); i++) {
            if (tabInfos.get(i).fragment instanceof MessageFragment) {
                return (MessageFragment) tabInfos.get(i).fragment;
            }
        }
        return null;
    }

    public List<TabInfo> getTabInfos() {
        return tabInfos;
    }

    public TabItem getTabItem(int index) {
        if (index < 0 || index >= tabInfos.size()) {
            return null;
        }
        return tabInfos.get(index).item;
    }

    public String getTabTag(int index) {
        if (index < 0 || index >= tabInfos.size()) {
            return "";
        }
        return tabInfos.get(index).tag;
    }

    public final void initTabs() {
        tabInfos = new ArrayList<>();
    }

    public void setItemClickListener(TabContainer.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void selectTab(int index, Bundle bundle) {
        if (tabContainer.getSize() == 0) {
            return;
        }
        // Out-of-range indexes fall back to the first tab. With five tabs, both -1 (an unknown tag
        // passed through selectTabByTag) and 5 select index 0.
        if (index < 0 || index >= tabContainer.getSize()) {
            index = 0;
        }
        String tag = getTabTag(index);
        FragmentManager manager = activity.getSupportFragmentManager();
        // A fragment already registered under the tag, such as one restored after the activity is
        // recreated, is reused. Only when none exists is the stored fragment used and later added.
        Fragment targetFragment = manager.findFragmentByTag(tag);
        boolean isNewTab = false;
        if (targetFragment == null) {
            targetFragment = getFragment(index);
            isNewTab = true;
        }
        if (targetFragment == null) {
            return;
        }
        currentIndex = index;
        currentFragment = targetFragment;
        FragmentTransaction transaction = manager.beginTransaction();
        List<Fragment> fragments = manager.getFragments();
        if (fragments != null && fragments.size() > 0) {
            // Hides every other fragment in the manager, whether it belongs to a tab or not.
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment != targetFragment) {
                    transaction.hide(fragment);
                }
            }
        }
        if (bundle != null) {
            // Reads the framework's private mIndex field by reflection, counting a missing value
            // as -1. Arguments are merged only when the value is negative: existing arguments are
            // copied first, and keys from the new bundle then override them.
            Integer mIndex = (Integer) ReflectUtils.getField(Fragment.class, targetFragment, "mIndex");
            boolean isCreated = (mIndex != null ? mIndex : -1) >= 0;
            if (!isCreated) {
                Bundle newBundle = targetFragment.getArguments() != null
                        ? BundleBuilder.of(new Bundle(targetFragment.getArguments())).putAll(bundle).build() : bundle;
                targetFragment.setArguments(newBundle);
            }
        }
        // Adding the fragment under its tab tag is what lets findFragmentByTag above find it on
        // the next call.
        if (isNewTab && !targetFragment.isAdded()) {
            transaction.add(tabContainer.getFragmentContainerId(), targetFragment, getTabTag(index));
        } else {
            transaction.show(targetFragment);
        }
        transaction.commitAllowingStateLoss();
        tabContainer.setSelectedItem(index);
        // Tab items track selection separately from the container's views, so both have to be
        // updated.
        for (int i = 0; i < tabInfos.size(); i++) {
            getTabItem(i).setSelected(i == index);
        }
    }


    /**
     * An index of -1 means the tab is looked up by tag; any other index is used as given and the
     * tag is ignored.
     */
    public void selectTabByTag(String tag, Bundle bundle, int index) {
        index = index == -1 ? indexOfTab(tag) : index;
        selectTab(index, bundle);
    }
}
