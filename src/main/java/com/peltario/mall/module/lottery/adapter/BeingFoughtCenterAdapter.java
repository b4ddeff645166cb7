/*
 * Binds BeingFoughtCenterBean rows to a thumbnail, a countdown to the item's end time, a cycle
 * label and the goods name; LoadMoreModule gives the adapter the library's load-more paging. The
 * countdown starts on bind and is re-armed from an attach-state listener, so it restarts with the
 * wall-clock time left when reattached and stops when detached.
 */
package com.peltario.mall.module.lottery.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.iwgang.countdownview.CountdownView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.BeingFoughtCenterBean;

import com.chad.library.adapter.base.module.LoadMoreModule;

import java.util.ArrayList;
import java.util.List;

import util.ImageLoader;
import util.ViewHelper;

public class BeingFoughtCenterAdapter extends BaseQuickAdapter<BeingFoughtCenterBean, BaseViewHolder> implements LoadMoreModule {

    public BeingFoughtCenterAdapter(@Nullable List<BeingFoughtCenterBean> data) {
        super(R.layout.item_being_fought_center, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, BeingFoughtCenterBean item) {
        ImageLoader.load(getContext(), item.getGoodsThumbUrl(), helper.getView(R.id.iv));
        CountdownView cvCountDownView = helper.getView(R.id.cv);
        startCountdown(item.getEndTime(), cvCountDownView);
        bindCountdown(cvCountDownView, item);
        // This is a one-element list and only get(0) is read, so the cycle text is the cycle
        // number between 第 and 期; for example, cycle 12 gives 第12期.
        List<String> texts = new ArrayList<>();
        texts.add("第" + item.getCycle() + "期");
        helper.setText(R.id.tv_cycle, texts.get(0))
                .setText(R.id.tv_goods_name, item.getGoodsName());
    }


    // Restarts the countdown when the view is reattached and stops it when detached
    public final void bindCountdown(CountdownView cv, BeingFoughtCenterBean item) {
        ViewHelper.replaceAttachListener(cv, R.id.cv, new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The remaining time is taken from the clock again on each attach, so the display
                // jumps to the true time left after being off screen.
                startCountdown(item.getEndTime(), cv);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                cv.stop();
            }
        });
    }

    /**
     * Remaining time is the end time minus now, in milliseconds. A positive value, for example
     * 5,000, starts a 5-second countdown; zero or less stops it and shows zeros.
     */
    public final void startCountdown(long time, CountdownView cv) {
        long remainingMs = time - System.currentTimeMillis();
        if (remainingMs > 0) {
            cv.start(remainingMs);
        } else {
            cv.stop();
            cv.allShowZero();
        }
    }
}
