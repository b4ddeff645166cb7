/*
 * Stand-in for com.gongwen.marqueen.util.OnItemClickListener (MarqueeView library, not served here):
 * told which item a MarqueeView showed when it was tapped.
 */
package com.gongwen.marqueen.util;

import android.view.View;

public interface OnItemClickListener<V extends View, E> {
    void onItemClickListener(V mView, E mData, int mPosition);
}
