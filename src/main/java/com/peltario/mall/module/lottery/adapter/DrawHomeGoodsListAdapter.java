/*
 * Binds grid cards for the draw home list and can send two network calls from a card: one adds the
 * goods to the wishlist and one records a click event. Cards of category 20 show a remaining count
 * and a bought-to-total progress bar; other categories hide both. A wish tap posts the goods id
 * and, only on a successful response delivered on the main thread, tells OnWishAddedListener. The
 * tracking call sent right after it ignores both result and error. A non-zero imageHeight
 * overrides every cover's layout height.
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
import com.google.android.material.imageview.ShapeableImageView;
import com.peltario.mall.R;
import com.peltario.mall.entity.BaseEntity;
import com.peltario.mall.entity.RecommendListBean;

import app.core.ApiClient;
import app.core.RequestParams;

import java.util.List;

import util.ImageLoader;
import util.StringUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class DrawHomeGoodsListAdapter extends BaseQuickAdapter<RecommendListBean, BaseViewHolder> {

    /**
     * 0 keeps the cover height from the layout; any other value is applied to every bound card.
     */
    public int imageHeight;
    public OnWishAddedListener listener;

    public DrawHomeGoodsListAdapter(@Nullable List<RecommendListBean> data, int imageHeight, OnWishAddedListener listener) {
        super(R.layout.item_goods_grid, data);
        this.imageHeight = imageHeight;
        this.listener = listener;
        // Taps on iv_header go to the adapter's child-click listener rather than to a handler set
        // in convert.
        addChildClickViewIds(R.id.iv_header);
    }

    public void addWish(String goodsId) {
        RequestParams params = new RequestParams();
        params.put("goodsId", goodsId);
        // Runs on the io scheduler and delivers on the main thread, so the listener callback can
        // touch views.
        ApiClient.getApiService().addWishlist(params.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseEntity>() {
                    @Override
                    public void accept(BaseEntity taskSummary) {
                        if (listener != null) listener.onWishAdded();
                    }
                }, new Consumer<Throwable>() {
                    // A failed request ends here without calling the listener.
                    @Override
                    public void accept(Throwable e) {
                    }
                });
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, RecommendListBean item) {
        ShapeableImageView imageView = helper.getView(R.id.iv_cover);
        SeekBar seekBar = helper.getView(R.id.sb_per);
        TextView membercode = helper.getView(R.id.membercode);
        TextView remainTV= helper.getView(R.id.tv_remaining);
        // Category 20 shows remaining and progress, and the other branch hides them. Both branches
        // set visibility so a recycled card keeps nothing from an earlier row. Example: 45 bought
        // of 60 gives 75; the 1.0f factor avoids integer division.
        if (item.getCategory() == 20) {
            membercode.setText("买满开奖");
            remainTV.setText("剩余"+item.getRemaining());
            remainTV.setVisibility(View.VISIBLE);
            seekBar.setProgress((int) (item.getBoughtNumber() * 1.0f / item.getTotalNumber() * 100));
            seekBar.setVisibility(View.VISIBLE);
        } else {
            membercode.setText("选时开奖");
            seekBar.setVisibility(View.GONE);
            remainTV.setVisibility(View.GONE);
        }

        helper.setText(R.id.membercode_son, item.getSumWinNum() + "兑换");
        helper.setVisible(R.id.membercode_son, true);

        // An empty cycle hides the label; otherwise the label is shown with the cycle text.
        if (!StringUtils.isEmpty(item.getCycle())) {
            helper.setText(R.id.cycle, item.getCycle() + "期进行中");
            helper.setVisible(R.id.cycle, true);
        } else {
            helper.setGone(R.id.cycle, true);
        }
        helper.setText(R.id.draw_name, item.getName());
        helper.setText(R.id.isopen, String.valueOf(item.getTotalNumber()));
        TextView ori_price = helper.getView(R.id.ori_price);
        ori_price.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Height is changed through the existing ConstraintLayout params, so the cover's other
        // constraints stay as set in the layout.
        if (imageHeight != 0) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.height = imageHeight;
            imageView.setLayoutParams(layoutParams);
        }
        ImageLoader.load(getContext(), item.getThumb(), imageView);
        ImageView goods_wish = helper.getView(R.id.goods_wish);
        goods_wish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wish request and the tracking event are sent independently. Neither waits
                // for the other, and their responses can arrive in any order.
                addWish(item.getId());
                trackClick("ym_cj_home", null, "ck_wish_good", item.getId(), null, null);
            }
        });
    }

    public interface OnWishAddedListener {
        void onWishAdded();
    }

    /**
     * Sends a click event with eventType "c". Arguments passed as null are put into the params as
     * given.
     */
    public void trackClick(String pageCode, String pageDataId, String clickCode, String clickDataId,
                           String clickOtherId, String clickModelId) {
        RequestParams params = new RequestParams();
        params.put("eventType", "c");
        params.put("pageCode", pageCode);
        params.put("pageDataId", pageDataId);
        params.put("clickCode", clickCode);
        params.put("clickDataId", clickDataId);
        params.put("clickOtherId", clickOtherId);
        params.put("clickModelId", clickModelId);
        // Shared request fields are added from the context before build, so they reach
        // addPointData with the event fields.
        params.addCommonParams(params,getContext());
        ApiClient.getApiService().addPointData(params.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseEntity>() {
                    @Override
                    public void accept(BaseEntity model) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {

                    }
                });
    }
}
