/*
 * Binds BeingFoughtCenterBean rows to a thumbnail and a countdown to each item's end time. The
 * countdown starts on bind and again from an attach-state listener, so a row scrolling back on
 * screen resumes from the time left by the wall clock, and it stops when the row leaves the
 * window.
 */
package com.peltario.mall.module.lottery.adapter;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.iwgang.countdownview.CountdownView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.BeingFoughtCenterBean;

import java.util.List;

import util.ImageLoader;
import util.ViewHelper;

public class BeingFoughtAdapter extends BaseQuickAdapter<BeingFoughtCenterBean, BaseViewHolder> {

    public BeingFoughtAdapter(@Nullable List<BeingFoughtCenterBean> data) {
        super(R.layout.item_sanzong_sjpm, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, BeingFoughtCenterBean item) {
        ImageLoader.load(getContext(), item.getGoodsThumbUrl(), helper.getView(R.id.iv));
        CountdownView cvCountDownView = helper.getView(R.id.cv);
        // Passing false makes the countdown visible, which a reused row needs.
        helper.setGone(R.id.cv, false);

        startCountdown(item.getEndTime(), cvCountDownView);
        bindCountdown(cvCountDownView, item);
    }

    // Restarts the countdown when the view is reattached and stops it when detached
    public final void bindCountdown(CountdownView cv, BeingFoughtCenterBean item) {
        ViewHelper.replaceAttachListener(cv, R.id.cv, new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                Log.e("~~~", "onViewAttachedToWindow: " + v.getId());
                // The remaining time is recomputed from the clock on every attach, so time spent
                // off screen is skipped over rather than paused.
                startCountdown(item.getEndTime(), cv);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                cv.stop();
            }
        });
    }

    /**
     * This only defers to the base class.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

    }

    /**
     * End time and clock are both epoch milliseconds. An end 90,000 ms ahead runs a 90-second
     * countdown, and an end now or in the past stops it and shows all zeros.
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
