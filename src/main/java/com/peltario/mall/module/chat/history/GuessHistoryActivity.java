/*
 * Shows a paged, pull-to-refresh list of guess history entries loaded by GuessHistoryPresenter,
 * reusing the draw-history layout. The first page is requested by loadData, pull-to-refresh and
 * the error view's retry, and later pages by the adapter's load-more module. The presenter's
 * callbacks then replace or append rows, move the footer, or show an empty or error view. The
 * router fills "from" from the intent; only when it equals 1 does tapping a row post a
 * HistorySelectEvent and close the page.
 */
package com.peltario.mall.module.chat.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.GroupGuessHistoryEntity;
import com.peltario.mall.module.chat.adapter.GroupGuessHistoryListAdapter;

import event.HistorySelectEvent;

import grouphistory.GuessHistoryPresenter;
import grouphistory.GuessHistoryView;

import mvp.InjectPresenter;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import network.NetworkUtils;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import utils.ActivityUtils;
import util.ImageLoader;

@Route(path = "/chat/guess/history")
public class GuessHistoryActivity extends BaseBarActivity implements GuessHistoryView {
    public RecyclerView recyclerView;
    public GroupGuessHistoryListAdapter adapter;
    public SmartRefreshLayout refreshLayout;
    public View errorView;
    public View emptyView;

    @InjectPresenter
    public GuessHistoryPresenter presenter = new GuessHistoryPresenter(this);
    /**
     * The backing list given to the adapter; later changes go through setList and addData.
     */
    public List<GroupGuessHistoryEntity.SubGroupGuessHistoryEntity> items = new ArrayList<>();
    // only when opened with from == 1 does a click pick an entry and close the page
    @Autowired
    public int from;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reloads from the first page, and the result replaces every row.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        presenter.loadHistory(false);
    }

    /**
     * Fetches the next page, which onHistoryLoaded appends.
     */
    private void onLoadMore() {
        presenter.loadHistory(true);
    }

    @Override
    public void requestData() {
        loadData();
    }

    @Override
    public void loadData() {
        presenter.loadHistory(false);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // Uses the same layout as the draw-history screen, so the view ids below match that
        // screen.
        setContentView(R.layout.activity_group_draw_history);
        setBarVisible(true);
        setTitle(getString(R.string.guess_history));
        setClickListenerById(R.id.iv_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityUtils.goBack(GuessHistoryActivity.this);
            }
        });
        refreshLayout = findView(R.id.refresh);
        // setEnableRefresh is called with false here and with true once onHistoryLoaded runs.
        refreshLayout.setEnableRefresh(false);
        // The refresh layout's own footer is off; the adapter's load-more module handles paging.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this::onRefresh);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GroupGuessHistoryListAdapter(items);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // For any other value of from, a tap does nothing. For 1, the guess entry goes in
                // the event's first argument with null as the second, the reverse of the
                // draw-history screen.
                if (from == 1) {
                    EventBus.getDefault().post(new HistorySelectEvent(GuessHistoryActivity.this.adapter.getData().get(position), null));
                    finish();
                }

            }
        });

        adapter.getLoadMoreModule().setOnLoadMoreListener(this::onLoadMore);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Updates the offline warning on every return to the foreground.
        updateNoNetworkView();
    }

    public final void updateNoNetworkView() {
        setVisibleById(R.id.no_network_warning, !NetworkUtils.isConnected(getHostActivity()));
    }

    @Override
    public void onHistoryLoaded(List<GroupGuessHistoryEntity.SubGroupGuessHistoryEntity> items, boolean isLoadMore) {
        // The first successful load, and every one after it, leaves pull-to-refresh enabled.
        refreshLayout.setEnableRefresh(true);
        finishRefresh();
        if (isLoadMore) {
            adapter.addData(items);

        } else {
            adapter.setList(items);
        }
    }

    @Override
    public void onLoadFailed() {
        // Ends a running pull spinner so the failure view is not hidden behind it.
        finishRefresh();
        // With an empty list the error view takes over. Otherwise the rows stay and only
        // getLoadMoreModule().loadMoreFail() is called.
        if (adapter.getData().size() == 0) {
            showErrorView();
        } else {
            adapter.getLoadMoreModule().loadMoreFail();
        }
    }

    @Override
    public void onLoadMoreEnd() {
        // The presenter calls this when the last page has arrived, so the footer stops asking for
        // more.
        adapter.getLoadMoreModule().loadMoreEnd();
    }

    @Override
    public void onLoadMoreComplete() {
        adapter.getLoadMoreModule().loadMoreComplete();
    }

    @Override
    public void onEmpty() {
        // Empties the rows so the adapter displays the empty view. The view is inflated once, with
        // the no_data_home_page text, and reused.
        adapter.setList(new ArrayList<>());
        if (emptyView == null) {
            emptyView = LayoutInflater.from(getHostActivity()).inflate(R.layout.empty_view_layout, null);
            ((TextView) emptyView.findViewById(R.id.empty_hint)).setText(getString(R.string.no_data_home_page));
            ((ImageView) emptyView.findViewById(R.id.iv_icon)).setBackgroundResource(R.drawable.no_data_main);
        }
        adapter.setEmptyView(emptyView);
    }

    /**
     * Calls finishRefresh only while a refresh is running, so the load callbacks can call this
     * after load-more results too.
     */
    public void finishRefresh() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * The first call inflates the error view and wires its retry, which shows the progress image,
     * swaps the header and calls loadData. Later calls reuse that view but reset the header to
     * no_network_main and hide the progress image.
     */
    public final void showErrorView() {
        adapter.setList(new ArrayList<>());
        if (errorView == null) {
            errorView = LayoutInflater.from(getHostActivity()).inflate(R.layout.error_item_view, null);
            ((ConstraintLayout) errorView.findViewById(R.id.con_error_view)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ImageView loadingImageView = errorView.findViewById(R.id.tv_load);
                    ImageLoader.load(getHostActivity(), R.drawable.group_des_progress, loadingImageView);
                    ((ImageView) errorView.findViewById(R.id.iv_header)).setBackgroundResource(R.drawable.face_main_item);
                    loadingImageView.setVisibility(View.VISIBLE);
                    loadData();
                }
            });
        } else {
            ((ImageView) errorView.findViewById(R.id.iv_header)).setBackgroundResource(R.drawable.no_network_main);
            ((ImageView) errorView.findViewById(R.id.tv_load)).setVisibility(View.GONE);
        }

        adapter.setEmptyView(errorView);

    }

}
