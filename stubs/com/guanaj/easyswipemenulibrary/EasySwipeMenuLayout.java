/*
 * Stand-in for com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout (EasySwipeMenuLayout, served only
 * by JitPack, not here). A row whose content can be swiped sideways to uncover a menu: the right menu
 * (swipe left) and/or the left menu (swipe right). Released past 30 % of a menu's width it opens fully,
 * otherwise it springs back; only one row stays open at a time, and resetStatus() closes it.
 * As in the library, the layout names the children with app:contentView, app:leftMenuView and
 * app:rightMenuView (ids) and may turn a side off with app:canLeftSwipe / app:canRightSwipe. Without
 * those ids the children are taken in the library sample's order: left menu, content, right menu
 * (two children: content, right menu).
 */
package com.guanaj.easyswipemenulibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class EasySwipeMenuLayout extends FrameLayout {

    private static final String NS = "http://schemas.android.com/apk/res-auto";
    private static final float OPEN_FRACTION = 0.3f;

    /** The row that is open now, if any. */
    private static EasySwipeMenuLayout openLayout;

    private final int contentId;
    private final int leftMenuId;
    private final int rightMenuId;
    private final boolean canLeftSwipe;
    private final boolean canRightSwipe;
    private final int touchSlop;
    private View contentView;
    private View leftView;
    private View rightView;
    private float downX;
    private float lastX;
    private float downY;

    public EasySwipeMenuLayout(Context context) {
        this(context, null);
    }

    public EasySwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentId = attrs == null ? 0 : attrs.getAttributeResourceValue(NS, "contentView", 0);
        leftMenuId = attrs == null ? 0 : attrs.getAttributeResourceValue(NS, "leftMenuView", 0);
        rightMenuId = attrs == null ? 0 : attrs.getAttributeResourceValue(NS, "rightMenuView", 0);
        canLeftSwipe = attrs == null || attrs.getAttributeBooleanValue(NS, "canLeftSwipe", true);
        canRightSwipe = attrs == null || attrs.getAttributeBooleanValue(NS, "canRightSwipe", true);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private void findChildren() {
        if (contentId != 0) {
            contentView = findViewById(contentId);
            leftView = leftMenuId != 0 ? findViewById(leftMenuId) : null;
            rightView = rightMenuId != 0 ? findViewById(rightMenuId) : null;
        } else if (getChildCount() >= 3) {
            leftView = getChildAt(0);
            contentView = getChildAt(1);
            rightView = getChildAt(2);
        } else {
            contentView = getChildCount() > 0 ? getChildAt(0) : null;
            rightView = getChildCount() > 1 ? getChildAt(1) : null;
            leftView = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        findChildren();
        int l = getPaddingLeft();
        int t = getPaddingTop();
        int width = right - left - getPaddingLeft() - getPaddingRight();
        if (contentView != null) {
            contentView.layout(l, t, l + width, t + contentView.getMeasuredHeight());
        }
        if (leftView != null) {
            leftView.layout(l - leftView.getMeasuredWidth(), t, l, t + leftView.getMeasuredHeight());
        }
        if (rightView != null) {
            rightView.layout(l + width, t, l + width + rightView.getMeasuredWidth(), t + rightView.getMeasuredHeight());
        }
    }

    private int leftMenuWidth() {
        return canRightSwipe && leftView != null ? leftView.getWidth() : 0;
    }

    private int rightMenuWidth() {
        return canLeftSwipe && rightView != null ? rightView.getWidth() : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getRawX();
                downY = event.getRawY();
                if (openLayout != null && openLayout != this) {
                    openLayout.resetStatus();
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getRawX() - downX);
                float dy = Math.abs(event.getRawY() - downY);
                if (dx > touchSlop && dx > dy) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getRawX();
                downY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int target = (int) (getScrollX() + lastX - event.getRawX());
                lastX = event.getRawX();
                scrollTo(Math.max(-leftMenuWidth(), Math.min(rightMenuWidth(), target)), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void settle() {
        int x = getScrollX();
        if (x > 0 && x > rightMenuWidth() * OPEN_FRACTION) {
            scrollTo(rightMenuWidth(), 0);
            openLayout = this;
        } else if (x < 0 && -x > leftMenuWidth() * OPEN_FRACTION) {
            scrollTo(-leftMenuWidth(), 0);
            openLayout = this;
        } else {
            resetStatus();
        }
    }

    /** Closes the menu. */
    public void resetStatus() {
        scrollTo(0, 0);
        if (openLayout == this) {
            openLayout = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (openLayout == this) {
            openLayout = null;
        }
        super.onDetachedFromWindow();
    }
}
