/*
 * Lays out a RecyclerView's items in one horizontal row of equal-width slots and keeps one of them
 * in the centre. A single offset, scrollX, drives the layout: onLayoutChildren sets it up from
 * initialPosition, scrollHorizontallyBy and scrollToPosition move it, and fill places the visible
 * items from it alone. attach should be called so that the snap helper, which asks
 * computeScrollVectorForPosition for a direction, settles each fling with an item centred. The
 * width measured from item 0 is used as the width of every slot.
 */
package com.peltario.mall.widget.gallery;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal gallery: items of equal width in one row, the selected item in the centre.
 * Scrolling snaps an item to the centre; an optional GalleryTransformer styles each item by its
 * distance from the centre.
 */
public class GalleryLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {
    public static final int HORIZONTAL = 0;

    /**
     * Only HORIZONTAL is laid out.
     */
    private final int orientation;
    /**
     * Position to centre on the first layout after attach; it is read only while scrollX is
     * negative.
     */
    private int initialPosition;
    /**
     * Horizontal scroll in px; position p is centred when scrollX == p * itemWidth.
     */
    private int scrollX = -1;
    /**
     * Width of one slot in px; it is 0 until the first layout with items, and while it is 0 fill
     * places no item.
     */
    private int itemWidth;
    private GalleryTransformer transformer;

    public GalleryLayoutManager(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Sets this as the layout manager of recyclerView, centres selectedPosition and snaps
     * scrolling to the centred item.
     */
    public void attach(RecyclerView recyclerView, int selectedPosition) {
        // Negative positions are clamped to 0. Resetting scrollX to -1 makes the next layout
        // centre this position instead of keeping the old offset.
        initialPosition = Math.max(0, selectedPosition);
        scrollX = -1;
        recyclerView.setLayoutManager(this);
        // LinearSnapHelper refuses to attach to a RecyclerView that already has an
        // OnFlingListener, such as one left by an earlier attach, so that listener is cleared
        // first.
        recyclerView.setOnFlingListener(null);
        new LinearSnapHelper().attachToRecyclerView(recyclerView);
    }

    public void setItemTransformer(GalleryTransformer transformer) {
        this.transformer = transformer;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        // Measured once: later layouts reuse the cached width, and the measuring view goes
        // straight back to the recycler.
        if (itemWidth == 0) {
            // Items are taken to share the width of the first one.
            View first = recycler.getViewForPosition(0);
            measureChildWithMargins(first, 0, 0);
            itemWidth = getDecoratedMeasuredWidth(first);
            recycler.recycleView(first);
        }
        // With 5 items of 300 px and an initialPosition of 7, the position is clamped to 4 and
        // scrollX becomes 1200.
        if (scrollX < 0) {
            scrollX = Math.min(initialPosition, getItemCount() - 1) * itemWidth;
        }
        // Clamped again in case the item count has shrunk since the last layout.
        scrollX = Math.min(scrollX, maxScroll());
        fill(recycler);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || dx == 0) {
            return 0;
        }
        // Clamps dx so that scrollX stays within 0..maxScroll, and returns only the part used,
        // which tells RecyclerView that an edge was hit: with maxScroll 1200, scrollX 1100 and dx
        // 250, consumed is 100.
        int consumed = Math.max(-scrollX, Math.min(dx, maxScroll() - scrollX));
        scrollX += consumed;
        fill(recycler);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        // Only records the offset; the layout that follows clamps it. Before the first layout
        // itemWidth is 0, so this sets scrollX to 0, and the next layout keeps that instead of
        // centring initialPosition.
        scrollX = position * itemWidth;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // The scroller moves in the direction given by computeScrollVectorForPosition until the
        // target is laid out. calculateDtToFit then returns the distance that brings the target's
        // centre onto the centre of the box.
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Centres the target item.
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        if (itemWidth == 0) {
            return null;
        }
        // Gives only a direction. The centred position is rounded from scrollX, and a target to
        // its left scrolls towards -x.
        int current = Math.round(scrollX / (float) itemWidth);
        return new PointF(targetPosition < current ? -1 : 1, 0);
    }

    /**
     * The offset that centres the last item; it is 0 for an empty list or a single item.
     */
    private int maxScroll() {
        return Math.max(0, (getItemCount() - 1) * itemWidth);
    }

    /**
     * Lays out the items that overlap the visible width and recycles the rest.
     */
    private void fill(RecyclerView.Recycler recycler) {
        // Every attached view goes to scrap first, so only the views re-added below stay attached;
        // the rest are recycled at the end.
        detachAndScrapAttachedViews(recycler);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int centreX = getPaddingLeft() + width / 2;
        if (itemWidth > 0) {
            // Left edge of position 0 after scrolling.
            int start = centreX - itemWidth / 2 - scrollX;
            // Integer division counts the whole slots left of the padding, and the loop starts one
            // slot earlier as a margin. With a 1080 px width, no padding, itemWidth 300 and
            // scrollX 1200, start is -810 and the loop starts at item 1.
            int first = Math.max(0, (getPaddingLeft() - start) / itemWidth - 1);
            for (int i = first; i < getItemCount(); i++) {
                int left = start + i * itemWidth;
                // Stops at the first slot whose left edge lies past the right padding, since every
                // later slot lies further right.
                if (left >= getWidth() - getPaddingRight()) {
                    break;
                }
                View child = recycler.getViewForPosition(i);
                addView(child);
                measureChildWithMargins(child, 0, 0);
                int height = getDecoratedMeasuredHeight(child);
                // Centres the item vertically in the padded height.
                int top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - height) / 2;
                layoutDecoratedWithMargins(child, left, top, left + itemWidth, top + height);
                if (transformer != null) {
                    // Distance of the slot's centre from centreX in item widths: 0 for the centred
                    // item, -1 and 1 for its direct neighbours.
                    float fraction = (left + itemWidth / 2f - centreX) / itemWidth;
                    transformer.transformItem(this, child, fraction);
                }
            }
        }
        // Copied because recycleView takes each holder out of the scrap list being walked.
        List<RecyclerView.ViewHolder> scrap = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : scrap) {
            recycler.recycleView(holder.itemView);
        }
    }
}
