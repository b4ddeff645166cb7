/*
 * Hosts two pages in a ViewPager, the share page at index 0 and the message page at index 1, under
 * a header banner that is shown only while the device is offline. Tab clicks move the pager, and
 * each page change reports a click event. While the user is logged in, the message page reloads
 * when this fragment is shown again or resumed after its first resume. The refresh button asks the
 * presenter for data, and a loaded result resets the message page's count.
 */
package com.peltario.mall.module.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarFragment;
import com.peltario.mall.entity.BaseEntity;
import com.peltario.mall.entity.ImInfoEntity;
import com.peltario.mall.entity.PageConfigEntity;
import com.peltario.mall.module.home.HomePageActivity;
import com.peltario.mall.module.message.child.HomeShareFragment;
import com.peltario.mall.module.message.child.HomeSubMessageFragment;

import app.core.AppState;

import java.util.ArrayList;
import java.util.List;

import mvp.InjectPresenter;

import utils.ActivityUtils;
import utils.ScreenConstants;

import network.NetworkUtils;

import app.message.BaseDataPresenter;
import app.message.BaseDataView;

/**
 * 首页消息
 */
public class MessageFragment extends BaseBarFragment implements BaseDataView {
    @InjectPresenter
    public BaseDataPresenter presenter = new BaseDataPresenter(this);

    public TextView serviceText;
    public ConstraintLayout shareTab;
    public TextView shareTabText;
    public ConstraintLayout messageTab;
    public TextView messageTabText;
    public ConstraintLayout headerLayout;
    public ViewPager viewPager;
    public MessagePagerAdapter pagerAdapter;
    public HomeSubMessageFragment messageChild;
    public HomeShareFragment shareFragment;

    public View messageIndicator;
    public View shareIndicator;

    public View messageUnreadDot;
    public View shareUnreadDot;

    public List<Fragment> fragments = new ArrayList<>();
    /**
     * Set on the first onResume so that only later resumes reload the message page.
     */
    public boolean hasResumed;

    /**
     * Nothing is loaded here on startup; the presenter only runs from the refresh button.
     */
    @Override
    public void loadData() {
    }

