/*
 * Full-screen, zoomable viewer for one image whose URL arrives through the imageUrl route extra.
 * initViews hides the bar and loads the full image into a PhotoView.
 */
package com.peltario.mall.module.product.detail;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;

import util.ImageLoader;

import uk.co.senab.photoview.PhotoView;

@Route(path = "/goods/detail/image")
public class DetailImageActivity extends BaseBarActivity {
    public PhotoView photoView;

    @Autowired
    public String imageUrl;

    @Override
    public void requestData() {

    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_detail_image);
        setBarVisible(false);
        photoView = findView(R.id.photo_view);
        // Both tap listeners simply call finish, so a tap on the photo or on the area around it
        // closes the viewer.
        photoView.setOnPhotoTapListener(this::onPhotoTap);
        photoView.setOnViewTapListener(this::onViewTap);
        ImageLoader.loadFull(this, imageUrl, photoView);
    }

    private void onViewTap(View view, float x, float y) {
        finish();
    }

    private void onPhotoTap(View view, float x, float y) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
