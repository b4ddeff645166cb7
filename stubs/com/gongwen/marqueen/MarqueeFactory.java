/*
 * Stand-in for com.gongwen.marqueen.MarqueeFactory (MarqueeView library, not served here): turns each
 * data item into the view a MarqueeView shows for it. Subclasses build the view in
 * generateMarqueeItemView; setData builds all of them and refreshes the attached MarqueeView.
 */
package com.gongwen.marqueen;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class MarqueeFactory<T extends View, E> {

    protected Context mContext;
    protected List<E> mDatas;
    protected List<T> mViews;
    private MarqueeView<T, E> mMarqueeView;

    public MarqueeFactory(Context mContext) {
        this.mContext = mContext;
    }

    protected abstract T generateMarqueeItemView(E data);

    public void setData(List<E> datas) {
        if (datas == null) {
            return;
        }
        mDatas = datas;
        mViews = new ArrayList<>();
        for (E data : datas) {
            mViews.add(generateMarqueeItemView(data));
        }
        if (mMarqueeView != null) {
            mMarqueeView.refreshChildViews();
        }
    }

    public List<T> getMarqueeViews() {
        return mViews != null ? mViews : Collections.<T>emptyList();
    }

    public List<E> getData() {
        return mDatas != null ? mDatas : Collections.<E>emptyList();
    }

    void attachedToMarqueeView(MarqueeView<T, E> marqueeView) {
        mMarqueeView = marqueeView;
    }
}
