/*
 * Reuses the whole paged share list of MineBaskInSingleActivity for one draw good and changes only
 * the request and a few hooks. The inherited presenter calls requestShares through a method
 * reference bound to this, so it reaches this override, and goodsId is read each time a page is
 * requested. Rows and their pictures still open the share detail, which is told its source is
 * lottery. The view with id ll opens the draw product.
 */
package com.peltario.mall.module.lottery.product;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.BaskInSingleBean;
import com.peltario.mall.entity.MineBaskInSingleBean;
import com.peltario.mall.module.lottery.adapter.LuckyBaskInSingleAdapter;
import com.peltario.mall.module.mine.child.bask.MineBaskInSingleActivity;

import java.util.List;

import app.core.ApiClient;

import io.reactivex.Observable;

/**
 * 晒单: the shares of one draw good (goodsId extra), opened from the draw product detail, from
 * /draw/goodShares. The list works as the user's own shares do; the goods block opens the draw good.
 */
@Route(path = "/lucky/bask/single")
public class LuckyBaskInSingleActivity extends MineBaskInSingleActivity {

    public String goodsId;

    @Override
    public Observable<BaskInSingleBean> requestShares(int pageNum, int pageSize) {
        return ApiClient.getApiService().getGoodShares(pageNum, pageSize, goodsId);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // Read before super.initViews so that any request the base setup starts already carries
        // the good's id.
        goodsId = getIntent().getStringExtra("goodsId");
        super.initViews(savedInstanceState);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_lucky_bask_in_single;
    }

    @Override
    public String getPageTitle() {
        return "晒单";
    }

    @Override
    public BaseQuickAdapter<MineBaskInSingleBean, BaseViewHolder> createAdapter(List<MineBaskInSingleBean> items) {
        return new LuckyBaskInSingleAdapter(items, this::openDetail);
    }

    @Override
    public String getDetailSource() {
        return "lottery";
    }

    @Override
    public int getGoodsViewId() {
        return R.id.ll;
    }
}
