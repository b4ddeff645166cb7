package util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.peltario.mall.BaseApplication;

public class StringUtils {

    /**
     * True for null and "".
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * True for null, "" and text made of whitespace only.
     */
    public static boolean isBlank(CharSequence text) {
        return text == null || TextUtils.getTrimmedLength(text) == 0;
    }

    /**
     * Colours the first occurrence of highlight inside text with the colour resource colorRes.
     * Text without that occurrence comes back uncoloured.
     */
    public static CharSequence highlightText(String text, String highlight, int colorRes) {
        SpannableString spannable = new SpannableString(text);
        int start = isEmpty(highlight) ? -1 : text.indexOf(highlight);
        if (start >= 0) {
            int color = ContextCompat.getColor(BaseApplication.getInstance(), colorRes);
            spannable.setSpan(new ForegroundColorSpan(color), start, start + highlight.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
