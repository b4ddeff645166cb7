/*
 * Shows search results for a keyword in a two-column grid with pull-to-refresh and load more.
 * start records the keyword and launches the screen with it as an extra, and initViews reads it
 * into the title and wires refresh, load more and item taps. ProductSearchPresenter does the
 * paging and calls back showProducts, showEmpty, showNoMore or hideFooter, which update the
 * adapter and stop the refresh spinner.
 */
package com.peltario.mall.module.product.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.ProductCategoryEntity;
import com.peltario.mall.entity.ProductDetailEntity;
import com.peltario.mall.module.product.index.adapter.ProductListAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import app.home.ProductListView;
import mvp.InjectPresenter;
import search.SearchPresenter;

/**
 * 商品搜索结果: the mall goods matching the keyword typed or tapped on the search screen, two a
 * row; a tap opens the product detail.
 */
public class ProductListActivity extends BaseBarActivity implements ProductListView {
    /**
     * Intent extra key that start writes and initViews reads.
     */
    public static final String EXTRA_KEYWORD = "keyword";

    @InjectPresenter
    public ProductSearchPresenter presenter = new ProductSearchPresenter(this);

    public String keyword;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public ProductListAdapter adapter;
    public List<ProductDetailEntity> productList = new ArrayList<>();
    public View emptyView;

    /**
     * Opens the result list for keyword and records the word in the search history.
     */
    public static void start(Context context, String keyword) {
        // The keyword is saved before the screen opens, so it enters the history even if the
        // search later fails.
        SearchPresenter.saveKeyword(keyword);
        Intent intent = new Intent(context, ProductListActivity.class);
        intent.putExtra(EXTRA_KEYWORD, keyword);
        context.startActivity(intent);
    }

    @Override
    public void requestData() {
        presenter.searchProducts(false, keyword);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.page_product_list);
        keyword = getIntent().getStringExtra(EXTRA_KEYWORD);
        setTitle(keyword);
        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout.setEnableLoadMore(false);
        // A pull refresh reruns the first page for the same keyword. Load more below passes true
        // to get the next page.
        refreshLayout.setOnRefreshListener(layout -> presenter.searchProducts(false, keyword));
        recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new ProductListAdapter(productList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                ARouter.getInstance().build("/product/detail")
                        .withString("productId", adapter.getData().get(position).getId())
                        .navigation();
            }
        });
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> presenter.searchProducts(true, keyword));
    }

    @Override
    public void showNoMore() {
        // The presenter sends showNoMore or hideFooter after every successful page and hideFooter
        // after a failure. Both therefore also stop a running pull refresh.
        finishRefresh();
        adapter.getLoadMoreModule().loadMoreEnd();
    }

    @Override
    public void hideFooter() {
        finishRefresh();
        adapter.getLoadMoreModule().loadMoreComplete();
    }

    @Override
    public void showEmpty() {
        // Old results are cleared first so that an empty refresh does not leave them under the
        // empty layout. The empty view is inflated once and reused for later empty results.
        adapter.setList(new ArrayList<ProductDetailEntity>());
        if (emptyView == null) {
            emptyView = LayoutInflater.from(this).inflate(R.layout.common_empty_layout, null);
            ((TextView) emptyView.findViewById(R.id.empty_msg)).setText(getString(R.string.no_data));
        }
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void showProducts(List<ProductDetailEntity> products, boolean isLoadMore) {
        if (isLoadMore) {
            adapter.addData(products);
        } else {
            adapter.setList(products);
        }
    }

    /**
     * Required by ProductListView; this screen ignores categories.
     */
    @Override
    public void showCategories(List<ProductCategoryEntity> categories) {
    }

    public void finishRefresh() {
        // finishRefresh is called only while a pull refresh is running, so calls after a first
        // load or a load more are no-ops.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }
}
