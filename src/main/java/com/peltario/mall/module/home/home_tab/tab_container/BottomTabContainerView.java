/*
 * Hosts a bottom tab bar together with the frame that holds the page for the chosen tab. The
 * constructor inflates the layout and caches both child views. addTab appends a tab view at equal
 * width and wires its click to the listener, and a true answer from the listener makes
 * setSelectedItem recolor and flag every tab. Which page is shown is left to the caller; this view
 * only reports clicks and draws the selected state.
 */
package com.peltario.mall.module.home.home_tab.tab_container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.peltario.mall.R;

import util.ViewFinder;

public class BottomTabContainerView extends LinearLayout implements TabContainer {

    /**
     * Null until set; while it is null, tab clicks do nothing.
     */
    public ItemClickListener itemClickListener;
    public FrameLayout fragmentContainer;
    public LinearLayout tabLayout;

    public BottomTabContainerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTabContainerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    public final void initView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        setContentView(R.layout.view_bottom_tab_container);
    }

    @Override
    public int getFragmentContainerId() {
        return fragmentContainer.getId();
    }

    @Override
    public int getSize() {
        return tabLayout.getChildCount();
    }

    @Override
    public void clearTabs() {
        tabLayout.removeAllViews();
    }

    /**
     * Inflates into this view itself, so both lookups below succeed only if the layout defines
     * fragment_container and tab_layout; every other method relies on those two fields.
     */
    public void setContentView(@LayoutRes int resource) {
        LayoutInflater.from(getContext()).inflate(resource, this, true);
        fragmentContainer = findViewById(R.id.fragment_container);
        tabLayout = findViewById(R.id.tab_layout);
    }

    @Override
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void addTab(View tabView) {
        // Zero width with weight 1 splits the bar evenly, so with four tabs each gets a quarter of
        // the width.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        tabLayout.addView(tabView, layoutParams);
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is looked up at click time with indexOfChild rather than captured
                // when the tab is added.
                if (BottomTabContainerView.this.itemClickListener != null &&
                        BottomTabContainerView.this.itemClickListener.onItemClick(tabLayout.indexOfChild(tabView), tabView)) {
                    setSelectedItem(tabLayout.indexOfChild(tabView));
                }
            }
        });
    }

    @Override
    public void setSelectedItem(int index) {
        // Each tab must contain a tv1 text view. The chosen tab is disabled, so clicking it again
        // fires no click, and an index outside the range leaves every tab unselected.
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View tab = tabLayout.getChildAt(i);
            TextView tvView = ViewFinder.of(tab).findView(R.id.tv1);
            tvView.setTextColor(getContext().getResources().getColor(index == i ? R.color.blue_app : R.color.black_xiaohan));
            if (tab != null) {
                tab.setEnabled(index != i);
                tab.setSelected(index == i);
            }
        }
    }
}
