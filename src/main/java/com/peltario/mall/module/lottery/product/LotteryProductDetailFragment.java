/*
 * Shows product detail images as a vertical list inside a tab of the product detail screen. The
 * activity calls setImages to store the thumbnail and full-size URL lists, and loadData builds the
 * gallery adapter from the thumbnails. Tapping a thumbnail opens the full-size image at the same
 * index.
 */
package com.peltario.mall.module.lottery.product;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarFragment;
import com.peltario.mall.module.product.detail.adapter.ProductDetailImageGalleryAdapter;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 抽奖商品- 商品详情 - 商品详情
 */
public class LotteryProductDetailFragment extends BaseBarFragment {

    public ProductDetailImageGalleryAdapter galleryAdapter;
    public RecyclerView recyclerView;
    /**
     * imageUrls feed the gallery, and detailImageUrls are the full-size images looked up by the
     * same index on a tap.
     */
    public List<String> imageUrls = new ArrayList<>();
    public List<String> detailImageUrls = new ArrayList<>();

    /**
     * lazyLoad is the base class field; newInstance and the no-argument constructor both pass
     * true.
     */
    public LotteryProductDetailFragment(boolean lazyLoad) {
        this.lazyLoad = lazyLoad;
    }

    public LotteryProductDetailFragment() {
        this(true);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setBarVisible(false);
        recyclerView = findView(R.id.recycler_view_ppd);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_lottery_product_detail;
    }

    @Override
    public void loadData() {
        // The adapter is built from whatever list imageUrls references at this moment; a later
        // setImages replaces the field but not the adapter's list.
        galleryAdapter = new ProductDetailImageGalleryAdapter(imageUrls);
        recyclerView.setAdapter(galleryAdapter);
        galleryAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The two lists may differ in length; a tap past the end of detailImageUrls does
                // nothing.
                if (position < detailImageUrls.size()) {
                    ARouter.getInstance().build("/goods/detail/image").withString("imageUrl", detailImageUrls.get(position)).navigation();
                }
            }
        });
    }

    public void setImages(List<String> imageUrls, List<String> detailImageUrls) {
        // Both lists are stored as given and are read when loadData builds the adapter.
        this.imageUrls = imageUrls;
        this.detailImageUrls = detailImageUrls;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public static LotteryProductDetailFragment newInstance() {
        LotteryProductDetailFragment f = new LotteryProductDetailFragment(true);
        f.setArguments(new Bundle());
        return f;
    }

}
