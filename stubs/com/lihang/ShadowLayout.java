/*
 * Stand-in for com.lihang.ShadowLayout (lihangleo2's ShadowLayout, served only by JitPack, not here).
 * The app uses it as a plain container that takes clicks; this stand-in is a FrameLayout and draws no
 * shadow of its own (give it an android:background in the layout for its look).
 */
package com.lihang;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {

    public ShadowLayout(Context context) {
        super(context);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The layout's fill colour.
     */
    public void setLayoutBackground(int color) {
        setBackgroundColor(color);
    }
}
