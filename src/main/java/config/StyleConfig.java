package config;

/**
 * Look of a toast: sizes and paddings in px, colours as ARGB.
 */
public interface StyleConfig {

    int getGravity();

    int getOffsetX();

    int getOffsetY();

    int getMinHeight();

    int getCornerRadius();

    int getBackgroundColor();

    int getMaskColor();

    float getTextSize();

    int getMarginBottom();

    int getPaddingStart();

    int getPaddingTop();

    int getPaddingEnd();

    int getPaddingBottom();
}
