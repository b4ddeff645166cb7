package com.peltario.mall.widget.gallery;

import android.view.View;

/**
 * Shrinks the gallery items by their distance from the centre: the centred item is shown at full
 * size, its neighbours one item width away at {@link #MIN_SCALE}.
 */
public class GalleryTransformer {
    public static final float MIN_SCALE = 0.8f;

    /**
     * @param fraction distance of the item's centre from the gallery's centre, in item widths
     *                 (negative to the left)
     */
    public void transformItem(GalleryLayoutManager layoutManager, View item, float fraction) {
        float scale = 1 - (1 - MIN_SCALE) * Math.min(1f, Math.abs(fraction));
        item.setPivotX(item.getWidth() / 2f);
        item.setPivotY(item.getHeight() / 2f);
        item.setScaleX(scale);
        item.setScaleY(scale);
    }
}
