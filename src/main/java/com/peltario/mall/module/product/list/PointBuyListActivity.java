/*
 * Lists the products for one point-buy id under a header view, reached through the router at
 * /point/buy/list, with pull-to-refresh and paging. requestData, the refresh listener and the
 * load-more listener all ask the presenter to load. A load requests either the first page or the
 * next page. The presenter reports back through showProducts, showEmpty, onLoadFailed,
 * onLoadMoreComplete and onLoadMoreEnd. pointBuyId comes from the "id" extra and pageTitle from
 * the "title" extra.
 */
package com.peltario.mall.module.product.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.ProductDetailEntity;
import com.peltario.mall.module.product.list.adapter.PointBuyListAdapter;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.android.arouter.launcher.ARouter;

import mvp.InjectPresenter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import util.ImageLoader;
import util.StringUtils;

import contract.PointBuyListPresenter;
import contract.PointBuyListView;

/**
 * 文玩手串列表
 */
@Route(path = "/point/buy/list")
public class PointBuyListActivity extends BaseBarActivity implements PointBuyListView {
    @InjectPresenter
    public PointBuyListPresenter presenter = new PointBuyListPresenter(this);

    public RecyclerView recyclerView;
    public PointBuyListAdapter adapter;
    /**
     * setList calls later hand the adapter other lists, so this field may not match what is
     * displayed. The click handlers therefore read adapter.getData().
     */
    public List<ProductDetailEntity> productList = new ArrayList<>();

    /**
     * Stays null when no "id" extra arrives; initViews then fills in a default.
     */
    @Autowired
    public String pointBuyId;

    /**
     * A null or empty title falls back to 文玩手串 in initViews.
     */
    @Autowired
    public String pageTitle;


    /**
     * Inflated on the first failure and reused by later failures.
     */
    public View errorView;

    /**
     * Inflated on the first empty result and reused afterwards.
     */
    public View emptyView;

    public SmartRefreshLayout refreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void requestData() {
        // First-page load, with loadMore false. The error view's retry tap also uses it.
        presenter.loadProducts(false, pointBuyId);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.page_product_list);
        setLeftIcon(R.drawable.ic_back_red);
        setTitleColor(getResources().getColor(R.color.basic9));
        setTitle(StringUtils.isEmpty(pageTitle) ? "文玩手串" : pageTitle);
        // The default applies only to null; an empty id is kept as it is.
        if (null == pointBuyId) {
            pointBuyId = "1435434774364819456";
        }
        setBarBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        refreshLayout = findView(R.id.refreshLayout);
        // Refresh starts off. Load-more is handled by the adapter's own module set up below, so
        // the layout's load-more stays off.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this::refreshProducts); //下拉刷新
        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PointBuyListAdapter(productList);
        // Inflated with a null parent, so the root layout params in the XML are not applied.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.activity_point_buy_title, null);
        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Opens product detail for the tapped product. The child-click listener below does
                // the same for child views the adapter registers.
                ARouter.getInstance().build("/product/detail").withString("productId", PointBuyListActivity.this.adapter.getData().get(position).getId()).navigation();
            }
        });

        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                //跳转商品详情
                ARouter.getInstance().build("/product/detail").withString("productId", PointBuyListActivity.this.adapter.getData().get(position).getId()).navigation();
            }
        });

        //加载更多
        adapter.getLoadMoreModule().setOnLoadMoreListener(this::loadMoreProducts);
    }

    @Override
    public void onLoadFailed() {
        finishRefresh();
        // If no products are shown, a failure swaps in the error view. If products are already
        // shown, it only marks the load-more footer as failed and keeps them.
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


    /**
     * 显示错误页
     */
    public final void showErrorView() {
        // Clears the data first because the adapter shows its empty view only when it has no
        // items.
        adapter.setList(new ArrayList<>());
        // The first call inflates the view and wires the retry tap. Later calls reset it to the
        // idle look: bg_reload background with the loading icon hidden.
        if (errorView == null) {
            errorView = LayoutInflater.from(getContext()).inflate(R.layout.common_load_layout, null);

            ((ConstraintLayout) errorView.findViewById(R.id.loadLayout)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // On tap, it shows the reload icon and the bg_reload2 background as a loading
                    // state, then retries. If that retry fails, the else branch above restores the
                    // idle look.
                    ImageView iv = errorView.findViewById(R.id.loadImg);
                    ImageLoader.loadResource(getContext(), R.drawable.ic_reload, iv);

                    ImageView loadLayout = ((ImageView) errorView.findViewById(R.id.loadLayoutBg));
                    loadLayout.setBackgroundResource(R.drawable.bg_reload2);
                    iv.setVisibility(View.VISIBLE);

                    requestData();
                }
            });
        } else {
            ((ImageView) errorView.findViewById(R.id.loadLayoutBg)).setBackgroundResource(R.drawable.bg_reload);
            ((ImageView) errorView.findViewById(R.id.loadImg)).setVisibility(View.GONE);
        }
        adapter.setEmptyView(errorView);
    }

    @Override
    public void onLoadMoreComplete() {
        adapter.getLoadMoreModule().loadMoreComplete();
    }

    @Override
    public void showEmpty() {
        // Clears the data so that the empty view set below is the only thing shown.
        adapter.setList(new ArrayList<>());
        if (emptyView == null) {
            emptyView = LayoutInflater.from(getContext()).inflate(R.layout.common_empty_layout, null);
            ((TextView) emptyView.findViewById(R.id.empty_msg)).setText(getString(R.string.apply_record_empty));
        }
        adapter.setEmptyView(emptyView);
    }

    public void finishRefresh() {
        // Guarded so it finishes only a pull-to-refresh that is active; it runs on both success
        // and failure.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void showProducts(List<ProductDetailEntity> list, boolean loadMore) {
        // Reverses the D(false) call made in initViews once products have arrived.
        refreshLayout.setEnableRefresh(true);
        finishRefresh();
        // true appends the page to what is shown; false replaces the whole list, as on a first
        // load or a pull-to-refresh.
        if (loadMore) {
            adapter.addData(list);
        } else {
            adapter.setList(list);
        }
    }

    //下拉刷新
    private void refreshProducts(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh reloads the first page with the same call as requestData.
        presenter.loadProducts(false, pointBuyId);
    }

    //上拉加载更多
    private void loadMoreProducts() {
        presenter.loadProducts(true, pointBuyId);
    }

}
