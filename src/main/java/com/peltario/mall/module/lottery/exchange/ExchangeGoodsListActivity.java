/*
 * Lists exchangeable goods in a two-column grid with pull-to-refresh and paging driven by the
 * adapter, and opens a goods detail or the exchange record list. The loadGoods flag tells the
 * presenter whether to fetch a fresh list or the next page. The presenter reports back through
 * onDataLoaded's append flag, the load-more end and complete callbacks, onRefreshFinish and
 * onLoadFailed. When a load fails with nothing listed, showNoData shows an error view, and tapping
 * it runs requestData again.
 */
package com.peltario.mall.module.lottery.exchange;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.ExchangeGoodsListEntity;
import com.peltario.mall.module.lottery.adapter.ExchangeGoodsListAdapter;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import h4.ExchangeGoodsListPresenter;
import h4.ExchangeGoodsListView;

import navigation.NavigationCallback;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.android.arouter.launcher.ARouter;

import mvp.InjectPresenter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import util.DensityUtils;
import util.ImageLoader;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 兑换好礼
 */
@Route(path = "/exchange/goods/list")
public class ExchangeGoodsListActivity extends BaseBarActivity implements ExchangeGoodsListView {

    @InjectPresenter
    public ExchangeGoodsListPresenter presenter = new ExchangeGoodsListPresenter(this);

    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;

    public ExchangeGoodsListAdapter adapter;
    public List<ExchangeGoodsListEntity.DataEntity> goodsList = new ArrayList<>();

    public View noDataView;

    @Override
    public void requestData() {
        // false asks for a fresh list rather than the next page.
        presenter.loadGoods(false);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_exchange_goods_list);

        setTitle(R.string.exchange_goods_list);

        refreshLayout = findView(R.id.smartRefreshLayout);
        // Turns off the refresh layout's own load-more, because paging comes from the adapter's
        // load-more module set up below.
        refreshLayout.setEnableLoadMore(false);

        // Adds a right-side title action that opens the exchange record list.
        showRightAction(true, getString(R.string.exchange_record), view -> openRecordList(view));
        setRightTextColor(getResources().getColor(R.color.gray_6e));

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                presenter.loadGoods(false);
            }
        });

        this.recyclerView = findView(R.id.recyclerView);
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        DisplayMetrics dm = new DisplayMetrics();
        getHostActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Each cell's image size is half of the screen width minus 60 dp. For example, 1080 px
        // minus 180 px (60 dp at density 3) gives 900 px, so each image is 450 px.
        int margin = DensityUtils.dp2px(60.0F);
        int imageSize = (dm.widthPixels - margin) / 2;
        this.adapter = new ExchangeGoodsListAdapter(goodsList, imageSize);
        this.recyclerView.setAdapter(adapter);
        // Passes the tapped item's id as "goodsId", which the detail page's injector copies into
        // its goodsId field.
        this.adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                //跳转到详情页
                ARouter.getInstance().build("/exchange/goods/detail")
                                .withString("goodsId", ExchangeGoodsListActivity.this.adapter.getData().get(position).getId())
                        .navigation(ExchangeGoodsListActivity.this, new NavigationCallback());
            }
        });

        // Scrolling to the end asks for the next page, which the presenter hands back with append
        // set to true.
        this.adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.loadGoods(true);
            }
        });

    }

    private void openRecordList(View view) {
        ARouter.getInstance().build("/exchange/record/list")
                .navigation(ExchangeGoodsListActivity.this, new NavigationCallback());
    }

    @Override
    public void onLoadFailed() {
        // With nothing listed, the error view replaces the list. Otherwise only the load-more
        // footer shows the failure.
        if (this.adapter.getData().size() == 0) {
            showNoData();
        } else {
            this.adapter.getLoadMoreModule().loadMoreFail();
        }
    }

    @Override
    public void onLoadMoreEnd() {
        this.adapter.getLoadMoreModule().loadMoreEnd();
    }

    @Override
    public void onLoadMoreComplete() {
        this.adapter.getLoadMoreModule().loadMoreComplete();
    }

    @Override
    public void onRefreshFinish() {
        // Calls finishRefresh only while a pull-to-refresh is running, so loads from requestData
        // or load-more leave the layout alone.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onDataLoaded(ExchangeGoodsListEntity data, boolean append) {
        // append adds a page to the end of the list, and a fresh load replaces the whole list.
        if (append) {
            adapter.addData(data.getContent());
        } else {
            adapter.setList(data.getContent());
        }
    }

    /**
     * The first call inflates the view and sets a tap-to-retry listener, which shows the loading
     * image and reruns requestData. Later calls reuse the same view, switch to the server-error icon
     * and hide bgImv.
     */
    public final void showNoData() {
        // Clears the list first, because the adapter's empty view only shows when there are no
        // items.
        adapter.setList(new ArrayList<>());
        if (noDataView == null) {
            noDataView = LayoutInflater.from(getHostActivity()).inflate(R.layout.layout_no_network_versiont2, null);
            ConstraintLayout parentLayout = noDataView.findViewById(R.id.parentLayout);
            parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView imageView = noDataView.findViewById(R.id.bgImv);
                    ImageLoader.load(getHostActivity(), R.drawable.icon_err_loading, imageView);
                    ImageView imageRight = noDataView.findViewById(R.id.imageView);
                    imageRight.setBackgroundResource(R.drawable.icon_network_gray_2);
                    imageView.setVisibility(View.VISIBLE);
                    requestData();
                }
            });
        } else {
            ImageView imageRight = noDataView.findViewById(R.id.imageView);
            imageRight.setBackgroundResource(R.drawable.icon_error_server);
            ImageView imageView = noDataView.findViewById(R.id.bgImv);
            imageView.setVisibility(View.GONE);
        }
        adapter.setEmptyView(noDataView);
    }
}
