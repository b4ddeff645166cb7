package utils;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

/**
 * Screen sizes in pixels, read once from the system resources.
 */
public class ScreenConstants {

    public static int statusBarHeight = readStatusBarHeight();
    /** Height of the whole display. */
    public static int height = Resources.getSystem().getDisplayMetrics().heightPixels;

    public static int readStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
    }

    /**
     * Moves a bar's content below a transparent status bar: the top padding grows by the status
     * bar height, and so does a fixed layout height, so the content keeps its own height.
     */
    public static void applyStatusBarPadding(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.height > 0) {
            params.height += statusBarHeight;
            view.setLayoutParams(params);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void adjustActionBar(View view) {
        applyStatusBarPadding(view);
    }

    public static void fitStatusBar(View view) {
        applyStatusBarPadding(view);
    }
}
