/*
 * Shows a user's guess history inside a profile, using ProfileGuessListPresenter and a quick
 * adapter with load-more. newInstance puts userId and two privacy flags into the arguments.
 * initViews reads them back, wires the RecyclerView and the load-more listener, and then loadData
 * either shows a privacy placeholder or asks the presenter for the first page. The presenter
 * answers through the view callbacks: showGuessList replaces or appends rows, the three load
 * callbacks drive the adapter's load-more state, and showWinRate and showEmptyState fill the hint
 * and the empty view. The view fields stay null until initViews runs.
 */
package com.peltario.mall.module.mine.child.profile.child.presenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import guess.ProfileGuessListPresenter;
import guess.ProfileGuessListView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarFragment;
import com.peltario.mall.entity.ProfileGuessListEntity;
import com.peltario.mall.module.mine.adapter.ProfileGuessListAdapter;

import app.core.WebUrls;

import java.util.ArrayList;
import java.util.List;

import mvp.InjectPresenter;

import util.StringUtils;

import com.alibaba.android.arouter.launcher.ARouter;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;

public class ProfileGuessListFragment extends BaseBarFragment implements ProfileGuessListView {
    public TextView winRateView;
    /**
     * These privacy flags are copied from the arguments in initViews. Either one hides the list
     * when userId is not empty, and globalPrivacy decides the message when both are set.
     */
    public boolean singlePrivacy;
    public boolean globalPrivacy;
    public RecyclerView recyclerView;
    /**
     * This view is built on first need and then shared by showPrivacyEmpty and showEmptyState, so
     * whichever runs first fixes the layout and text that later empty states reuse.
     */
    public View emptyView;
    public ProfileGuessListAdapter adapter;
    @InjectPresenter
    public ProfileGuessListPresenter presenter = new ProfileGuessListPresenter(this);

    public String userId;


    /**
     * This list is handed to the adapter in initViews, and later updates go through the adapter's
     * setList and addData.
     */
    public List<ProfileGuessListEntity.GuessHistoryEntity> guessList = new ArrayList<>();

    /**
     * The no-argument form turns lazy loading on, as newInstance does, for when the framework
     * recreates the fragment itself.
     */
    public ProfileGuessListFragment() {
        this(true);
    }

    public ProfileGuessListFragment(boolean lazyLoadEnabled) {
        super.lazyLoadEnabled = lazyLoadEnabled;
    }

