/*
 * Wires pull-to-refresh on SmartRefreshLayout and the adapter's load-more module to the single
 * abstract load(boolean). It turns the PagedListView callbacks from the loader back into adapter
 * and refresh-layout updates. initViews assigns refreshLayout, recyclerView and adapter, so it has
 * to run before requestData or any callback, since they all use those fields.
 */
package com.peltario.mall.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import mvp.PagedListView;

import util.ToastUtils;

/**
 * A screen of one paged list: pull to refresh reloads the first page, the end of the list loads the
 * next one, an empty first page shows the empty view. Each screen gives its layout (with
 * smartRefreshLayout and recyclerView), title, row adapter, empty text and the load itself.
 */
public abstract class PagedListActivity<T> extends BaseBarActivity implements PagedListView<T> {

    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public BaseQuickAdapter<T, BaseViewHolder> adapter;
    public View emptyView;

    public abstract int getContentLayout();

    public abstract String getPageTitle();

    public abstract BaseQuickAdapter<T, BaseViewHolder> createAdapter(List<T> items);

    /** The string shown on the empty view. */
    public abstract int getEmptyText();

    /** Asks for the first page, or with isLoadMore the next one. */
    public abstract void load(boolean isLoadMore);

    @Override
    public void requestData() {
        load(false);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(getContentLayout());
        setTitle(getPageTitle());
        setLeftIcon(R.mipmap.img_back);

        refreshLayout = findView(R.id.smartRefreshLayout);
        // Switched off, so only the adapter's load-more module asks for further pages.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                load(false);
            }
        });

        recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts on an empty list that setItems later replaces or extends.
        adapter = createAdapter(new ArrayList<>());
        recyclerView.setAdapter(adapter);
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                load(true);
            }
        });
    }

    @Override
    public void setItems(List<T> list, boolean isLoadMore) {
        // Load-more pages are appended to what is shown; a first page replaces the whole list.
        if (isLoadMore) {
            adapter.addData(list);
        } else {
            adapter.setList(list);
        }
    }

    @Override
    public void showEmptyView() {
        // Clearing the data first lets the adapter show the empty view instead of old rows.
        adapter.setList(new ArrayList<>());
        // The empty view is inflated once and reused on later empty results; its text is set only
        // on that first inflation.
        if (emptyView == null) {
            emptyView = LayoutInflater.from(getHostActivity()).inflate(R.layout.yj_empty_view_layout, null);
            ((TextView) emptyView.findViewById(R.id.empty_text)).setText(getString(getEmptyText()));
        }
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void onItemsFailed() {
        // With no rows yet, a toast is the only feedback. With rows shown, the load-more footer
        // switches to its failed state and the rows stay in place.
        if (adapter.getData().size() == 0) {
            ToastUtils.show(getString(R.string.msg_net_error));
        } else {
            adapter.getLoadMoreModule().loadMoreFail();
        }
    }

    @Override
    public void stopRefresh() {
        // Only ends the pull animation; the list itself changes only through setItems or
        // showEmptyView.
        refreshLayout.finishRefresh();
    }

    @Override
    public void onNoMorePages() {
        // Marks paging as ended, so the footer stops asking for further pages.
        adapter.getLoadMoreModule().loadMoreEnd();
    }

    @Override
    public void onMorePages() {
        // Ends the current load-more, so the next scroll to the bottom can call load(true) again.
        adapter.getLoadMoreModule().loadMoreComplete();
    }
}
