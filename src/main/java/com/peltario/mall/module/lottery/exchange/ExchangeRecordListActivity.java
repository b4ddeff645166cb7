package com.peltario.mall.module.lottery.exchange;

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
import com.peltario.mall.entity.ExchangeGoodsOrderDataBean;
import com.peltario.mall.module.lottery.adapter.ExchangeGoodsRecordListAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import mvp.InjectPresenter;

import h4.ExchangeRecordPresenter;
import h4.ExchangeRecordView;

import util.ToastUtils;

/**
 * 兑换记录: the user's exchange-goods orders, every status (from the exchange list and the mine tab).
 */
@Route(path = "/exchange/record/list")
public class ExchangeRecordListActivity extends BaseBarActivity implements ExchangeRecordView {

    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public ExchangeGoodsRecordListAdapter adapter;
    public View emptyView;

    @InjectPresenter
    public ExchangeRecordPresenter presenter = new ExchangeRecordPresenter(this);

    @Override
    public void initView2() {
        presenter.loadRecords(false);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_exchange_record_list);
        setTitle(getString(R.string.exchange_record));
        setLeftIcon(R.mipmap.img_back);

        refreshLayout = findView(R.id.smartRefreshLayout);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                presenter.loadRecords(false);
            }
        });

        recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ExchangeGoodsRecordListAdapter(new ArrayList<>());
        recyclerView.setAdapter(adapter);
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.loadRecords(true);
            }
        });
    }

    @Override
    public void setRecords(List<ExchangeGoodsOrderDataBean.DataBean> list, boolean isLoadMore) {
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
            ((TextView) emptyView.findViewById(R.id.empty_text)).setText(getString(R.string.no_record));
        }
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void onRecordsFailed() {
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
