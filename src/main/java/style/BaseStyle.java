/*
 * Default StyleConfig values for subclasses, plus dp and sp converters based on the context's
 * display metrics.
 */
package style;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;

import config.StyleConfig;

public abstract class BaseStyle implements StyleConfig {
    public Context context;

    public BaseStyle(Context context) {
        this.context = context;
    }

    @Override
    public int getMinHeight() {
        return 30;
    }

    @Override
    public int getPaddingEnd() {
        // End and bottom padding mirror start and top, so a subclass that sets only those two gets
        // symmetric insets.
        return getPaddingStart();
    }

    @Override
    public int getPaddingBottom() {
        return getPaddingTop();
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public int getOffsetX() {
        return 0;
    }

    @Override
    public int getOffsetY() {
        return 0;
    }

    @Override
    public int getMarginBottom() {
        return 5;
    }

    /**
     * Value of dp to value of px.
     *
     * @param dpValue The value of dp.
     * @return value of px
     */
    public int dpToPx(float dpValue) {
        // Scales by the display density and truncates toward zero; for example, 8 dp at density
        // 2.625 is 21.0 px, and 0.5 dp at density 1.5 gives 0.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }

    public int spToPx(float spValue) {
        // Works like dpToPx but also applies the user's font scale, so text sizes follow the
        // system font setting.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
                context.getResources().getDisplayMetrics());
    }
}
