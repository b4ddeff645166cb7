/*
 * A concrete style with a nearly opaque white background, a translucent black mask, and sizes
 * converted from dp and sp for the current screen.
 */
package style;

import android.content.Context;

public class DefaultStyle extends BaseStyle {
    public DefaultStyle(Context context) {
        super(context);
    }

    @Override
    public int getBackgroundColor() {
        return 0xEEFFFFFF;//255, 255, 255, 93%
    }

    @Override
    public float getTextSize() {
        return spToPx(14);
    }

    @Override
    public int getCornerRadius() {
        return dpToPx(8);
    }

    @Override
    public int getPaddingStart() {
        // The 24 dp start padding also serves as end padding through BaseStyle.
        return dpToPx(24);
    }

    @Override
    public int getPaddingTop() {
        return dpToPx(16);
    }

    @Override
    public int getMaskColor() {
        return 0x88000000;//0, 0, 0, 53%
    }
}
