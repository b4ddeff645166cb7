/*
 * Builds the shown text as a run of tag images followed by the content. For each non-empty tag,
 * setTags inflates the given label layout and puts the tag into its first TextView. It then
 * measures and lays the label out, draws it into a bitmap, and covers the tag's own characters
 * with an ImageSpan of that bitmap. Each tag is followed by a space. setContentAndTags and
 * setTagText just call setTags.
 */
package com.peltario.mall.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.List;

/**
 * A text led by tag labels: each tag is drawn with the given label layout (a TextView) and set in
 * front of the content as an image, so the labels wrap with the text.
 */
public class TagTextView extends AppCompatTextView {

    public TagTextView(Context context) {
        super(context);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the tags, each in a label inflated from tagLayout, followed by the content. Empty or
     * null tags show the content alone.
     */
    public void setTags(String content, List<String> tags, int tagLayout) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (tags != null) {
            for (String tag : tags) {
                // Null and empty tags are skipped, so they add neither an image nor a space.
                if (tag == null || tag.isEmpty()) {
                    continue;
                }
                int start = builder.length();
                builder.append(tag);
                // The span covers the tag's own characters, so the image stands in for them and
                // the text stays the tag for copying or accessibility.
                builder.setSpan(new ImageSpan(getContext(), labelBitmap(tag, tagLayout), ImageSpan.ALIGN_BASELINE),
                        start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The space is not covered by the span, so it separates this label from the next
                // label or the content.
                builder.append(" ");
            }
        }
        builder.append(content == null ? "" : content);
        setText(builder);
    }

    public void setContentAndTags(String content, List<String> tags, int tagLayout) {
        setTags(content, tags, tagLayout);
    }

    public void setTagText(String content, List<String> tags, int tagLayout) {
        setTags(content, tags, tagLayout);
    }

    private Bitmap labelBitmap(String tag, int tagLayout) {
        // Inflated with no parent, so any layout_width or layout_height on the label's root is not
        // applied; its size comes from the unspecified measure below.
        View label = LayoutInflater.from(getContext()).inflate(tagLayout, null);
        TextView text = label instanceof TextView ? (TextView) label : findText(label);
        if (text != null) {
            text.setText(tag);
        }
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        label.measure(unspecified, unspecified);
        // A view must be laid out before draw, or it draws with zero size.
        label.layout(0, 0, label.getMeasuredWidth(), label.getMeasuredHeight());
        // Bitmap.createBitmap rejects a width or height of 0, so an empty label still gets a 1×1
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, label.getMeasuredWidth()),
                Math.max(1, label.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        label.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Searches depth-first and returns the first TextView found, or null when there is none; a
     * label with no TextView is then drawn without the tag text.
     */
    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
