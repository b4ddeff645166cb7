/*
 * Shows the user's shares as a paged list and opens either a share's detail or its draw good. The
 * presenter fetches each page by calling requestShares through a method reference bound to this. A
 * subclass can therefore override requestShares, getDetailSource or getGoodsViewId to change the
 * request, the detail source and the clickable goods view while reusing the paging and click
 * wiring here. openDetail serves both row clicks and the adapter's picture callback.
 */
package com.peltario.mall.module.mine.child.bask;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.base.PagedListActivity;
import com.peltario.mall.entity.BaskInSingleBean;
import com.peltario.mall.entity.MineBaskInSingleBean;
import com.peltario.mall.module.mine.adapter.MineBaskInSingleAdapter;

import java.util.List;

import io.reactivex.Observable;

import app.core.ApiClient;

import mvp.InjectPresenter;
import mvp.PagedListPresenter;

/**
 * 我的晒单: the user's own shares, in pages of 10 from /personal/share. A row or its pictures open
 * the share's detail; "try lucky" opens the draw good.
 */
@Route(path = "/mine/bask/in/single")
public class MineBaskInSingleActivity extends PagedListActivity<MineBaskInSingleBean> {

    /**
     * Page size 10; BaskInSingleBean::getContent turns each response into the rows handed to the
     * base class.
     */
    @InjectPresenter
    public PagedListPresenter<BaskInSingleBean, MineBaskInSingleBean> presenter = new PagedListPresenter<>(this, 10,
            this::requestShares, BaskInSingleBean::getContent);

    /**
     * Subclasses override this to fetch a different list of shares, and the presenter supplies
     * pageNum and pageSize.
     */
    public Observable<BaskInSingleBean> requestShares(int pageNum, int pageSize) {
        return ApiClient.getApiService().getMyShares(pageNum, pageSize);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_mine_bask_in_single;
    }

    @Override
    public String getPageTitle() {
        return "我的晒单";
    }

    @Override
    public BaseQuickAdapter<MineBaskInSingleBean, BaseViewHolder> createAdapter(List<MineBaskInSingleBean> items) {
        return new MineBaskInSingleAdapter(items, this::openDetail);
    }

    @Override
    public int getEmptyText() {
        return R.string.no_record;
    }

    @Override
    public void load(boolean isLoadMore) {
        presenter.load(isLoadMore);
    }

    /** What the detail screen is told it was opened from. */
    public String getDetailSource() {
        // The lottery share list overrides this to return lottery.
        return "mine";
    }

    /** The view of a row that opens the draw good. */
    public int getGoodsViewId() {
        return R.id.item_try_lucky;
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // Runs first so that adapter, used by both listeners below, is in place.
        super.initViews(savedInstanceState);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                openDetail(position);
            }
        });
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int position) {
                // Child clicks on any other view are ignored. The id to match comes from the hook,
                // so a subclass with a different row layout still works.
                if (view.getId() == getGoodsViewId()) {
                    ARouter.getInstance().build("/lottery/product/detail")
                            .withString("productId", adapter.getData().get(position).getGoodsId()).navigation();
                }
            }
        });
    }

    public void openDetail(int position) {
        // The whole row bean is sent as a serializable extra, so the detail screen needs no
        // request for the share's data.
        ARouter.getInstance().build("/mine/bask/in/single/detail")
                .withString("source", getDetailSource())
                .withSerializable("detail", adapter.getData().get(position))
                .navigation();
    }
}
