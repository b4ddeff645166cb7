/*
 * Shows lottery products in a grid and posts wishlist and click-tracking requests for them. The
 * constructor fixes the item layout, an optional image height and a callback, and registers the
 * content view for child clicks. For each row, convert picks the draw label and progress bar from
 * the category, then sets the name, price, image size and thumbnail. The row's collect icon calls
 * addToWish and then reportClick. Both requests run on the io scheduler and deliver results on the
 * main thread, and a successful wishlist add calls the callback's onPurchased.
 */
package com.peltario.mall.module.lottery.adapter;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.BaseEntity;
import com.peltario.mall.entity.RecommendListBean;
import com.peltario.mall.widget.RadiusImageView;

import app.core.ApiClient;
import app.core.RequestParams;

import com.chad.library.adapter.base.module.LoadMoreModule;

import java.util.List;

import util.DensityUtils;
import util.ImageLoader;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class LotteryProductAdapter extends BaseQuickAdapter<RecommendListBean, BaseViewHolder> implements LoadMoreModule {
    /**
     * Image height in pixels to force on each product image; 0 keeps the height from the layout.
     */
    public int imageHeight;
    /**
     * Called after the wishlist request succeeds; may be null, which convert's click path allows
     * for.
     */
    public OnPurchaseListener listener;

    public LotteryProductAdapter(@Nullable List<RecommendListBean> data, int imageHeight, OnPurchaseListener listener) {
        super(R.layout.item_lottery_grid_product, data);
        this.imageHeight = imageHeight;
        this.listener = listener;
        // Clicks on ll_content reach the adapter's item-child click listener rather than being
        // handled here.
        addChildClickViewIds(R.id.ll_content);
    }

    //添加收藏
    public void addToWish(String id) {
        // Sends only the goods id; the server response body is not read, and success only triggers
        // the callback.
        RequestParams params = new RequestParams();
        params.putString("goodsId", id);
        // Subscribing with an error consumer keeps a failed request from reaching RxJava's default
        // error handler; the failure is dropped without feedback.
        ApiClient.getApiService().addWishlist(params.buildRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseEntity>() {
                    @Override
                    public void accept(BaseEntity baseEntity) {
                        if (listener != null) {
                            listener.onPurchased();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });
    }

    /**
     * 上报点击事件
     */
    public void reportClick(String pageCode, String pageDataId, String clickCode, String clickDataId, String clickOtherId, String clickModelId) {
        // Event type "c" marks a click event; null arguments are put into the params as given.
        RequestParams params = new RequestParams();
        params.putString("eventType", "c");
        params.putString("pageCode", pageCode);
        params.putString("pageDataId", pageDataId);
        params.putString("clickCode", clickCode);
        params.putString("clickDataId", clickDataId);
        params.putString("clickOtherId", clickOtherId);
        params.putString("clickModelId", clickModelId);
        // Adds the shared request fields, using the adapter's context, to the same params object
        // before the body is built.
        params.addCommonParams(params, getContext());
        // Fire-and-forget: both the result and any error are ignored.
        ApiClient.getApiService().addPointData(params.buildRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseEntity>() {
                    @Override
                    public void accept(BaseEntity baseEntity) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, RecommendListBean item) {
        RadiusImageView imageView = helper.getView(R.id.iv_product);
        SeekBar seekBar = helper.getView(R.id.seekBar);
        TextView tvState = helper.getView(R.id.tv_state);
        TextView tvNeedCount = helper.getView(R.id.tv_need_count);

        // Category 20 shows the remaining count and a purchase progress bar; every other category
        // hides the bar.
        if (item.getCategory() == 20) {
            tvState.setText("买满开奖");
            tvNeedCount.setText("剩余" + item.getRemaining());
            // Progress is the bought share as a whole percent, truncated: 3 bought of 8 gives
            // 0.375 × 100 = 37.5, shown as 37.
            seekBar.setProgress((int) (item.getBoughtNumber() * 1.0f / item.getTotalNumber() * 100));
            seekBar.setVisibility(View.VISIBLE);
        } else {
            tvState.setText("选时开奖");
            seekBar.setVisibility(View.GONE);
        }

        int radius = DensityUtils.dp2px(4.0f);
        imageView.setRadius(radius, radius, radius, radius);
        helper.setText(R.id.tv_name, item.getName());
        // The price view shows the total number, not a separate price field.
        helper.setText(R.id.tv_price, String.valueOf(item.getTotalNumber()));
        TextView tvOldPrice = helper.getView(R.id.tv_old_price);
        tvOldPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        if (imageHeight != 0) {
            // The cast needs the image's parent to be a ConstraintLayout in the item layout.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.height = imageHeight;
            imageView.setLayoutParams(layoutParams);
        }

        ImageLoader.loadImage(getContext(), item.getThumb(), imageView);

        ImageView ivCollect = helper.getView(R.id.iv_collect);
        // The listener is set again on every bind, so a recycled row always acts on the item it
        // currently shows.
        ivCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToWish(item.getId());
                //上报埋点
                reportClick("ym_cj_home", null, "ck_wish_good", item.getId(), null, null);
            }
        });
    }

    /**
     * Callback for a successful wishlist add from this adapter.
     */
    public interface OnPurchaseListener {

        public void onPurchased();
    }

}
