/*
 * Shows the user's coupons in two swipeable tabs, each holding a MyCouponsListFragment. initViews
 * fills the tab titles, builds the MagicIndicator tab strip and then the ViewPager, in that order.
 * The navigator adapter reads tabTitles for its count and labels, so the titles must be in place
 * first. ViewPagerHelper.bind keeps the strip in step with swipes, and taps on a title go through
 * selectTab.
 */
package com.peltario.mall.module.product.order;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.EnableCouponsEntity;
import com.peltario.mall.module.product.order.fragment.MyCouponsListFragment;

import java.util.ArrayList;
import java.util.List;

import util.DensityUtils;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 我的优惠券列表
 */
@Route(path = "/mine/coupons/list")
public class MyCouponsListActivity extends BaseBarActivity {
    /**
     * Adjust mode lets the tab titles share the strip's width instead of scrolling.
     */
    public CommonNavigator navigator;
    public int selectedIndex;
    public MagicIndicator indicator;
    public ViewPager viewPager;

    public List<EnableCouponsEntity> couponList = new ArrayList<>();
    public List<String> tabTitles = new ArrayList<>();
    public List<Fragment> fragments = new ArrayList<>();

    public MyCouponsListFragment firstTabFragment, secondTabFragment;

    @Override
    public void requestData() {

    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_coupons_list);
        setBarVisible(true);
        setTitle(getString(R.string.mine_coupons));
        indicator = findView(R.id.coupon_tab);
        viewPager = findView(R.id.view_pager);
        initTitles();
        initIndicator();
        initPager();
    }

    public final void initIndicator() {
        navigator = new CommonNavigator(this);
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // This local variable shadows the indicator field, so the field is untouched here.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setXOffset(DensityUtils.dp2px(8.0F));
                indicator.setYOffset(DensityUtils.dp2px(8.0F));
                indicator.setRoundRadius(context.getResources().getDimensionPixelOffset(R.dimen.ratio_32_dimen));
                indicator.setLineHeight(context.getResources().getDimensionPixelOffset(R.dimen.ratio_64_dimen));
                indicator.setColors(context.getResources().getColor(R.color.orange_text));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setNormalColor(getResources().getColor(R.color.colorBlack));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.ratio_28_dimen));
                titleView.setSelectedColor(getResources().getColor(R.color.orange_red_text));
                titleView.setText(tabTitles.get(index));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectTab(index);
                    }
                });
                return titleView;
            }
        });
        indicator.setNavigator(navigator);
        ViewPagerHelper.bind(indicator, viewPager);
    }

    public final void initTitles() {
        // The title order must match the fragment order in initPager: index 0 pairs with the "0"
        // fragment and index 1 with the "1" fragment.
        tabTitles.add(getString(R.string.mine_coupons_available));
        tabTitles.add(getString(R.string.mine_coupons_used));
    }

    public final void initPager() {
        // The argument strings "0" and "1" tie each fragment to its tab; the pairing depends on
        // the order of the adds below.
        firstTabFragment = MyCouponsListFragment.newInstance("0");
        secondTabFragment = MyCouponsListFragment.newInstance("1");
        fragments.add(firstTabFragment);
        fragments.add(secondTabFragment);
        CouponsPagerAdapter adapter = new CouponsPagerAdapter(getSupportFragmentManager(), fragments);
        // With only two pages, a limit of 2 keeps both fragments alive while swiping between them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    public void selectTab(int position) {
        // The index is stored before switching pages; bind then moves the indicator to match the
        // page.
        this.selectedIndex = position;
        this.viewPager.setCurrentItem(position);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static class CouponsPagerAdapter extends FragmentPagerAdapter {
        public List<Fragment> fragments;

        public CouponsPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
            super(fragmentManager);
            // Keeps a reference to the activity's list rather than a copy, so getItem and getCount
            // read that same list.
            this.fragments = fragments;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        }

        @Override
        public Fragment getItem(int position) {
            // Positions map directly onto the list; 0 returns the first fragment added in
            // initPager.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
