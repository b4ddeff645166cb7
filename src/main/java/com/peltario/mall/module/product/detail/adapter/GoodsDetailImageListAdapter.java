/*
 * Backs a ViewPager with one zoomable PhotoView page per image URL, loading each URL through
 * ImageLoader when the pager asks for that page. Taps on the photo and taps on the area around it
 * both reach the single OnImageTapListener. Pages are added to and removed from the pager
 * container directly, and each page's view also serves as its page key.
 */
package com.peltario.mall.module.product.detail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

import util.ImageLoader;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class GoodsDetailImageListAdapter extends PagerAdapter {

    public ArrayList<String> imageUrls;

    public Context context;

    public OnImageTapListener listener;

    public GoodsDetailImageListAdapter(ArrayList<String> imageUrls, Context context, OnImageTapListener listener) {
        this.imageUrls = imageUrls;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // This works because instantiateItem returns the PhotoView itself as the page key, so the
        // key and the view are the same object.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the PhotoView added in instantiateItem, so the cast holds.
        container.removeView((View) object);
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        PhotoView photo = new PhotoView(container.getContext());
        // Photo taps and view taps are both wired, so a tap on the image or beside a scaled-down
        // image reaches the listener; a null listener makes taps do nothing.
        photo.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (listener != null) {
                    listener.onTap();
                }
            }
        });
        photo.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (listener != null) {
                    listener.onTap();
                }
            }
        });
        // position runs from 0 to getCount()-1, so imageUrls must not shrink while the pager still
        // holds pages.
        ImageLoader.loadImage(context, imageUrls.get(position), photo);
        container.addView(photo , ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photo;
    }

    public interface OnImageTapListener{
        void onTap();
    }
}
