/*
 * Hosts HomeShareFragment in fl_frame_layout under a visible title bar whose back button closes
 * the activity; requestData only reports a page view.
 */
package com.peltario.mall.module.message.child;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;

public class HomeShareActivity extends BaseBarActivity {

    @Override
    public void requestData() {
        // Page-view event, sent from requestData.
        reportPageView("ym_cj_home", null);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_single_bask_in);
        setBarVisible(true);
        HomeShareFragment shareFragment=new HomeShareFragment();
        // The fragment fills fl_frame_layout and does its own list loading.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_frame_layout,shareFragment).commit();
        ((TextView) findView(R.id.bar_title)).setText("商品晒单");
        setVisibleById(R.id.bar_back, true);
        // The back button goes through goBack, which simply finishes the activity.
        setClickListenerById(R.id.bar_back,this::goBack);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    private void goBack(View view){
        finish();
    }

}
