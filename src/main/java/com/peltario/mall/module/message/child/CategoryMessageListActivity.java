package com.peltario.mall.module.message.child;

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
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.LogisticsInformationSubBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import mvp.InjectPresenter;

import t4.ActMessagePresenter;
import t4.ActMessageView;

import util.ToastUtils;

/**
 * 消息中心的分类消息列表 (开奖通知, 系统消息, 物流消息, 单期推送): like ActMessageActivity, pages of one
 * category from /message/category through ActMessagePresenter; the first page marks the category
 * read. Each route gives its category, title and row adapter.
 */
public abstract class CategoryMessageListActivity extends BaseBarActivity implements ActMessageView {

    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public BaseQuickAdapter<LogisticsInformationSubBean, BaseViewHolder> adapter;
    public View emptyView;

    @InjectPresenter
    public ActMessagePresenter presenter = new ActMessagePresenter(this, getCategory());

    /** The message category of this list, as /message/category takes it. */
    public abstract int getCategory();

    public abstract String getPageTitle();

    public abstract BaseQuickAdapter<LogisticsInformationSubBean, BaseViewHolder> createAdapter(List<LogisticsInformationSubBean> items);

    public int getContentLayout() {
        return R.layout.activity_category_message;
    }

    @Override
    public void initView2() {
        presenter.loadMessages(false);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setContentView(getContentLayout());
        setTitle(getPageTitle());
        setLeftIcon(R.mipmap.img_back);

        refreshLayout = findView(R.id.smartRefreshLayout);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                presenter.loadMessages(false);
            }
        });

        recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = createAdapter(new ArrayList<>());
        recyclerView.setAdapter(adapter);
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.loadMessages(true);
            }
        });
    }

    @Override
    public void setMessages(List<LogisticsInformationSubBean> list, boolean isLoadMore) {
        if (isLoadMore) {
            adapter.addData(list);
        } else {
            adapter.setList(list);
            presenter.onMessagesRefreshed();
        }
    }

    @Override
    public void showEmptyView() {
        adapter.setList(new ArrayList<>());
        if (emptyView == null) {
            emptyView = LayoutInflater.from(getHostActivity()).inflate(R.layout.yj_empty_view_layout, null);
            ((TextView) emptyView.findViewById(R.id.empty_text)).setText(getString(R.string.empty_message));
        }
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void onMessagesFailed() {
        if (adapter.getData().size() == 0) {
            ToastUtils.show(getString(R.string.msg_net_error));
        } else {
            adapter.getLoadMoreModule().loadMoreFail();
        }
    }

    @Override
    public void stopRefresh() {
        refreshLayout.finishRefresh();
    }

    /** A short page: no further pages. */
    @Override
    public void onLoadMoreComplete() {
        adapter.getLoadMoreModule().loadMoreEnd();
    }

    /** A full page: more may follow. */
    @Override
    public void onLoadMoreEnd() {
        adapter.getLoadMoreModule().loadMoreComplete();
    }
}
