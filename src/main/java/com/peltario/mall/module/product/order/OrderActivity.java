/*
 * Shows the user's orders in five status tabs, each backed by an OrderFragment built with its own
 * status argument. initViews sets up the bar, search box and service button, then runs
 * initTabTitles, initNavigator and initFragments in that order, so the navigator adapter finds the
 * five titles through getTabTitles. The starting tab is the "type" intent extra plus one. EventBus
 * order-status events are routed to the matching fragments to update a count or refresh a list,
 * and page switches and button taps are reported as tracking events.
 */
package com.peltario.mall.module.product.order;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.module.product.order.fragment.OrderFragment;
import com.peltario.mall.popup.SelectServicePopup;

import event.OrderStatusEvent;

import java.util.ArrayList;
import java.util.List;

import utils.ActivityUtils;
import util.DensityUtils;
import utils.ScreenConstants;
import util.ToastUtils;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import network.NetworkUtils;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

@Route(path = "/order/list")
public class OrderActivity extends BaseBarActivity implements View.OnClickListener, View.OnKeyListener {
    /**
     * Read from the "type" extra with -1 as default, and turned into the starting tab by adding
     * one, so -1 opens tab 0 (all orders) and 0 opens tab 1.
     */
    public int orderType;
    public EditText searchInput;
    public List<String> tabTitles = new ArrayList<>();
    public ViewPager viewPager;
    public List<Fragment> fragments = new ArrayList<>();
    public MagicIndicator magicIndicator;
    public CommonNavigator navigator;
    /**
     * Written only by selectTab, so a swipe between pages leaves it holding the last tab chosen
     * through selectTab.
     */
    public int currentPage;
    public ImageView serviceButton;
    /**
     * The five tab fragments are kept as fields so orderStatusChange can reach each one directly;
     * they are null until initFragments has run.
     */
    public OrderFragment allFragment;
    public OrderFragment unpaidFragment;
    public OrderFragment unshippedFragment;
    public OrderFragment unreceivedFragment;
    public OrderFragment finishedFragment;
    public View headerView;
    public AppCompatImageView backButton;

    @Override
    public void requestData() {
        // The only data work here is the page-view report; each order list is loaded by its own
        // fragment.
        reportPageView("ym_goods_order", null);
    }

