package util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Colours the characters from start (inclusive) to end (exclusive) of a text.
 */
public class ColorSpanHelper {

    /**
     * color is an ARGB colour, as Resources.getColor returns it.
     */
    public static CharSequence highlight(String text, int color, int start, int end) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static CharSequence colorize(String text, int color, int start, int end) {
        return highlight(text, color, start, end);
    }

    /**
     * rgb is written as 0xRRGGBB; the colour is applied fully opaque.
     */
    public static CharSequence colorSpan(String text, int rgb, int start, int end) {
        return highlight(text, 0xFF000000 | rgb, start, end);
    }
}
