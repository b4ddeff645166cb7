/*
 * Lottery mall home screen: it hides the base bar, puts a new ActiveFragment into the container
 * view, and shows a back icon that finishes the activity. requestData only reports a page view.
 */
package com.peltario.mall.module.lottery.index;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;

/**
 * 乐透商城首页
 */
@Route(path = "/lottery/index")
public class LotteryIndexActivity extends BaseBarActivity {

    @Override
    public void requestData() {
        reportPageView("ym_cj_home",null);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_lottery_index);
        setBarVisible(false);

        ActiveFragment fragment = new ActiveFragment();
        // The fragment is added on every call to initViews, without checking whether the container
        // already holds one.
        getSupportFragmentManager().beginTransaction().add(R.id.container,fragment).commit();

        setVisibleById(R.id.iv_bar_back,true);
        setClickListenerById(R.id.iv_bar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