    @Override
    public void onRelease() {
        super.onRelease();
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_order);
        orderType = getIntent().getIntExtra("type", -1);
        setBarVisible(true);
        // The bar's right-side container sends the user back through ActivityUtils, separate from
        // the iv_back handling in onClick.
        setClickListenerById(R.id.rl_right, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.goBack(OrderActivity.this);
            }
        });
        setLeftIcon(R.mipmap.icon_close);
        setTitle(getString(R.string.order_about));
        setTitleColor(getResources().getColor(R.color.black_2b2b2b));
        setVisibleById(R.id.rl_divider, false);
        // The header is hidden here and then given a height of ScreenConstants.height further
        // down.
        setVisibleById(R.id.clHasth, false);
        searchInput = findView(R.id.search_input);
        searchInput.setHint(getString(R.string.search_bottom));
        serviceButton = findView(R.id.iv_right);
        headerView = findView(R.id.clHasth);
        backButton = findView(R.id.iv_back);
        backButton.setVisibility(View.VISIBLE);
        serviceButton.setImageResource(R.mipmap.business_custom);
        serviceButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchInput.setOnKeyListener(this);
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    reportClickEvent("ym_goods_order", null, "ck_search", null, null, null);
                }
            }
        });
        // The cast needs headerView's parent to be a ConstraintLayout, or the layout params will
        // not be of this type.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) headerView.getLayoutParams();
        layoutParams.height = ScreenConstants.height;
        headerView.setLayoutParams(layoutParams);
        magicIndicator = findView(R.id.magic_indicator);
        viewPager = findView(R.id.viewpager);
        // Titles must be filled before initNavigator, whose adapter sizes and labels tabs from
        // tabTitles; fragments come last so their order can mirror the titles.
        initTabTitles();
        initNavigator();
        initFragments();
    }

    public final void updateRightVisibility() {
        // The ivRight view is shown only when NetworkUtils reports no connection; onResume calls
        // this so the state is rechecked each time the screen returns.
        setVisibleById(R.id.ivRight, !NetworkUtils.isConnected(getHostActivity()));
    }

    public final void initNavigator() {
        navigator = new CommonNavigator(this);
        // Adjust mode spreads the tab titles evenly across the indicator's width instead of
        // letting them scroll.
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Counts come from the activity's title list, so adding a title without a matching
                // fragment gives a tab with no page.
                return getTabTitles(OrderActivity.this).size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setXOffset(DensityUtils.dp2px(4.0F));
                indicator.setRoundRadius(context.getResources().getDimensionPixelOffset(R.dimen.height_2));
                indicator.setLineHeight(context.getResources().getDimensionPixelOffset(R.dimen.height_10));
                indicator.setColors(context.getResources().getColor(R.color.black_2b2b2b));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorTransitionPagerTitleView colorTransitionTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionTitleView.setNormalColor(getResources().getColor(R.color.black_2b2b2b));
                colorTransitionTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.text_16));
                colorTransitionTitleView.setSelectedColor(getResources().getColor(R.color.black_2b2b2b));
                // The cast is needed because getTabTitles returns a raw List.
                colorTransitionTitleView.setText((CharSequence) getTabTitles(OrderActivity.this).get(index));
                colorTransitionTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tapped title goes through selectTab so currentPage is updated along
                        // with the pager.
                        selectTab(index);
                    }
                });
                return colorTransitionTitleView;
            }
        });
        magicIndicator.setNavigator(navigator);
        // Binding makes the indicator follow pager swipes, so a swipe and a title tap both move
        // the line.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }


    public final void initTabTitles() {
        tabTitles.add(getString(R.string.order_all));
        tabTitles.add(getString(R.string.order_unpay));
        tabTitles.add(getString(R.string.order_unship));
        tabTitles.add(getString(R.string.order_unrecieve));
        tabTitles.add(getString(R.string.order_finish));
    }

    public final void initFragments() {
        // List positions must match tabTitles: index 0 gets the empty status argument and indexes
        // 1 to 4 get the other status strings in title order.
        allFragment = OrderFragment.newInstance("");
        unpaidFragment = OrderFragment.newInstance("0");
        unshippedFragment = OrderFragment.newInstance("50");
        unreceivedFragment = OrderFragment.newInstance("80");
        finishedFragment = OrderFragment.newInstance("100");
        fragments.add(allFragment);
        fragments.add(unpaidFragment);
        fragments.add(unshippedFragment);
        fragments.add(unreceivedFragment);
        fragments.add(finishedFragment);
        OrderPagerAdapter orderPagerAdapter = new OrderPagerAdapter(getSupportFragmentManager(), fragments);
        // Two pages on each side stay alive; since the adapter's destroyItem never removes a page,
        // fragments already created are kept anyway.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(orderPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each position maps to its own tracking name; a position above 4 reports nothing.
                if (position == 0) {
                    reportClickEvent("ym_goods_order", null, "ck_order_all", null, null, null);
                } else if (position == 1) {
                    reportClickEvent("ym_goods_order", null, "ck_order_dfk", null, null, null);
                } else if (position == 2) {
                    reportClickEvent("ym_goods_order", null, "ck_order_dfh", null, null, null);
                } else if (position == 3) {
                    reportClickEvent("ym_goods_order", null, "ck_order_dsh", null, null, null);
                } else if (position == 4) {
                    reportClickEvent("ym_goods_order", null, "ck_order_finish", null, null, null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With orderType 2 this selects tab 3, the unreceived list; this call also fires
        // onPageSelected when the target is not already page 0.
        selectTab(orderType + 1);
    }


    public void selectTab(int tab) {
        // currentPage is stored before the pager moves, so it holds the requested index.
        this.currentPage = tab;
        viewPager.setCurrentItem(tab);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after the base resume so the offline indicator reflects the network state each time
        // the screen becomes visible.
        updateRightVisibility();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Only iv_back and iv_right register this listener in initViews; any other id falls
        // through silently.
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_right) {
            reportClickEvent("ym_goods_order", null, "ck_service_online", null, null, null);
            new SelectServicePopup(OrderActivity.this)
                    .setPopupGravity(Gravity.BOTTOM)
                    .showPopupWindow();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-up of Enter is handled, so a single press is acted on once instead of on
        // both down and up.
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_UP) {
            String input = searchInput.getEditableText().toString().trim();
            // Input that is empty after trimming only shows a prompt toast; non-empty text gets no
            // handling in this method.
            if (input.length() == 0) {
                ToastUtils.show(getString(R.string.input_searchbar));
            }
        }
        // Returning false leaves the key event unconsumed, so the EditText still gets its default
        // handling.
        return false;
    }

    /**
     * Delivered on the main thread, so the fragment calls below run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void orderStatusChange(OrderStatusEvent event) {
        // Status 1 sets the count on the all and finished tabs; 2 refreshes all and sets the
        // unpaid count; 3 refreshes all, unpaid and finished; 4 refreshes all, unreceived and
        // finished; 5 refreshes all, unpaid and unshipped; any other status is ignored. The null
        // checks cover events that arrive before initFragments has built the fragments.
        if (event.getStatus() == 1) {
            if (allFragment != null) {
                allFragment.setCount(event.getData());
            }
            if (finishedFragment != null) {
                finishedFragment.setCount(event.getData());
            }
        } else if (event.getStatus() == 2) {
            if (allFragment != null) {
                allFragment.refresh();
            }
            if (unpaidFragment != null) {
                unpaidFragment.setCount(event.getData());
            }
        } else if (event.getStatus() == 3) {
            if (allFragment != null) {
                allFragment.refresh();
            }
            if (unpaidFragment != null) {
                unpaidFragment.refresh();
            }
            if (finishedFragment != null) {
                finishedFragment.refresh();
            }
        } else if (event.getStatus() == 4) {
            if (allFragment != null) {
                allFragment.refresh();
            }
            if (unreceivedFragment != null) {
                unreceivedFragment.refresh();
            }
            if (finishedFragment != null) {
                finishedFragment.refresh();
            }
        } else if (event.getStatus() == 5) {
            if (allFragment != null) {
                allFragment.refresh();
            }
            if (unpaidFragment != null) {
                unpaidFragment.refresh();
            }
            if (unshippedFragment != null) {
                unshippedFragment.refresh();
            }
        }

    }

    /**
     * Serves pages straight from the list it is given, which is the activity's own fragments list,
     * so positions follow the order initFragments added them.
     */
    public static class OrderPagerAdapter extends FragmentPagerAdapter {
        public List<Fragment> fragments;

        public OrderPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are kept; the base implementation is deliberately not called.
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    /**
     * Static accessor used by the navigator adapter; it returns the activity's live title list,
     * not a copy, as a raw List.
     */
    public static List getTabTitles(OrderActivity orderActivity) {
        return orderActivity.tabTitles;
    }
}
