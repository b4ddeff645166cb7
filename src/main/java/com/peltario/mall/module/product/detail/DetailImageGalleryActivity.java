/*
 * Swipeable gallery of product images, with the list and the starting index passed in as route
 * extras. initViews gives the list to the pager adapter, jumps to the chosen page and writes a
 * "current/total" counter. MyOnPageChangeListener then keeps that counter and selectPicPos in step
 * with the visible page. Tapping an image closes the screen.
 */
package com.peltario.mall.module.product.detail;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.module.product.detail.adapter.GoodsDetailImageListAdapter;
import com.peltario.mall.widget.ImageOriginViewPager;

import java.util.ArrayList;

//产品详情图片
@Route(path = "/goods/detail/image/list")
public class DetailImageGalleryActivity extends BaseBarActivity {
    public ImageOriginViewPager imagePager;
    public TextView pageCounter;

    @Autowired
    public ArrayList<String> imageUrls;

    @Autowired
    public int selectPicPos;

    @Override
    public void requestData() {
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_detail_image_gallery);
        setBarVisible(false);

        imagePager = findView(R.id.image_pager);
        pageCounter = findView(R.id.page_counter);

        // imageUrls must be non-null here, because its size is read below for the counter.
        imagePager.setAdapter(new GoodsDetailImageListAdapter(imageUrls, this, new GoodsDetailImageListAdapter.OnImageTapListener() {

            @Override
            public void onTap() {
                finish();
            }
        }));

        // Page 0 is already the pager's first item, so the jump is needed only for other
        // positions.
        if (selectPicPos != 0) {
            imagePager.setCurrentItem(selectPicPos);
        }
        imagePager.setOnPageChangeListener(new MyOnPageChangeListener());
        // Set after the jump, so it shows the selected page one-based: selectPicPos 2 with five
        // URLs gives "3/5".
        pageCounter.setText((imagePager.getCurrentItem() + 1) + "/" + imageUrls.size());

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Only onPageSelected does any work; the scroll callbacks are left empty.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps selectPicPos equal to the visible page and rewrites the counter, e.g. position
            // 0 of 4 shows "1/4".
            selectPicPos = position;
            pageCounter.setText((position + 1) + "/" + imageUrls.size());
        }

    }
}
