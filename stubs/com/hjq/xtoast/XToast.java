/*
 * Stand-in for com.hjq.xtoast.XToast (the XToast floating-window library, served only by JitPack, not
 * here). As in the library: a small window over the given activity, built from a layout, shown with
 * show() and removed by cancel() or, when a duration is set, after that many milliseconds; it is also
 * removed when its activity is destroyed. The window takes no touches until a click listener is set.
 */
package com.hjq.xtoast;

import android.app.Activity;
import android.app.Application;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class XToast<X extends XToast<?>> {

    private final Activity activity;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private final FrameLayout decorView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable cancelRunnable = this::cancel;
    private Application.ActivityLifecycleCallbacks lifecycle;
    private boolean showing;
    private int duration;

    public XToast(Activity activity) {
        this.activity = activity;
        this.windowManager = activity.getWindowManager();
        this.decorView = new FrameLayout(activity);
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.CENTER;
        params.windowAnimations = android.R.style.Animation_Toast;
        // FLAG_NOT_TOUCHABLE makes the window let every touch pass through to the activity below;
        // only setOnClickListener clears it, so a stub window without a click listener never
        // receives taps.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
    }

    @SuppressWarnings("unchecked")
    private X self() {
        return (X) this;
    }

    public X setContentView(int layoutId) {
        decorView.removeAllViews();
        decorView.addView(LayoutInflater.from(activity).inflate(layoutId, decorView, false));
        return self();
    }

    /** Milliseconds the window stays after show(); 0 keeps it until cancel(). */
    public X setDuration(int duration) {
        this.duration = duration;
        if (showing && duration != 0) {
            handler.removeCallbacks(cancelRunnable);
            handler.postDelayed(cancelRunnable, duration);
        }
        return self();
    }

    public X setAnimStyle(int styleId) {
        params.windowAnimations = styleId;
        return update();
    }

    public X setGravity(int gravity) {
        params.gravity = gravity;
        return update();
    }

    public X setYOffset(int y) {
        params.y = y;
        return update();
    }

    public X setText(int viewId, CharSequence text) {
        ((TextView) findViewById(viewId)).setText(text);
        return self();
    }

    public X setImageDrawable(int viewId, int drawableId) {
        ((ImageView) findViewById(viewId)).setImageDrawable(activity.getDrawable(drawableId));
        return self();
    }

    public <V extends View> X setOnClickListener(int viewId, final OnClickListener<V> listener) {
        final V view = findViewById(viewId);
        params.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        view.setClickable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(XToast.this, view);
            }
        });
        return update();
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int id) {
        return (V) decorView.findViewById(id);
    }

    public boolean isShow() {
        return showing;
    }

    public X show() {
        if (showing) {
            windowManager.updateViewLayout(decorView, params);
        } else {
            windowManager.addView(decorView, params);
            showing = true;
            // Lifecycle callbacks are registered only when the window is first added, and cancel()
            // unregisters them; a later show() after cancel() registers them again.
            watchActivity();
        }
        if (duration != 0) {
            handler.removeCallbacks(cancelRunnable);
            handler.postDelayed(cancelRunnable, duration);
        }
        return self();
    }

    public void cancel() {
        handler.removeCallbacks(cancelRunnable);
        if (showing) {
            showing = false;
            // removeViewImmediate takes the window off at once rather than on a later pass, so a
            // show() right after cancel() adds it back cleanly.
            windowManager.removeViewImmediate(decorView);
        }
        if (lifecycle != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycle);
            lifecycle = null;
        }
    }

    private X update() {
        if (showing) {
            windowManager.updateViewLayout(decorView, params);
        }
        return self();
    }

    /** Removes the window together with its activity, so it is never leaked. */
    private void watchActivity() {
        if (lifecycle != null) {
            return;
        }
        lifecycle = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    cancel();
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        };
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycle);
    }

    public interface OnClickListener<V extends View> {
        void onClick(XToast<?> toast, V view);
    }
}