    @Override
    public void initViews(@Nullable Bundle bundle) {
        setBarBackground(R.color.colorAccent);
        setTitleVisible(false);
        headerLayout = findView(R.id.header_layout);
        serviceText = findView(R.id.online_service_text);
        shareTab = findView(R.id.share_tab_layout);
        messageTab = findView(R.id.message_tab_layout);
        messageIndicator = findView(R.id.message_tab_indicator);
        shareIndicator = findView(R.id.share_tab_indicator);
        shareUnreadDot = findView(R.id.share_unread_dot);
        messageUnreadDot = findView(R.id.message_unread_dot);

        setClickListenerById(R.id.online_service_text, this::onServiceClick);
        setClickListenerById(R.id.share_tab_layout, this::onShareTabClick);
        setClickListenerById(R.id.message_tab_layout, this::onMessageTabClick);

        setClickListenerById(R.id.iv_first_login, this::onRefreshClick);
        shareTabText = findView(R.id.share_tab_text);
        messageTabText = findView(R.id.message_tab_text);
        viewPager = findView(R.id.view_pager);
        // The callback lets the child report its unread state to this fragment's tab and read page
        // config from the host.
        messageChild = new HomeSubMessageFragment(new HomeSubMessageFragment.DataCallback() {
            @Override
            public void setHasUnread(boolean hasUnread) {
                // Only messageIndicator is toggled; INVISIBLE keeps its layout space, so the tab
                // does not shift when it hides.
                if (hasUnread) {
                    MessageFragment.this.messageIndicator.setVisibility(View.VISIBLE);
                } else {
                    MessageFragment.this.messageIndicator.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public PageConfigEntity getData() {
                // The cast requires the host activity to be a HomePageActivity.
                return ((HomePageActivity) getHostActivity()).getPageConfig();
            }
        });
        shareFragment = new HomeShareFragment();
        // The order of adding sets the pages, share first (0) and message second (1), which the
        // tab click handlers and onPageSelected rely on.
        fragments.add(shareFragment);
        fragments.add(messageChild);
        pagerAdapter = new MessagePagerAdapter(getChildFragmentManager(),
                fragments);
        // A limit of 2 with two pages keeps both pages alive while the user switches between them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 is the share page; every other position is the message page.
                if (position == 0) {
                    reportClickEvent("ym_message_center", null, "ck_shaidan", null, null, null);
                } else {
                    reportClickEvent("ym_message_center", null, "ck_message", null, null, null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public View inflateActionBar(LayoutInflater inflater, View view) {
        // The bar container is made visible and the bar is inflated against it without attaching,
        // then added explicitly, so its layout params come from the container.
        FrameLayout barContainer = view.findViewById(R.id.action_bar_container);
        barContainer.setVisibility(View.VISIBLE);
        View mActionBar = inflater.inflate(getActionBarLayoutId(), barContainer, false);
        barContainer.addView(mActionBar);
        ScreenConstants.adjustActionBar(mActionBar);
        // Returns the root that was passed in, not the inflated bar.
        return view;
    }

    private void onServiceClick(View view) {
        ActivityUtils.openCustomerService(getHostActivity());
    }

    private void onShareTabClick(View view) {
        viewPager.setCurrentItem(0, true);
    }

    private void onMessageTabClick(View view) {
        viewPager.setCurrentItem(1, true);
    }

    private void onRefreshClick(View view) {
        presenter.loadData();
    }

    /**
     * Errors leave the screen unchanged.
     */
    @Override
    public void showError() {
    }

    public final void updateHeaderVisibility() {
        // The offline header is hidden while connected and shown otherwise.
        if (NetworkUtils.isConnected(getHostActivity())) {
            headerLayout.setVisibility(View.GONE);
        } else {
            headerLayout.setVisibility(View.VISIBLE);
        }
    }

    public void refreshMessage(ImInfoEntity.InnerMessage message, String groupId) {
        // messageChild is created in initViews, so calls made before that are ignored.
        if (messageChild == null) {
            return;
        }
        messageChild.resetGroupMessageReadStatus(message, groupId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // An existing root is reused; only a freshly inflated root gets the outer layout and the
        // action bar.
        View view = getView();
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_message_layout, container, false);
            inflateActionBar(inflater, view);
        }
        // The layout from getLayoutId is inflated into content_layout on every call.
        View.inflate(getHostActivity(), getLayoutId(), view.findViewById(R.id.content_layout));
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, the header is refreshed, and for a logged-in user the
        // message page is reloaded.
        if (!hidden) {
            updateHeaderVisibility();
            if (AppState.getInstance().isLoggedIn()) {
                if (messageChild != null) {
                    messageChild.loadData();
                }
            }
        }
        // The hidden flag is passed on in both cases, so the child learns whether it is currently
        // hidden.
        if (messageChild != null) {
            messageChild.setMessageLoaded(hidden);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateHeaderVisibility();
        // Example: the first onResume only sets hasResumed; a later return from another screen
        // then reloads the message page if the user is logged in.
        if (hasResumed) {
            if (AppState.getInstance().isLoggedIn()) {
                if (messageChild != null) {
                    messageChild.loadData();
                }
            }
        } else {
            hasResumed = true;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message_child;
    }

    @Override
    public void onDataLoaded(BaseEntity entity) {
        // The entity is not read; a completed load only resets the child's message count.
        messageChild.resetMessageCount();
    }

    /**
     * Serves the fragments from the shared list in order, so the list's size is the page count.
     */
    public static class MessagePagerAdapter extends FragmentPagerAdapter {
        public List<Fragment> fragments;

        public MessagePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        /**
         * Left empty, so pages are not detached from the fragment manager when the pager releases
         * them.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
