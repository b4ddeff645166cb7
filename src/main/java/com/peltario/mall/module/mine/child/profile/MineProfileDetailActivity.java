/*
 * Shows a user's profile page: a header with name, counts, avatar and level styling, and three
 * swipeable list pages with a matching tab strip. requestData asks UserPresenter for the profile,
 * and for proxy status when userId is non-empty. The presenter answers through showProfile and
 * showProxyStatus. showProfile fills the header and rebuilds the tab strip on every result, but
 * creates the pages only on the first one. With a null userId the page adds a privacy-settings
 * icon. With a non-empty one it hides the edit entry and may offer a gift flow that ends in
 * UserPresenter.transfer and showTransferResult.
 */
package com.peltario.mall.module.mine.child.profile;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.greenrobot.eventbus.Subscribe;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.BaseEntity;
import com.peltario.mall.entity.CheckIsProxyEntity;
import com.peltario.mall.entity.UserProfileEntity;
import com.peltario.mall.module.mine.child.profile.child.ProfileDrawListFragment;
import com.peltario.mall.module.mine.child.profile.child.ProfileShareListFragment;
import com.peltario.mall.module.mine.child.profile.child.presenter.ProfileGuessListFragment;
import com.peltario.mall.popup.SendShellPopup;
import com.peltario.mall.popup.SystemMessageWithTitlePopup;

import i6.UserProfileNavCallback;

import j3.RefreshHeaderEvent;

import app.core.WebUrls;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.android.arouter.launcher.ARouter;

import mvp.InjectPresenter;

import util.DensityUtils;
import util.ImageLoader;
import util.StringUtils;
import util.ToastUtils;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.greenrobot.eventbus.ThreadMode;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

import app.mine2.UserPresenter;
import app.mine2.UserView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * 资料详情
 */
@Route(path = "/user/profile/detail")
public class MineProfileDetailActivity extends BaseBarActivity implements UserView {

    /**
     * Filled from the "userId" intent extra by the ARouter injector. initViews and requestData
     * treat null and empty differently, so the same screen serves both cases.
     */
    @Autowired
    public String userId;


    /**
     * Built with this activity as its view, so fetch and transfer results come back through the
     * UserView callbacks below.
     */
    @InjectPresenter
    public UserPresenter presenter = new UserPresenter(this);
    public MagicIndicator magicIndicator;
    public ViewPager viewPager;
    public int currentIndex;
    public CommonNavigator navigator;
    /**
     * Order must stay share, draw, quiz to match the fragments list. getTitleView and
     * onPageSelected branch on indexes 0, 1 and 2 with that meaning.
     */
    public List<String> tabTitles = new ArrayList<>();
    /**
     * Filled once by setupViewPager and handed to ProfilePagerAdapter as the same list.
     * showProfile uses its emptiness to tell the first profile result from later ones.
     */
    public List<Fragment> fragments = new ArrayList<>();

    /**
     * Null until the first showProfile. getTitleView and openWinDrawSettings read it.
     */
    public UserProfileEntity profile;
    public TextView levelText;

    /**
     * 总开关是否都关闭了
     */
    public boolean allPrivacyHidden;

