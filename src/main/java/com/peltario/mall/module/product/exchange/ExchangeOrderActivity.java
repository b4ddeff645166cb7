/*
 * Shows exchange orders in four tabs, all, pending shipment, pending receipt and completed, each
 * an ExchangeOrderListFragment created with its own status argument. initViews fills the titles
 * before the indicator reads them, then builds the fragments and pager, and ViewPagerHelper keeps
 * the MagicIndicator tabs and the ViewPager in step. An OrderStatusChangeEvent refreshes only the
 * all and pending-receipt tabs. Page views and tab switches are reported under fixed analytics
 * keys.
 */
package com.peltario.mall.module.product.exchange;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.greenrobot.eventbus.Subscribe;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.module.product.exchange.fragment.ExchangeOrderListFragment;
import com.peltario.mall.popup.SelectServicePopup;

import event.OrderStatusChangeEvent;

import java.util.ArrayList;
import java.util.List;

import mvp.InjectPresenter;

import util.DensityUtils;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.greenrobot.eventbus.ThreadMode;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import app.address.CodePresenter;
import app.address.CodeView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

@Route(path = "/exchange/order")
public class ExchangeOrderActivity extends BaseBarActivity implements CodeView {

    @InjectPresenter
    public CodePresenter presenter  = new CodePresenter(this);
    public MagicIndicator magicIndicator;
    public ViewPager viewPager;
    public CommonNavigator commonNavigator;

    /**
     * Index i of tabTitles labels index i of fragments, so both lists must keep the same order and
     * length.
     */
    public List<String> tabTitles = new ArrayList<>();
    public List<Fragment> fragments = new ArrayList<>();

    public ExchangeOrderListFragment allOrdersFragment;
    public ExchangeOrderListFragment toShipFragment;
    public ExchangeOrderListFragment toReceiveFragment;
    public ExchangeOrderListFragment toCommentFragment;

    /**
     * Only selectTab writes this, so swiping changes the page without updating it.
     */
    public int selectedIndex;

    @Override
    public void onRelease() {
        super.onRelease();

    }

    @Override
    public void requestData() {

      // The presenter request is sent and a page view is reported under this screen's analytics
      // key.
      presenter.sendCode();
      reportPageView("ym_duihuan",null);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.ac_exchange_order);
        setTitle(R.string.prize_order);
        // Puts the phone-service icon in the title bar; tapping it opens SelectServicePopup
        // anchored to the bottom.
        setRightIcon(false,R.mipmap.phoneservice, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SelectServicePopup(ExchangeOrderActivity.this).setPopupGravity(Gravity.BOTTOM).showPopupWindow();
            }
        });
        magicIndicator = findView(R.id.magic_indicator);
        viewPager = findView(R.id.viewpager);
        initTabTitles();
        initMagicIndicator();
        initViewPager();
    }

    /**
     * Left empty, so any message delivered here is dropped.
     */
    @Override
    public void showCodeMessage(String message) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public final void initMagicIndicator() {
        commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles across the full width instead of letting them scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // This counts titles rather than fragments, so tabs and pages line up only while
                // both lists have four entries.
                return tabTitles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setXOffset(DensityUtils.dp2px(4.f));
                int radius = context.getResources().getDimensionPixelOffset(R.dimen.radius_middle);
                indicator.setRoundRadius(radius);
                indicator.setLineHeight(context.getResources().getDimensionPixelOffset(R.dimen.line_height_xl));
                indicator.setColors(context.getResources().getColor(R.color.red));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.text_dark_gray));
                // COMPLEX_UNIT_PX is needed because the dimension is already in pixels; the
                // default sp unit would scale it a second time.
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimensionPixelSize(R.dimen.font_m));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.red));
                simplePagerTitleView.setText(tabTitles.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on a title switches pages through selectTab, which also records
                        // selectedIndex.
                        selectTab(index);
                    }
                });
                return simplePagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding forwards ViewPager scrolls and selections to the indicator, so swiping moves the
        // highlighted tab.
        ViewPagerHelper.bind(magicIndicator, viewPager);


    }

    /**
     * The order here fixes the tab order and must match the fragments added in initViewPager.
     */
    public final void initTabTitles() {
        tabTitles.add(getString(R.string.order_all));
        tabTitles.add(getString(R.string.order_status_pending_shipment));
        tabTitles.add(getString(R.string.order_status_pending_receipt));
        tabTitles.add(getString(R.string.order_status_completed));
    }

    public final void initViewPager() {

        // null and the strings "1" to "3" are the status arguments for the four tabs, in the same
        // order as tabTitles.
        allOrdersFragment = ExchangeOrderListFragment.newInstance(null);
        toShipFragment = ExchangeOrderListFragment.newInstance("1");
        toReceiveFragment = ExchangeOrderListFragment.newInstance("2");
        toCommentFragment = ExchangeOrderListFragment.newInstance("3");

        fragments.add(allOrdersFragment);
        fragments.add(toShipFragment);
        fragments.add(toReceiveFragment);
        fragments.add(toCommentFragment);

        FragmentPagerAdapter adapter = new OrderPagerAdapter(getSupportFragmentManager(), fragments);
        // With four pages and a limit of 2, tab 1 or 2 keeps all four pages alive, while tab 0 or
        // 3 keeps three.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Each position reports its own click key when a page is selected, by swipe or by
                // tab tap; positions outside 0 to 3 report nothing.
                if(position==0){
                    reportClickEvent("ym_duihuan",null,"ck_all",null,null,null);
                }else if(position==1){
                    reportClickEvent("ym_duihuan",null,"ck_dfh",null,null,null);
                }else if(position==2){
                    reportClickEvent("ym_duihuan",null,"ck_dsh",null,null,null);
                }else if(position==3){
                    reportClickEvent("ym_duihuan",null,"ck_dsd",null,null,null);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    public void selectTab(int index) {
        selectedIndex = index;
        viewPager.setCurrentItem(index);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void orderStatusChange(OrderStatusChangeEvent event) {

        // Only the all-orders and pending-receipt lists refresh; the null checks skip fragments
        // that initViewPager has not yet built.
        if (allOrdersFragment != null) {
            allOrdersFragment.refresh();
        }
        if (toReceiveFragment != null) {
            toReceiveFragment.refresh();
        }

    }

    /**
     * Serves the activity's fragment list by position; it holds the same list object rather than a
     * copy.
     */
    public static class OrderPagerAdapter extends FragmentPagerAdapter {
        public List<Fragment> fragments;

        public OrderPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // The pager calls this only for fragments the FragmentManager does not already hold
            // under this position.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Left empty, so a page leaving the offscreen window keeps its fragment attached in the
         * FragmentManager.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }
}
