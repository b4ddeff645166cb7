package com.peltario.mall.widget.delay;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView whose click listener ignores a second click that comes within a short delay of the
 * last one it passed on, so a quick double tap (e.g. on the exchange confirm button) acts once.
 */
public class DelayClickTextView extends AppCompatTextView {
    /**
     * Clicks closer together than this many milliseconds are dropped.
     */
    private static final long CLICK_DELAY_MILLIS = 1000;

    private long lastClickTime;

    public DelayClickTextView(Context context) {
        super(context);
    }

    public DelayClickTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DelayClickTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnClickListener(@Nullable final OnClickListener listener) {
        if (listener == null) {
            super.setOnClickListener(null);
            return;
        }
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                if (now - lastClickTime < CLICK_DELAY_MILLIS) {
                    return;
                }
                lastClickTime = now;
                listener.onClick(v);
            }
        });
    }
}
