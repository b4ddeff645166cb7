/*
 * Shows a placeholder page routed at /empty/page: the activity_empty layout under a visible bar
 * titled with the about_us string, with no click handlers and an empty requestData, so the page
 * loads nothing.
 */
package com.peltario.mall.module.about;

import com.peltario.mall.R;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.peltario.mall.base.BaseBarActivity;

import mvp.InjectPresenter;

import app.mine2.PlaceholderPresenter;
import app.mine2.PlaceholderView;

/**
 * 空页面
 */
@Route(path = "/empty/page")
public class EmptyActivity extends BaseBarActivity implements PlaceholderView {


    @InjectPresenter
    public PlaceholderPresenter presenter = new PlaceholderPresenter(this);

    @Override
    public void requestData() {

    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_empty);
        setBarVisible(true);
        // Reuses the About screen's title string instead of a title of its own.
        setTitle(getString(R.string.about_us));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
