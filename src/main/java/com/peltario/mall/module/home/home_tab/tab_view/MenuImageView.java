/*
 * Shows one of two remote images depending on whether the view is selected or pressed, and reloads
 * whenever either state changes.
 */
package com.peltario.mall.module.home.home_tab.tab_view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.peltario.mall.BaseApplication;

import util.ImageLoader;
import util.StringUtils;

public class MenuImageView extends AppCompatImageView {

    public String selectedImageUrl;
    public String normalImageUrl;

    public MenuImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void loadImage() {
        // Nothing loads until both URLs are non-empty. A pressed view also shows the selected
        // image.
        if (!StringUtils.isEmpty(selectedImageUrl) && !StringUtils.isEmpty(normalImageUrl)) {
            ImageLoader.load(BaseApplication.getInstance(), isSelected() || isPressed() ? selectedImageUrl : normalImageUrl, this);
        }
    }

    public void setImageUrls(String selectedImageUrl, String normalImageUrl) {
        this.selectedImageUrl = selectedImageUrl;
        this.normalImageUrl = normalImageUrl;
        loadImage();
    }

    /**
     * View.setPressed and setSelected call these dispatch methods, so the image reloads both for
     * the view's own state changes and for those pushed down from a parent.
     */
    @Override
    public void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        loadImage();
    }

    @Override
    public void dispatchSetSelected(boolean selected) {
        super.dispatchSetSelected(selected);
        loadImage();
    }
}
