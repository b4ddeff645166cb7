package com.peltario.mall.module.message.child;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.LotteryMessageBean;
import com.peltario.mall.module.message.adapter.LuckyWonNoticeAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import mvp.InjectPresenter;

import t4.WonNoticePresenter;
import t4.WonNoticeView;

import util.ToastUtils;

/**
 * 中奖通知: who won what, newest first (the draw tab's marquee opens it).
 */
@Route(path = "/lucky/won/notice/list")
public class LuckyWonNoticeListActivity extends BaseBarActivity implements WonNoticeView {

    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public LuckyWonNoticeAdapter adapter;
    public View emptyView;

    @InjectPresenter
    public WonNoticePresenter presenter = new WonNoticePresenter(this);

    @Override
    public void initView2() {
        presenter.loadNotices(false);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_lucky_won_notice_list);
        setTitle("中奖通知");
        setLeftIcon(R.mipmap.img_back);

        refreshLayout = findView(R.id.smartRefreshLayout);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                presenter.loadNotices(false);
            }
        });

        recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LuckyWonNoticeAdapter(new ArrayList<>());
        recyclerView.setAdapter(adapter);
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.loadNotices(true);
            }
        });
    }

    @Override
    public void setNotices(List<LotteryMessageBean.InfoData> list, boolean isLoadMore) {
        if (isLoadMore) {
            adapter.addData(list);
        } else {
            adapter.setList(list);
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
    public void onNoticesFailed() {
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

    @Override
    public void onNoMorePages() {
        adapter.getLoadMoreModule().loadMoreEnd();
    }

    @Override
    public void onMorePages() {
        adapter.getLoadMoreModule().loadMoreComplete();
    }
}
