/*
 * Shows share posts in a paged list, asking the presenter for ten at a time. pageIndex holds the
 * last page requested: pull-to-refresh sets it to 1, load-more increments it before the request,
 * and a failed later page decrements it. The presenter answers through the HomeShareView
 * callbacks. setShareList replaces or appends, the load-more callbacks end or complete paging, and
 * a failure shows an error view or marks load-more as failed. Tapping a row or its description
 * opens the post detail route with the post serialized. Tapping the share image reports a click
 * and opens the product detail route.
 */
package com.peltario.mall.module.message.child;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarFragment;
import com.peltario.mall.entity.BaskInSingleBean;
import com.peltario.mall.entity.MineBaskInSingleBean;
import com.peltario.mall.module.message.adapter.MessageShareListAdapter;

import g5.HomeShareView;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.android.arouter.launcher.ARouter;

import mvp.InjectPresenter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import n4.HomeSharePresenter;

import util.DensityUtils;
import util.ImageLoader;
import util.ListUtils;

public class HomeShareFragment extends BaseBarFragment implements HomeShareView {

    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public MessageShareListAdapter adapter;
    public View emptyView;
    public View errorView;
    @InjectPresenter
    public HomeSharePresenter presenter = new HomeSharePresenter(this);
    public List<MineBaskInSingleBean> items = new ArrayList<>();

    /**
     * One-based. For example, after two load-mores it is 3; if page 3 fails it drops back to 2, so
     * the next load-more asks for 3 again.
     */
    public int pageIndex = 1;

    @Override
    public int getLayoutId() {
        return R.layout.view_list_swipe_refresh;
    }

    /**
     * Requests whatever page pageIndex holds, not always page 1. The error view's retry also comes
     * here, and by then pageIndex is 1 because an error view only shows when nothing is loaded.
     */
    @Override
    public void loadData() {
        presenter.loadShareList(pageIndex, 10, false);
    }

    /**
     * Rolls the page number back only above 1, so the first page is never decremented to 0. It
     * also stops any refresh spinner, then shows the error view if the list is empty or marks
     * load-more as failed otherwise.
     */
    @Override
    public void onShareListFailed() {
        if(pageIndex > 1){
            pageIndex--;
        }
        finishRefresh();
        if (adapter.getData().size() == 0) {
            showErrorView();
        } else {
            adapter.getLoadMoreModule().loadMoreFail();
        }
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setBarVisible(false);
        DisplayMetrics metrics = new DisplayMetrics();
        // Screen width in pixels, used to size the image cells.
        getHostActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // three columns with 24dp of total horizontal padding
        int itemWidth = (metrics.widthPixels - DensityUtils.dp2px(24.0f)) / 3;

        // For example, if dp2px(24.0f) gives 72 on a 1080-pixel-wide screen, each column is (1080
        // - 72) / 3 = 336 pixels.
        refreshLayout = findView(R.id.smartRefreshLayout);
        // Paging comes from the adapter's load-more module, not from the refresh layout.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this::refreshList);

        recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));

        // The callback receives a row position and opens that post's detail, as a row tap does.
        adapter = new MessageShareListAdapter(items, itemWidth, position -> {
            openDetail(position);
        });
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);

        adapter.getLoadMoreModule().setOnLoadMoreListener(this::loadNextPage);
    }

    private void refreshList(RefreshLayout refreshLayout) {
        // Resets to page 1 and sends isLoadMore false, so setShareList replaces the list instead
        // of appending.
        pageIndex = 1;
        presenter.loadShareList(pageIndex, 10, false);
    }

    private void openDetail(int position) {
        // Passes the whole bean at this position with withSerializable, tagged with source
        // "lucky".
        ARouter.getInstance().build("/mine/bask/in/single/detail")
                .withString("source", "lucky")
                .withSerializable("detail", adapter.getData().get(position)).navigation();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ARouter.getInstance().build("/mine/bask/in/single/detail")
                .withString("source", "lucky")
                .withSerializable("detail", this.adapter.getData().get(position)).navigation();

    }

    /**
     * share_image reports a click with the post's goods id and then opens the product detail route
     * for that id. desc opens the post detail as a row tap does. Any other child id is ignored.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.share_image:
                reportClickEvent("ym_lucky_comment", null, "ck_join", this.adapter.getData().get(position).getGoodsId()
                        , null, null);
                ARouter.getInstance().build("/lottery/product/detail").withString("productId", this.adapter.getData().get(position).getGoodsId()).navigation();

                break;
            case R.id.desc:
                ARouter.getInstance().build("/mine/bask/in/single/detail")
                        .withString("source", "lucky")
                        .withSerializable("detail", this.adapter.getData().get(position)).navigation();
                break;
        }

    }

    private void loadNextPage() {
        // The page number is incremented before the request, for example from 1 to 2;
        // onShareListFailed undoes this if the request fails.
        presenter.loadShareList(++pageIndex, 10, true);
    }

    @Override
    public void setShareList(BaskInSingleBean bean, boolean isLoadMore) {
        // Only an empty first page shows the empty view. An empty load-more page still goes to
        // addData, leaving the list as it was.
        if (!isLoadMore && ListUtils.isEmpty(bean.getContent())) {
            showEmptyView();
            return;
        }
        if (isLoadMore) {
            adapter.addData(bean.getContent());
        } else {
            // A non-empty first page replaces everything shown, including any earlier pages.
            adapter.setList(bean.getContent());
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
    public void finishRefresh() {
        // Guarded so that calls from the failure path or after a load-more do nothing when no
        // pull-to-refresh is running.
        if(refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * The error layout is inflated and wired once. A tap shows the loading look and calls
     * loadData, and later calls restore the forbid background and hide the image again.
     */
    public final void showErrorView() {
        adapter.setList(new ArrayList<>());
        if (errorView == null) {
            errorView = LayoutInflater.from(getHostActivity()).inflate(R.layout.yj_error_view_layout, null);
            ((ConstraintLayout) errorView.findViewById(R.id.error_click_area)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView refresh = errorView.findViewById(R.id.error_image);
                    ImageLoader.loadResource(getHostActivity(), R.drawable.icon_error_down, refresh);
                    ((ImageView) errorView.findViewById(R.id.error_img_bg)).setBackgroundResource(R.drawable.bg_error_img_pink);
                    refresh.setVisibility(View.VISIBLE);
                    loadData();
                }
            });
        } else {
            ((ImageView) errorView.findViewById(R.id.error_img_bg)).setBackgroundResource(R.drawable.bg_error_img_forbid);
            ((ImageView) errorView.findViewById(R.id.error_image)).setVisibility(View.GONE);
        }
        adapter.setEmptyView(errorView);
    }

    public void showEmptyView() {
        // Clearing the list lets the adapter show its empty view. The layout, text and icon are
        // set up only on the first call.
        adapter.setList(new ArrayList<>());
        if (emptyView == null) {
            emptyView = LayoutInflater.from(getHostActivity()).inflate(R.layout.view_compat_empty_layout, null);
            ((TextView) emptyView.findViewById(R.id.empty_text)).setText(getString(R.string.empty_msg_share_home));
            ((ImageView) emptyView.findViewById(R.id.empty_icon_head)).setBackgroundResource(R.drawable.img_share_empty);
        }
        adapter.setEmptyView(emptyView);
    }
}
