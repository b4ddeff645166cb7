package com.peltario.mall.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.peltario.mall.framework.module.BaseActivity;

import io.reactivex.disposables.CompositeDisposable;

import utils.ScreenConstants;

import com.gyf.immersionbar.ImmersionBar;

public abstract class BaseBarActivity extends BaseActivity {
    public CompositeDisposable disposables;
    @Override
    public boolean isStatusBarEnabled() {
        return getLayoutId() == 2131427356;
    }

    @Override
    public View inflateContentView(@LayoutRes int layoutId) {
        View container = super.inflateContentView(layoutId);
        FrameLayout contentBody = (FrameLayout) container.findViewById(2131230803);
        contentBody.setVisibility(View.VISIBLE);
        View contentView = LayoutInflater.from(getViewContext()).inflate(getLayoutId(), contentBody, false);
        contentBody.addView(contentView);
        ScreenConstants.applyStatusBarPadding(contentView);
        ImmersionBar.with(this).statusBarAlpha(0.0f).fitsSystemWindows(true).init();
        return container;
    }

    public void bindBackButton() {
        setClickListener(2131230798, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @LayoutRes
    public int getLayoutId() {
        return 2131427356;
    }

    public void setLeftIcon(int resId) {
        ((ImageView)findView(2131232436)).setImageResource(resId);
    }

    public void setTitleBarText(String title) {
        setViewText(2131232397, title);
    }

    public void showRightAction(boolean isShowRight,String title, View.OnClickListener listener) {
            setViewVisible(2131232397, isShowRight);
            setClickListener(2131232397, listener);
            setViewText(2131232397, title);
            setViewVisible(2131230810,false);
    }

    public void setRightTextColor(int colorId) {
        ((TextView) findView(2131232397)).setTextColor(colorId);
    }

    public void setBarBackgroundColor(int color) {
        findView(2131232434).setBackgroundColor(color);
    }

    public void setRightIcon(boolean show,int icon, View.OnClickListener listener) {
        setViewVisible(2131230810,show);
        setClickListener(2131230810,listener);
        ((ImageView) findView(2131230810)).setImageResource(icon);
    }

    public void setBarVisible(boolean visible) {
        setViewVisible(2131232434, visible);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disposables = new CompositeDisposable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    @Override
    public void setTitle(@StringRes int titleId) {
        setTitle(getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        setViewText(2131232439, title);
    }

    @Override
    public void setTitleColor(int colorId) {
        ((TextView) findView(2131232439)).setTextColor(colorId);
    }

    @Override
    public void initPresenters(View view) {
        super.initPresenters(view);
        bindBackButton();
    }

}
