/*
 * Shows a paged, pull-to-refresh list of group draw history entries loaded by
 * GroupDrawHistoryPresenter. loadData, pull-to-refresh and the error view's retry all ask for the
 * first page with loadHistory(false). Scrolling to the end asks for the next page with
 * loadHistory(true). The presenter answers through the callbacks below, which replace or append
 * rows, move the load-more footer, or swap in an empty or error view. Tapping a row posts a
 * HistorySelectEvent that carries the tapped entry and closes the page.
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

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.GroupDrawHistoryEntity;
import com.peltario.mall.module.chat.adapter.GroupDrawHistoryListAdapter;

import event.HistorySelectEvent;

import grouphistory.GroupDrawHistoryPresenter;
import grouphistory.GroupDrawHistoryView;

import mvp.InjectPresenter;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import network.NetworkUtils;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import utils.ActivityUtils;
import util.ImageLoader;

@Route(path = "/chat/draw/history")
public class GroupDrawHistoryActivity extends BaseBarActivity implements GroupDrawHistoryView {
    public RecyclerView recyclerView;
    public GroupDrawHistoryListAdapter adapter;
    public SmartRefreshLayout refreshLayout;
    public View errorView;
    public View emptyView;

    @InjectPresenter
    public GroupDrawHistoryPresenter presenter = new GroupDrawHistoryPresenter(this);
    /**
     * The backing list given to the adapter at construction; later updates go through
     * adapter.setList and adapter.addData.
     */
    public List<GroupDrawHistoryEntity.SubGroupDrawHistoryEntity> items = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * A pull-to-refresh requests the first page again, and onHistoryLoaded then replaces every
     * row.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        presenter.loadHistory(false);
    }

    /**
     * Requests the next page; onHistoryLoaded appends the result because isLoadMore is true.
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
        setContentView(R.layout.activity_group_draw_history);
        setBarVisible(true);
        setTitle(getString(R.string.draw_history));
        refreshLayout = findView(R.id.refresh);
        // setEnableRefresh is called with false here and with true in onHistoryLoaded, after the first successful
        // load.
        refreshLayout.setEnableRefresh(false);
        // Paging is driven by the adapter's load-more module instead of the refresh layout's
        // footer.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this::onRefresh);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GroupDrawHistoryListAdapter(items);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The event's first argument is null and its second is the tapped draw entry. The
                // row is read from the activity's adapter field, not from the listener's
                // parameter.
                EventBus.getDefault().post(new HistorySelectEvent(null, GroupDrawHistoryActivity.this.adapter.getData().get(position)));
                finish();
            }
        });

        adapter.getLoadMoreModule().setOnLoadMoreListener(this::onLoadMore);
        setClickListenerById(R.id.iv_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityUtils.goBack(GroupDrawHistoryActivity.this);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks connectivity each time the page comes back to the foreground, showing the
        // warning only while disconnected.
        updateNoNetworkView();
    }

    public final void updateNoNetworkView() {
        setVisibleById(R.id.no_network_warning, !NetworkUtils.isConnected(getHostActivity()));
    }

    @Override
    public void onHistoryLoaded(List<GroupDrawHistoryEntity.SubGroupDrawHistoryEntity> items, boolean isLoadMore) {
        // Turns pull-to-refresh on after any successful load, whether first page or later page.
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
        // Stops a running pull-to-refresh spinner before deciding how to show the failure.
        finishRefresh();
        // With no rows shown, a failure replaces the list with the error view. With rows present,
        // the rows stay and only getLoadMoreModule().loadMoreFail() is called.
        if (adapter.getData().size() == 0) {
            showErrorView();
        } else {
            adapter.getLoadMoreModule().loadMoreFail();
        }
    }

    @Override
    public void onLoadMoreEnd() {
        // The presenter calls this when no further pages remain, so the footer stops requesting
        // more.
        adapter.getLoadMoreModule().loadMoreEnd();
    }

    @Override
    public void onLoadMoreComplete() {
        adapter.getLoadMoreModule().loadMoreComplete();
    }

    @Override
    public void onEmpty() {
        // Clears the rows so the adapter shows the empty view. The view is inflated once and
        // reused on later calls.
        adapter.setList(new ArrayList<>());
        if (emptyView == null) {
            emptyView = LayoutInflater.from(getHostActivity()).inflate(R.layout.empty_view_layout, null);
            ((TextView) emptyView.findViewById(R.id.empty_hint)).setText(getString(R.string.no_data));
            ((ImageView) emptyView.findViewById(R.id.iv_icon)).setBackgroundResource(R.drawable.no_data_main);
        }
        adapter.setEmptyView(emptyView);
    }

    /**
     * Calls finishRefresh only while a refresh is running, so every load callback can call it
     * whether or not a pull started the load.
     */
    public void finishRefresh() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * The first call inflates the error view and attaches a retry click, which shows the progress
     * image, changes the header and calls loadData. Later calls reuse that view, set the header to
     * no_network_main and hide the progress image, undoing what the last retry click showed.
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
