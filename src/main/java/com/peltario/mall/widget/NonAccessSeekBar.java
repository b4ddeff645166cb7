/*
 * Shows progress that touch cannot change; the progress can still be set from code.
 */
package com.peltario.mall.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar that only shows progress: touches do not move it.
 */
public class NonAccessSeekBar extends AppCompatSeekBar {

    public NonAccessSeekBar(Context context) {
        super(context);
    }

    public NonAccessSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonAccessSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false consumes no touch, so the thumb never moves and the event goes on to the
        // parent.
        return false;
    }
}
