/*
 * Shows one share entirely from the bean passed in the intent, with no request for the share's
 * data. initViews reads the extras and builds an empty image list. requestData then fills the
 * header, text, picture list and goods block from the bean, and openGoods routes the goods block
 * to the draw product detail. Both requestData and openGoods do nothing when the detail extra is
 * missing.
 */
package com.peltario.mall.module.mine.child.bask;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.MineBaskInSingleBean;
import com.peltario.mall.module.mine.adapter.MineBaskInSingleDetailAdapter;

import java.util.ArrayList;

import util.ImageLoader;

/**
 * 晒单详情: one share, handed over whole as the serializable "detail" extra ("source" tells who
 * opened it: mine, lucky or lottery). Shows the poster, the text, every picture and the draw
 * good, which opens the draw product detail.
 */
@Route(path = "/mine/bask/in/single/detail")
public class MineBaskInSingleDetailActivity extends BaseBarActivity {

    public MineBaskInSingleBean detail;
    public String source;
    public MineBaskInSingleDetailAdapter imageAdapter;

    @Override
    public void requestData() {
        // Without a detail extra, the screen shows only its layout.
        if (detail == null) {
            return;
        }
        ImageLoader.load(this, detail.getAvatar(), findView(R.id.iv_avatar));
        setTextById(R.id.tv_nick_name, detail.getNickName());
        setTextById(R.id.tv_time, detail.getCreateTime());
        setTextById(R.id.tv_content, detail.getShareContent());
        // imageAdapter must already exist, so initViews has to run before this; a null picture
        // list shows as empty.
        imageAdapter.setList(detail.getShareImgThumbUrl() == null ? new ArrayList<String>() : detail.getShareImgThumbUrl());
        ImageLoader.load(this, detail.getThumbUrl(), findView(R.id.iv_goods));
        setTextById(R.id.tv_goods_name, detail.getName());
        // An amount of 5 reads 参与次数：5次.
        setTextById(R.id.tv_count, "参与次数：" + detail.getAmount() + "次");
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_bask_in_single_detail);
        setTitle("晒单详情");
        setLeftIcon(R.mipmap.img_back);
        // A cast of the serializable extra; if the extra is absent this is null, and both guards
        // take effect.
        detail = (MineBaskInSingleBean) getIntent().getSerializableExtra("detail");
        source = getIntent().getStringExtra("source");
        RecyclerView images = findView(R.id.rv_images);
        images.setLayoutManager(new LinearLayoutManager(this));
        imageAdapter = new MineBaskInSingleDetailAdapter(new ArrayList<String>());
        images.setAdapter(imageAdapter);
        // The goods block is wired even without a detail, because openGoods checks for that
        // itself.
        setClickListenerById(R.id.ll_goods, this::openGoods);
    }

    private void openGoods(View view) {
        if (detail != null) {
            ARouter.getInstance().build("/lottery/product/detail")
                    .withString("productId", detail.getGoodsId()).navigation();
        }
    }
}
