package com.peltario.mall.module.lottery.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.MineBaskInSingleBean;
import com.peltario.mall.module.lottery.adapter.LuckyBaskInSingleAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import app.mine2.BaskInSinglePresenter;
import app.mine2.BaskInSingleView;

import mvp.InjectPresenter;

import util.ToastUtils;

/**
 * 晒单: the shares of one draw good (goodsId extra), opened from the draw product detail. A row or
 * its pictures open the share's detail; the goods block opens the draw good.
 */
@Route(path = "/lucky/bask/single")
public class LuckyBaskInSingleActivity extends BaseBarActivity implements BaskInSingleView {

    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public LuckyBaskInSingleAdapter adapter;
    public View emptyView;
    public String goodsId;

    @InjectPresenter
    public BaskInSinglePresenter presenter = new BaskInSinglePresenter(this);

    @Override
    public void initView2() {
        presenter.loadGoodShares(goodsId, false);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_lucky_bask_in_single);
        setTitle("晒单");
        goodsId = getIntent().getStringExtra("goodsId");
        setLeftIcon(R.mipmap.img_back);

        refreshLayout = findView(R.id.smartRefreshLayout);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                presenter.loadGoodShares(goodsId, false);
            }
        });

        recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LuckyBaskInSingleAdapter(new ArrayList<>(), this::openDetail);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                openDetail(position);
            }
        });
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int position) {
                if (view.getId() == R.id.ll) {
                    ARouter.getInstance().build("/lottery/product/detail")
                            .withString("productId", adapter.getData().get(position).getGoodsId()).navigation();
                }
            }
        });
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.loadGoodShares(goodsId, true);
            }
        });
    }

    private void openDetail(int position) {
        ARouter.getInstance().build("/mine/bask/in/single/detail")
                .withString("source", "lottery")
                .withSerializable("detail", adapter.getData().get(position))
                .navigation();
    }

    @Override
    public void setShares(List<MineBaskInSingleBean> list, boolean isLoadMore) {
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
    public void onSharesFailed() {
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