    /**
     * The profile is fetched even when userId is null, but the proxy check needs a non-empty id.
     * The page view is reported on every call, including repeats from refreshHeader.
     */
    @Override
    public void requestData() {
        presenter.fetchProfile(userId);
        if (!StringUtils.isEmpty(userId)) {
            presenter.checkProxy();
        }
        reportPageView("ym_personal_data", null);
    }


    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_profile_detail);
        setTitle("个人资料");
        // The icon checks for null while layout_action checks for emptiness. An empty userId
        // therefore gets the edit entry but no privacy icon.
        if (userId == null) {
            setRightIcon(true, R.mipmap.icon_user_handson, v -> openPrivacySettings(v));
        }
        magicIndicator = findView(R.id.magic_indicator);
        viewPager = findView(R.id.view_pager);
        levelText = findView(R.id.tv_left_level);

        // Tapping before the first profile arrives is still reported, because openWinDrawSettings
        // reports first and only then returns on a null profile.
        setClickListenerById(R.id.tv_win_show, v -> openWinDrawSettings(v));
        if (!StringUtils.isEmpty(userId)) {
            setVisibleById(R.id.layout_action, false);
        } else {
            setClickListenerById(R.id.layout_action, v -> openModifyData(v));
        }
        fillTabTitles();
    }

    /**
     * Only reachable when userId is null, since initViews adds the icon only then, so the extra it
     * passes is null.
     */
    private void openPrivacySettings(View v) {
        ARouter.getInstance().build("/profile/privacy")
                .withString("userId", this.userId)
                .navigation(getHostActivity(), new UserProfileNavCallback());
        reportClickEvent("ym_personal_data", null,
                "ck_setup",
                null, null, null);
    }

    private void openWinDrawSettings(View v) {
        reportClickEvent("ym_personal_data", null,
                "ck_lucky_goods",
                null, null, null);
        if (profile == null) return;
        // globalPrivacy is 1 only when all four hide flags were 1 in the last showProfile.
        // singlePrivacy passes the raw isDrawWinHide value through unchanged.
        ARouter.getInstance().build("/profile/win/draw")
                .withString("userId", this.userId)
                .withInt("globalPrivacy", allPrivacyHidden ? 1 : 0)
                .withInt("singlePrivacy", profile.getIsDrawWinHide())
                .navigation(getHostActivity(), new UserProfileNavCallback());
    }

    private void openModifyData(View v) {
        reportClickEvent("ym_personal_data", null,
                "ck_modify_data",
                null, null, null);
        // Opens the edit screen without any user id, unlike the other two entries.
        ARouter.getInstance().build("/mine/profile")
                .navigation(getHostActivity(), new UserProfileNavCallback());
    }

    @Override
    public void onRelease() {
        super.onRelease();
    }

    @Override
    public void showProxyStatus(CheckIsProxyEntity entity) {
        // Only ever turns the gift button on. A non-proxy result leaves the button as the layout
        // or an earlier call left it.
        if (entity.isProxy()) {
            setVisibleById(R.id.tv_send_cowry, true);
            setClickListenerById(R.id.tv_send_cowry, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSendShellPopup();
                }
            });
        }
    }

    /**
     * Builds a new navigator on every call. Its only caller is showProfile, which sets profile
     * first, so getTitleView can read it.
     */
    public final void setupTabs() {
        // ViewPagerHelper.bind registers a page-change listener on viewPager that drives
        // magicIndicator. It is bound only once: the indicator object stays the same across
        // rebuilds, and binding again would add a second listener.
        boolean firstSetup = navigator == null;
        navigator = new CommonNavigator(getHostActivity());
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The count comes from tabTitles (three entries), not fragments, so the strip can
                // be built before the pages exist.
                return tabTitles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineWidth(DensityUtils.dp2px(20));
                indicator.setMode(2);
                indicator.setXOffset(DensityUtils.dp2px(4));
                indicator.setRoundRadius(context.getResources().getDimensionPixelOffset(R.dimen.dp_10));
                indicator.setLineHeight(context.getResources().getDimensionPixelOffset(R.dimen.dp_2));
                indicator.setColors(context.getResources().getColor(R.color.text_color_main));

                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                CommonPagerTitleView pagerTitleView = new CommonPagerTitleView(context);
                View view = LayoutInflater.from(context).inflate(R.layout.item_user_home_tab, null);
                TextView tvTab = view.findViewById(R.id.tv_tab);
                ImageView iv = view.findViewById(R.id.iv_point);
                tvTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.sp_18));
                // The small dot is shown on a tab when that section's hide flag is 1. For example,
                // isDrawHide 1 gives tab 1 a visible dot and the other flags at 0 leave their dots
                // gone.
                if (index == 0) {
                    if (profile.getIsShareHide() != 1) {
                        iv.setVisibility(View.GONE);
                    } else {
                        iv.setVisibility(View.VISIBLE);
                    }
                } else if (index == 1) {
                    if (profile.getIsDrawHide() != 1) {
                        iv.setVisibility(View.GONE);
                    } else {
                        iv.setVisibility(View.VISIBLE);
                    }
                } else if (index == 2) {
                    if (profile.getIsQuizHide() != 1) {
                        iv.setVisibility(View.GONE);
                    } else {
                        iv.setVisibility(View.VISIBLE);
                    }
                }
                tvTab.setText(tabTitles.get(index));
                pagerTitleView.setContentView(view);
                pagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Changes only the ViewPager's page. The indicator then follows through
                        // the listener added by ViewPagerHelper.bind.
                        selectTab(index);
                    }
                });
                pagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        // Both states use the same sp_18 size, so selection changes only colour,
                        // weight and the dot image.
                        tvTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.sp_18));
                        tvTab.setTextColor(getResources().getColor(R.color.text_color_main));
                        tvTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        iv.setBackgroundResource(R.mipmap.ic_red_bag_home);
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        tvTab.setTextColor(getResources().getColor(R.color.color_size_grey));
                        tvTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.sp_18));
                        tvTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        iv.setBackgroundResource(R.mipmap.icon_gray_point);

                    }
                });
                return pagerTitleView;
            }
        });
        magicIndicator.setNavigator(navigator);
        // A fresh navigator starts with nothing selected. Passing the current page keeps the
        // highlighted tab in step with the page after a refresh.
        magicIndicator.onPageSelected(viewPager.getCurrentItem());
        if (firstSetup) {
            ViewPagerHelper.bind(magicIndicator, viewPager);
        }
    }

    public final void fillTabTitles() {
        // Appends on each call. It runs once from initViews, and a second call would double the
        // titles and the tabs.
        tabTitles.add("幸运晒单");
        tabTitles.add("选时抽奖");
        tabTitles.add("有奖竞猜");
    }

    public final void setupViewPager(UserProfileEntity result) {
        // Each page gets userId, its own section flag as a boolean and allPrivacyHidden.
        // showProfile computes allPrivacyHidden before calling this, so the pages receive the
        // current value.
        fragments.add(ProfileShareListFragment.newInstance(userId, result.getIsShareHide() == 1, allPrivacyHidden));
        fragments.add(ProfileDrawListFragment.newInstance(userId, result.getIsDrawHide() == 1, allPrivacyHidden));
        fragments.add(ProfileGuessListFragment.newInstance(userId, result.getIsQuizHide() == 1, allPrivacyHidden));
        ProfilePagerAdapter adapter = new ProfilePagerAdapter(getSupportFragmentManager(), fragments);
        // With three pages, a limit of 2 keeps every page attached. Together with the empty
        // destroyItem, no page is torn down while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        // Added only once, because setupViewPager runs only while fragments is empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Fires for swipes and for tab taps alike, since tab taps go through selectTab and
                // setCurrentItem.
                if (position == 0) {
                    reportClickEvent("ym_personal_data", null,
                            "ck_shaidan",
                            null, null, null);
                } else if (position == 1) {
                    reportClickEvent("ym_personal_data", null,
                            "ck_cj",
                            null, null, null);
                } else if (position == 2) {
                    reportClickEvent("ym_personal_data", null,
                            "ck_jc",
                            null, null, null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void showProfile(UserProfileEntity result) {
        profile = result;
        // Runs before allPrivacyHidden is recomputed. The tab views read only profile's own flags,
        // so this order does not affect them.
        setupTabs();
        // True only when all four flags are 1, including isDrawWinHide, which has no tab of its own.
        allPrivacyHidden = result.getIsShareHide() == 1 && result.getIsDrawWinHide() == 1 && result.getIsDrawHide() == 1 && result.getIsQuizHide() == 1;
        // Later results keep the pages from the first profile but refresh the rest.
        if (fragments.size() == 0) {
            setupViewPager(result);
        }

        setTextById(R.id.tv_user_name, result.getNickName());
        // Counts are appended to an empty string to become text, so 0 shows as "0".
        setTextById(R.id.tv_share_count, result.getWinDrawCount() + "");
        setTextById(R.id.tv_rank, result.getDailyCostRankCount() + "");
        setTextById(R.id.tv_reward, result.getPlusBeikeSum() + "");

        // Level 0 hides the decoration, the avatar border and the level badge. Any other level
        // loads the tag and circle images and makes the badge open the privilege description page.
        if(result.getUserLevel() == 0 ){
            setVisibleById(R.id.iv_decoration, false);
            setVisibleById(R.id.iv_avt_border, false);
            setVisibleById(R.id.tv_left_level, false);
        }else {
            ImageLoader.load(getHostActivity(), result.getTag(), findView(R.id.iv_decoration));
            ImageLoader.load(getHostActivity(), result.getCircle(), findView(R.id.iv_avt_border));
            setVisibleById(R.id.iv_decoration, true);
            setVisibleById(R.id.iv_avt_border, true);
            setVisibleById(R.id.tv_left_level, true);
            setClickListenerById(R.id.tv_left_level, v -> openPrivacyDescription(v));
        }

        if (StringUtils.isEmpty(result.getAvatar())) {
            ((ImageView) findView(R.id.iv_avt)).setImageResource(R.mipmap.icon_user_default);
        } else {
            ImageLoader.load(getHostActivity(), result.getAvatar(), findView(R.id.iv_avt));
        }
        // Levels 1 to 5 each set a background and text colour on the badge. Any other non-zero
        // level leaves the badge visible with the styling it already had from the layout or a
        // previous result.
        switch (result.getUserLevel()) {
            case 1:
                levelText.setBackgroundResource(R.mipmap.bg_home_level_1);
                levelText.setTextColor(0xff7d623d);
                break;
            case 2:
                levelText.setBackgroundResource(R.mipmap.bg_home_level_2);
                levelText.setTextColor(0xff868b93);
                break;
            case 3:
                levelText.setBackgroundResource(R.mipmap.bg_home_level_3);
                levelText.setTextColor(0xffd58228);
                break;
            case 4:
                levelText.setBackgroundResource(R.mipmap.bg_home_level_4);
                levelText.setTextColor(0xff06307a);
                break;
            case 5:
                levelText.setBackgroundResource(R.mipmap.bg_home_level_5);
                levelText.setTextColor(0xff278d3d);
                break;
            default:
                break;
        }
    }

    /**
     * Static because it needs nothing from the activity. It opens the web page at
     * WebUrls.gradeptionUrl with a fixed title.
     */
    public static void openPrivacyDescription(View v) {
        ARouter.getInstance().build("/web/view")
                .withString("url", WebUrls.gradeptionUrl)
                .withString("title", "特权说明")
                .navigation();
    }

    /**
     * 打赏
     */
    public final void showSendShellPopup() {
        // When the amount popup reports a value, the confirm popup is shown 100 ms later. The
        // no-argument Handler posts to the looper of the thread that calls onShellSent.
        SendShellPopup sendShellPopup = new SendShellPopup(getHostActivity(), new SendShellPopup.ShellSendListener() {
            @Override
            public void onShellSent(String cowry) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showGiftConfirmPopup(cowry);
                    }
                }, 100);
            }
        });
        sendShellPopup.setPopupGravity(Gravity.CENTER).showPopupWindow();
        // The close listener is attached after the popup is already showing.
        sendShellPopup.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendShellPopup.dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public final void showGiftConfirmPopup(String cowry) {
        SystemMessageWithTitlePopup systemMessageWithTitlePopup = new SystemMessageWithTitlePopup(this);
        systemMessageWithTitlePopup.setPopupGravity(Gravity.CENTER).showPopupWindow();
        systemMessageWithTitlePopup.setConfirmText(getString(R.string.str_confirm));
        systemMessageWithTitlePopup.setCancelText(getString(R.string.str_cancel));
        // The title puts the amount between fixed text. For example, cowry "50" gives "赠送数量：50缘钻".
        systemMessageWithTitlePopup.setTitleText("赠送数量：" + cowry + "缘钻");
        systemMessageWithTitlePopup.setMessageText("确定赠送");
        systemMessageWithTitlePopup.setConfirmListener((v) -> confirmSendGift(cowry, systemMessageWithTitlePopup, v));
        systemMessageWithTitlePopup.setCancelListener(v -> dismissPopup(systemMessageWithTitlePopup, v));
    }

    private void confirmSendGift(String cowry, SystemMessageWithTitlePopup popup, View v) {
        // Sends the amount to the viewed profile's userId and closes the popup at once, without
        // waiting. The success toast comes later from showTransferResult.
        presenter.transfer(userId, cowry);
        popup.dismiss();
    }

    public static void dismissPopup(SystemMessageWithTitlePopup popup, View v) {
        popup.dismiss();
    }

    public void selectTab(int index) {
        currentIndex = index;
        viewPager.setCurrentItem(index);
    }

    @Override
    public void showTransferResult(BaseEntity result) {
        // Shows the same toast whatever the returned entity contains.
        ToastUtils.show("赠送成功");
    }

    /**
     * 刷新事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshHeader(RefreshHeaderEvent event) {
        // Fetches again. Since fragments already exist, showProfile then keeps the pages and
        // refreshes the tab strip and header.
        requestData();
    }

    /**
     * Serves pages straight from the list it is given. getItem and getCount always reflect the
     * activity's fragments list.
     */
    public static class ProfilePagerAdapter extends FragmentPagerAdapter {

        public List<Fragment> fragments;

        public ProfilePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            // Keeps a reference to the caller's list rather than a copy, so the adapter and the
            // activity share one list.
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        // Pages are kept alive instead of being destroyed
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }
}
