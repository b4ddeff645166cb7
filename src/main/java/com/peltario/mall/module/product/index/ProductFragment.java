/*
 * Goods tab with product categories in a horizontal row and the selected category's products
 * below. selectCategory marks a category in the category adapter and loads page 1. loadProducts
 * always requests by the adapter's selectedId and drops responses for a category that has since
 * been left. pageNum holds the last page shown so that load more asks for the next one.
 * onPageVisible applies a category that was requested while the tab was already loaded.
 */
package com.peltario.mall.module.product.index;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarFragment;
import com.peltario.mall.entity.ProductCategoryEntity;
import com.peltario.mall.entity.ProductListEntity;
import com.peltario.mall.module.product.index.adapter.ProductCategoryAdapter;
import com.peltario.mall.module.product.index.adapter.ProductListAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import app.core.ApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import tab.MenuTab;

import util.ToastUtils;

/**
 * The goods tab (/home/page/good): the product categories in a row on top and the goods of the
 * selected category below, a page at a time. A tap on a product opens its detail.
 */
public class ProductFragment extends BaseBarFragment {

    /**
     * Number of products requested per page.
     */
    public static final int PAGE_SIZE = 20;

    public RecyclerView categoryRecycler;
    public ProductCategoryAdapter categoryAdapter;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView productRecycler;
    public ProductListAdapter productAdapter;
    /**
     * Set only when a page for the current category arrives, so load more asks for pageNum + 1 of
     * what is actually shown.
     */
    public int pageNum = 1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_product;
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // The tab's MenuTab travels under "MenuTabInfo" (see TabViewHolder).
        MenuTab menuTab = getArguments() == null ? null : (MenuTab) getArguments().getSerializable("MenuTabInfo");
        if (menuTab != null) {
            setTitleText(menuTab.tabName);
        }
        categoryRecycler = findView(R.id.rcv_product_category);
        categoryRecycler.setLayoutManager(new LinearLayoutManager(getViewContext(), LinearLayoutManager.HORIZONTAL, false));
        categoryAdapter = new ProductCategoryAdapter(new ArrayList<>());
        categoryRecycler.setAdapter(categoryAdapter);
        categoryAdapter.setOnItemClickListener((adapter, view, position) ->
                selectCategory(categoryAdapter.getData().get(position).getId()));

        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(layout -> loadData());
        productRecycler = findView(R.id.recyclerView);
        productRecycler.setLayoutManager(new LinearLayoutManager(getViewContext()));
        productAdapter = new ProductListAdapter(new ArrayList<>());
        productRecycler.setAdapter(productAdapter);
        productAdapter.setOnItemClickListener((adapter, view, position) ->
                ARouter.getInstance().build("/product/detail")
                        .withString("productId", productAdapter.getData().get(position).getId())
                        .navigation());
        // The next page follows the last page applied. A failed request leaves pageNum unchanged,
        // so a retry asks for the same page.
        productAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> loadProducts(pageNum + 1));
    }

    /**
     * Reloads the categories, selects the requested one (argument "id") or else keeps the selected
     * one if they are still listed (else the first), and reloads its first page of goods.
     */
    @Override
    public void loadData() {
        disposables.add(ApiClient.getApiService().getGoodsCategories()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ProductCategoryEntity>>() {
                    @Override
                    public void accept(List<ProductCategoryEntity> categories) {
                        categoryAdapter.setList(categories);
                        // Starts empty so the fall-back to the first category applies when nothing
                        // matched. A null selectedId on the adapter never matches, because equals
                        // is called on the category id.
                        String selectedId = "";
                        for (ProductCategoryEntity category : categories) {
                            if (category.getId().equals(categoryAdapter.selectedId)) {
                                selectedId = category.getId();
                            }
                        }
                        // isListed scans categoryAdapter.getData(), which setList above has just
                        // replaced, so the request is checked against the fresh categories.
                        // Removing "id" stops a later reload from forcing the same category again.
                        if (isListed(requestedId())) {
                            selectedId = requestedId();
                            getArguments().remove("id");
                        }
                        // With no categories at all, selectedId stays empty and selectCategory
                        // still loads products for the empty id.
                        if (selectedId.isEmpty() && categories.size() > 0) {
                            selectedId = categories.get(0).getId();
                        }
                        selectCategory(selectedId);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A failed category load stops only the refresh spinner; the previous
                        // categories and products stay on screen.
                        refreshLayout.finishRefresh();
                        ToastUtils.show("网络异常，请稍后重试");
                    }
                }));
    }

    /**
     * The category asked for by a switch to this tab (EventMessage from the index zone, see
     * HomePageActivity.onSwitchEvent), which arrives as the argument "id" and is dropped once
     * selected; null when none.
     */
    public String requestedId() {
        return getArguments() == null ? null : getArguments().getString("id");
    }

    /**
     * Linear scan of the categories shown. A null id matches nothing, so isListed(null) is false
     * when no category was requested.
     */
    public boolean isListed(String classifyId) {
        for (ProductCategoryEntity category : categoryAdapter.getData()) {
            if (category.getId().equals(classifyId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shown again (e.g. by a switch from the index zone): a requested category that is listed and
     * not yet selected is selected.
     */
    @Override
    public void onPageVisible() {
        super.onPageVisible();
        String requestedId = requestedId();
        // isListed is true only for a non-null id, so requestedId is never null when equals is
        // reached.
        if (isListed(requestedId) && !requestedId.equals(categoryAdapter.selectedId)) {
            getArguments().remove("id");
            selectCategory(requestedId);
        }
    }

    public void selectCategory(String classifyId) {
        // The id must be set before loadProducts, which reads it. The full notify redraws both the
        // old and the new selection.
        categoryAdapter.setSelectedId(classifyId);
        categoryAdapter.notifyDataSetChanged();
        loadProducts(1);
    }

    /**
     * Page 1 replaces the list, later pages are appended; the last page ends loading more.
     */
    public void loadProducts(final int page) {
        // The category is captured when the request starts and compared when the response arrives.
        // For example, tapping A and then B quickly drops A's late page instead of mixing it into
        // B's list.
        final String classifyId = categoryAdapter.selectedId;
        disposables.add(ApiClient.getApiService().getProductsByClassify(page, PAGE_SIZE, classifyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ProductListEntity>() {
                    @Override
                    public void accept(ProductListEntity result) {
                        if (!TextUtils.equals(classifyId, categoryAdapter.selectedId)) {
                            return;
                        }
                        refreshLayout.finishRefresh();
                        // pageNum moves only on a success for the current category.
                        pageNum = page;
                        if (page == 1) {
                            productAdapter.setList(result.getContent());
                        } else {
                            productAdapter.addData(result.getContent());
                        }
                        // For example, with 3 pages in total, page 3 ends load more while pages 1
                        // and 2 only complete it. An empty result with 0 pages also ends load more
                        // at page 1.
                        if (page >= result.getPages()) {
                            productAdapter.getLoadMoreModule().loadMoreEnd();
                        } else {
                            productAdapter.getLoadMoreModule().loadMoreComplete();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // The error path has no category check, so a failure for a category that
                        // was left still stops the spinner and marks load more as failed.
                        refreshLayout.finishRefresh();
                        productAdapter.getLoadMoreModule().loadMoreFail();
                    }
                }));
    }
}