    /**
     * userId is the profile's user, singlePrivacy the single-section privacy flag and globalPrivacy the
     * whole-profile privacy flag. initViews reads them back under the same keys, so the fragment
     * has to be built here.
     */
    public static ProfileGuessListFragment newInstance(String userId, boolean singlePrivacy, boolean globalPrivacy) {
        ProfileGuessListFragment fragment = new ProfileGuessListFragment(true);
        Bundle args = new Bundle();
        args.putString("userId", userId);
        args.putBoolean("singlePrivacy", singlePrivacy);
        args.putBoolean("globalPrivacy", globalPrivacy);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void loadData() {
        // Example: userId "42" with singlePrivacy true shows the placeholder and sends no request,
        // while an empty userId loads the list whatever the flags say.
        if ((singlePrivacy || globalPrivacy) && !StringUtils.isEmpty(userId)) {
            showPrivacyEmpty();
        } else {
            // false asks for a fresh first page; the load-more listener passes true to append
            // instead.
            presenter.loadGuessList(userId, false);
        }
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setBarVisible(false);
        Bundle arguments = getArguments();
        userId = arguments.getString("userId");
        singlePrivacy = arguments.getBoolean("singlePrivacy");
        globalPrivacy = arguments.getBoolean("globalPrivacy");
        recyclerView = findView(R.id.guess_list_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getHostActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ProfileGuessListAdapter(guessList);
        winRateView = findView(R.id.tvHint);
        adapter.setOnItemClickListener(this::openRulePage);
        recyclerView.setAdapter(adapter);
        // Each scroll to the end asks for the next page for the same userId with append true, and
        // the presenter answers through showGuessList and one of the load callbacks.
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.loadGuessList(userId, true);
            }
        });
    }

    /**
     * Every row opens the same guessing web page, and the clicked position is not used.
     */
    private void openRulePage(BaseQuickAdapter adapter, View v, int position) {
        ARouter.getInstance().build("/web/view")
                .withString("url", WebUrls.guessingUrl)
                .withString("title", getString(R.string.guessList))
                .navigation();
    }

    @Override
    public void showWinRate(String winRate) {
        // The rate string is used as given after a fixed label, and the hint view is made visible
        // only here.
        winRateView.setText("胜率：" + winRate);
        winRateView.setVisibility(View.VISIBLE);
    }


    public void showPrivacyEmpty() {
        // Rows are cleared first so the adapter shows the empty view instead of stale data.
        adapter.setList(new ArrayList<>());
        if (emptyView == null) {
            emptyView = LayoutInflater.from(getHostActivity()).inflate(R.layout.layout_empty_list, null);
            TextView emptyMessage = emptyView.findViewById(R.id.empty_text);
            TextView emptyExtra = emptyView.findViewById(R.id.extra_text);
            // globalPrivacy wins over singlePrivacy: with both true the global message shows and
            // the extra line stays visible.
            if (globalPrivacy) {
                emptyMessage.setText("该用户已隐藏资料设置私密");
                emptyExtra.setVisibility(View.VISIBLE);
            } else if (singlePrivacy) {
                emptyMessage.setText("该用户已将有奖竞猜内容设为私密");
                emptyExtra.setVisibility(View.GONE);
            }
            emptyMessage.setTextColor(getResources().getColor(R.color.f3AA1BF));
        }
        adapter.setEmptyView(emptyView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_profile_guess_list_fragment;
    }


    @Override
    public void onLoadMore() {
        // Finishes the current page and leaves load-more armed for the next scroll.
        adapter.getLoadMoreModule().loadMoreComplete();
    }

    @Override
    public void onLoadSuccess() {
        // Marks the list as fully loaded, then turns load-more back on. The footer about the
        // record window is added only when at least one row exists.
        adapter.getLoadMoreModule().loadMoreEnd();
        adapter.getLoadMoreModule().setEnableLoadMore(true);
        if (adapter.getData().size() > 0) {
            View noMoreData = LayoutInflater.from(getHostActivity()).inflate(R.layout.layout_no_more_data, null);
            TextView textView = noMoreData.findViewById(R.id.nomore_text);
            textView.setText("-仅展示15天内记录-");
            adapter.addFooterView(noMoreData);
        }
    }

    @Override
    public void onLoadFailed() {
        // Puts the load-more row into its failed state.
        adapter.getLoadMoreModule().loadMoreFail();
    }

    @Override
    public void showEmptyState() {
        adapter.setList(new ArrayList<>());
        if (emptyView == null) {
            emptyView = LayoutInflater.from(getHostActivity()).inflate(R.layout.layout_empty_view, null);
            TextView emptyText = emptyView.findViewById(R.id.empty_text);
            emptyText.setText("暂无竞猜记录");
            emptyText.setTextColor(getResources().getColor(R.color.f3AA1BF));
            ImageView imageView = emptyView.findViewById(R.id.ivEmpty);
            imageView.setBackgroundResource(R.mipmap.icon_empty_guess);
            // Only a null userId gets the button; an empty but non-null userId does not.
            if (userId == null) {
                Button button = emptyView.findViewById(R.id.empty_refresh_button);
                button.setVisibility(View.VISIBLE);
                button.setText("点我去竞猜");
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ARouter.getInstance().build("/web/view")
                                .withString("url", WebUrls.guessingUrl)
                                .withString("title", getString(R.string.guessList))
                                .navigation();

                        // The click is reported after navigation starts, and the arguments other
                        // than the page and event names are null.
                        reportClickEvent("ym_personal_data",null,"ck_go_jc",null,null,null);
                    }
                });
            }
        }
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void showGuessList(List<ProfileGuessListEntity.GuessHistoryEntity> list, boolean append) {
        // append true adds rows after the current ones for load-more pages; false replaces the
        // whole list, as on the first load.
        if (append) {
            adapter.addData(list);
        } else {
            adapter.setList(list);
        }
    }
}
