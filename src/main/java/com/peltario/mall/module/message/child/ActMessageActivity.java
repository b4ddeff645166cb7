/*
 * Shows a refreshable, paged list of activity messages. initViews builds the list. The presenter
 * is created with this activity as its ActMessageView. Loads start from requestData, from
 * pull-to-refresh and from the adapter's load-more module, and loadMessages(false) means a fresh
 * first page while true means the next page. Results come back through the ActMessageView
 * callbacks, and setMessages replaces or appends to match. An empty or failed result clears the
 * adapter and shows an empty or error view, each inflated once and then reused as the adapter's
 * empty view.
 */
package com.peltario.mall.module.message.child;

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

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.LogisticsInformationSubBean;
import com.peltario.mall.module.message.adapter.ActMessageAdapter;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import mvp.InjectPresenter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import util.ImageLoader;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import t4.ActMessagePresenter;
import t4.ActMessageView;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;

/**
 * 活动消息列表
 */
@Route(path = "/activity/message")
public class ActMessageActivity extends BaseBarActivity implements ActMessageView {

    /**
     * Pull-to-refresh only; paging runs through the adapter's load-more module instead.
     */
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public ActMessageAdapter adapter;
    /**
     * Backing list passed to the adapter when it is built; later changes go through
     * adapter.setList and addData.
     */
    public List<LogisticsInformationSubBean> items = new ArrayList<>();
    public View emptyView;
    public View errorView;

    /**
     * Built when the field is initialised, with this activity as its view, so it already exists
     * when requestData or initViews call it.
     */
    @InjectPresenter
    public ActMessagePresenter presenter = new ActMessagePresenter(this);

    /**
     * First-page load, also called by the error view's retry tap.
     */
    @Override
    public void requestData() {
        presenter.loadMessages(false);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_message);

        setTitle(R.string.notice_act_title);

        refreshLayout = findView(R.id.smartRefreshLayout);

        // Turned off so the refresh layout and the adapter's load-more module do not both request
        // the next page.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                presenter.loadMessages(false);
            }
        });

        recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new ActMessageAdapter(items);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {

            }
        });
        // Reaching the end of the list asks for the next page with isLoadMore true, which makes
        // setMessages append rather than replace.
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.loadMessages(true);
            }
        });
    }

    @Override
    public void onMessagesFailed() {
        // The error view appears only when nothing is shown yet. A failure after items are loaded
        // keeps them on screen and only calls getLoadMoreModule().loadMoreFail().
        if (adapter.getData().size() == 0) {
            showErrorView();
        } else {
            adapter.getLoadMoreModule().loadMoreFail();
        }
    }

    @Override
    public void onLoadMoreEnd() {
        adapter.getLoadMoreModule().loadMoreEnd();
    }

    @Override
    public void onLoadMoreComplete() {
        adapter.getLoadMoreModule().loadMoreComplete();
    }

    @Override
    public void showEmptyView() {
        // The list is cleared first because the adapter shows its empty view only when it has no
        // data.
        adapter.setList(new ArrayList<>());
        if (emptyView == null) {
            emptyView = LayoutInflater.from(getHostActivity()).inflate(R.layout.yj_empty_view_layout, null);
            ((TextView) emptyView.findViewById(R.id.empty_text)).setText(getString(R.string.empty_act_msg));
        }
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void stopRefresh() {
        refreshLayout.finishRefresh();
    }

    /**
     * A load-more page is appended. A first page replaces the whole list and then tells the
     * presenter through onMessagesRefreshed that the refresh has landed.
     */
    @Override
    public void setMessages(List<LogisticsInformationSubBean> list, boolean isLoadMore) {
        if (isLoadMore) {
            adapter.addData(list);
        } else {
            adapter.setList(list);
            presenter.onMessagesRefreshed();
        }
    }

    /**
     * The first call inflates the error layout and wires its click area to retry. Later calls
     * reset the background to the forbid drawable and hide the image, undoing the loading look
     * left by an earlier tap.
     */
    public final void showErrorView() {
        adapter.setList(new ArrayList<>());
        if (errorView == null) {
            errorView = LayoutInflater.from(getHostActivity()).inflate(R.layout.yj_error_view_layout, null);
            ((ConstraintLayout) errorView.findViewById(R.id.error_click_area)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping switches the view to its loading look with a pink background and a
                    // visible image, then reloads the first page.
                    ImageView refresh = errorView.findViewById(R.id.error_image);
                    ImageLoader.loadResource(getHostActivity(), R.drawable.icon_error_down, refresh);
                    ((ImageView) errorView.findViewById(R.id.error_img_bg)).setBackgroundResource(R.drawable.bg_error_img_pink);
                    refresh.setVisibility(View.VISIBLE);
                    requestData();
                }
            });
        } else {
            ((ImageView) errorView.findViewById(R.id.error_img_bg)).setBackgroundResource(R.drawable.bg_error_img_forbid);
            ((ImageView) errorView.findViewById(R.id.error_image)).setVisibility(View.GONE);
        }
        adapter.setEmptyView(errorView);
    }

}
