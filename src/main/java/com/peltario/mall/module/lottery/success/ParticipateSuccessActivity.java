/*
 * Shows the result of joining a draw. It reads the draw entity and the product from the launching
 * intent, fills the header with the product and a highlighted count of redemption codes, and lays
 * those codes out in a four-column grid. Below them, recommended products are listed in two
 * columns. initViews must run before requestData, which asks the presenter for the first page; the
 * presenter answers through the BatchParticipateView callbacks, and each of them acts on
 * productAdapter.
 */
package com.peltario.mall.module.lottery.success;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.DrawProductDetailBean;
import com.peltario.mall.entity.RecommendListBean;
import com.peltario.mall.entity.StartDrawEntity;
import com.peltario.mall.module.lottery.adapter.LotteryProductAdapter;
import com.peltario.mall.module.lottery.adapter.ParticipateSuccessCodeAdapter;

import com.hjq.xtoast.XToast;

import java.util.ArrayList;
import java.util.List;

import mvp.InjectPresenter;

import util.DensityUtils;
import util.ImageLoader;
import util.StringUtils;

import join.BatchJoinPresenter;
import join.BatchParticipateView;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 参与成功
 */
@Route(path = "/participate/success")
public class ParticipateSuccessActivity extends BaseBarActivity implements BatchParticipateView {
    @InjectPresenter
    public BatchJoinPresenter presenter = new BatchJoinPresenter(this);

    /**
     * 兑换号码列表
     */
    public RecyclerView codeList;
    public ParticipateSuccessCodeAdapter codeAdapter;

    /**
     * 猜你喜欢-商品列表
     */
    public RecyclerView productList;
    public LotteryProductAdapter productAdapter;

    /**
     * Both come from the launching intent in initViews and are read without null checks, so the
     * "data" and "product" extras must be present.
     */
    public StartDrawEntity drawEntity;
    public DrawProductDetailBean productDetail;

    /**
     * Page number passed to the presenter; the shown code only ever sends its starting value 1.
     */
    public int pageNum = 1;
    /**
     * Backing list handed to productAdapter at construction; later results reach the adapter
     * through its addData and setList calls.
     */
    public List<RecommendListBean> recommendList = new ArrayList<>();
    public View emptyView;

    @Override
    public void showProducts(List<RecommendListBean> list, boolean isFresh) {
        // true appends the page to what the adapter already holds, false replaces the whole list;
        // requestData passes false, so the first result replaces the initially empty list.
        if (isFresh) {
            productAdapter.addData(list);
        } else {
            productAdapter.setList(list);
        }
    }

    @Override
    public void requestData() {
        // Runs after initViews, because productAdapter must exist before any list result comes
        // back.
        presenter.loadProducts(false, pageNum);
        // Reports the page view under the same page key that product item clicks use.
        reportPageView("ym_join_success", null);
    }

    @Override
    public void initViews(@Nullable Bundle bundle) {
        setContentView(R.layout.activity_participate_success);
        drawEntity = (StartDrawEntity) getIntent().getSerializableExtra("data");
        productDetail = (DrawProductDetailBean) getIntent().getSerializableExtra("product");
        setTitle(getString(R.string.lottery_participate_success));

        // Returns to the join-detail screen of the same draw, identified by the goods, period and
        // cycle values carried in drawEntity.
        setClickListenerById(R.id.back_page_btn, view -> ARouter.getInstance()
                .build("/lottery/product/join/detail")
                .withString("productId", drawEntity.getGoodsId())
                .withString("periodId", drawEntity.getPeriodId())
                .withString("cycle", drawEntity.getCycle())
                .navigation());

        // Builds "共计N个兑换号码" and colors the N with colorAccent; with 5 numbers the text reads
        // 共计5个兑换号码 and the 5 is highlighted. The count is taken from the same getNumbers() call
        // that feeds the code grid.
        setTextById(R.id.code_total_text, StringUtils.highlightText("共计" +
                        drawEntity.getNumbers().size() + "个兑换号码",
                String.valueOf(drawEntity.getNumbers().size()), R.color.colorAccent));
        ImageLoader.load(this, productDetail.getThumb(), findView(R.id.product_image));

        setTextById(R.id.product_name_text, productDetail.getName());
        setTextById(R.id.product_total_amount_text,
                String.valueOf(productDetail.getTotalNumber()));

        /* 兑换号码 */
        codeList = findView(R.id.code_list);
        List<String> list = drawEntity.getNumbers();
        codeAdapter = new ParticipateSuccessCodeAdapter(list);
        codeList.setLayoutManager(new GridLayoutManager(this, 4));
        codeList.setAdapter(codeAdapter);

        /* 猜你喜欢 - 商品列表 */
        productList = findView(R.id.product_list);
        // Nested scrolling is turned off so the list moves with its scrolling parent instead of
        // scrolling on its own.
        productList.setNestedScrollingEnabled(false);
        productList.setLayoutManager(new GridLayoutManager(getHostActivity(), 2));
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Each product cell gets half of the screen width left after subtracting
        // DensityUtils.dp2px(32.0F); for example, a 1080-pixel screen with 96 returned gives (1080
        // - 96) / 2 = 492 pixels.
        int itemWidth = (dm.widthPixels - DensityUtils.dp2px(32.0F)) / 2;
        // The lambda is handed to the adapter, which decides when to run it; when run, it shows a
        // centered toast with the product-purchased message and a duration of 500.
        productAdapter = new LotteryProductAdapter(recommendList, itemWidth, () ->
                new XToast<>(getHostActivity())
                        .setDuration(500)
                        .setContentView(R.layout.dialog_charge_process)
                        .setText(android.R.id.message, getString(R.string.product_purchased))
                        .setGravity(Gravity.CENTER)
                        .show()
        );
        productList.setAdapter(productAdapter);

        // The position indexes the adapter's current data, so the id reported for the click and
        // the id opened in the detail screen belong to the same item.
        productAdapter.setOnItemClickListener((adapter, view, position) -> {
            reportClickEvent("ym_join_success", null, "ck_goods",
                    productAdapter.getData().get(position).getId(), null, null);
            ARouter.getInstance().build("/lottery/product/detail")
                    .withString("productId", productAdapter.getData().get(position).getId())
                    .navigation();
        });
    }

    @Override
    public void showLoadMoreEnd() {
        // Tells the load-more footer that there are no further pages.
        productAdapter.getLoadMoreModule().loadMoreEnd();
    }

    @Override
    public void showLoadMoreComplete() {
        // Ends the current load-more request so the footer can trigger the next one.
        productAdapter.getLoadMoreModule().loadMoreComplete();
    }

    @Override
    public void showEmptyView() {
        // The list is cleared first so the adapter holds no items and can show the empty view.
        productAdapter.setList(new ArrayList<>());
        // The empty view is inflated once and reused for later empty results.
        if (emptyView == null) {
            emptyView = LayoutInflater.from(getHostActivity()).inflate(R.layout.view_no_data, null);
            TextView message = emptyView.findViewById(R.id.empty_message_text);
            message.setText(getString(R.string.empty_message));
            ImageView imageView = emptyView.findViewById(R.id.no_data_image);
            imageView.setBackgroundResource(R.mipmap.empty_lottery_icon);
        }
        productAdapter.setEmptyView(emptyView);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
