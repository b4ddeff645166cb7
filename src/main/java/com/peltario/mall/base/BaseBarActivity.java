/*
 * Base activity that wraps each screen in a shared title bar layout and offers helpers to change
 * that bar. inflateContentView takes the container built by the parent and inflates getLayoutId()
 * into its action_bar_frame. It then pads that content for the status bar and makes the status bar
 * transparent. initPresenters then wires the back button, and a CompositeDisposable lives from
 * onCreate to onDestroy.
 */
package com.peltario.mall.base;

import com.peltario.mall.R;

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
    /**
     * Created in onCreate and disposed in onDestroy, so subscriptions added here are cancelled
     * when the activity is destroyed.
     */
    public CompositeDisposable disposables;
    @Override
    public boolean isStatusBarEnabled() {
        // True only while getLayoutId() keeps its default value; a subclass that returns another
        // layout turns this off.
        return getLayoutId() == R.layout.action_bar_layout;
    }

    @Override
    public View inflateContentView(@LayoutRes int layoutId) {
        View container = super.inflateContentView(layoutId);
        FrameLayout contentBody = container.findViewById(R.id.action_bar_frame);
        contentBody.setVisibility(View.VISIBLE);
        // Inflated with attachToRoot false and then added by hand, so the frame supplies the
        // layout params and the view is attached exactly once.
        View contentView = LayoutInflater.from(getViewContext()).inflate(getLayoutId(), contentBody, false);
        contentBody.addView(contentView);
        // Status bar padding goes on the inflated content, pairing with the transparent,
        // fitsSystemWindows status bar set up on the next line.
        ScreenConstants.applyStatusBarPadding(contentView);
        ImmersionBar.with(this).statusBarAlpha(0.0f).fitsSystemWindows(true).init();
        return container;
    }

    public void bindBackButton() {
        // Back button clicks go through onBackPressed, so any override of that method also handles
        // the title bar arrow.
        setClickListener(R.id.action_bar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @LayoutRes
    public int getLayoutId() {
        return R.layout.action_bar_layout;
    }

    public void setLeftIcon(int resId) {
        ((ImageView)findView(R.id.top_bar_left_icon)).setImageResource(resId);
    }

    public void setTitleBarText(String title) {
        setViewText(R.id.tv_bar_right, title);
    }

    public void showRightAction(boolean isShowRight,String title, View.OnClickListener listener) {
            setViewVisible(R.id.tv_bar_right, isShowRight);
            setClickListener(R.id.tv_bar_right, listener);
            setViewText(R.id.tv_bar_right, title);
            // Showing the right-hand text hides the right icon, so after this call only the text
            // occupies the right side of the bar.
            setViewVisible(R.id.action_icon_right,false);
    }

    public void setRightTextColor(int colorId) {
        ((TextView) findView(R.id.tv_bar_right)).setTextColor(colorId);
    }

    public void setBarBackgroundColor(int color) {
        findView(R.id.top_bar_layout).setBackgroundColor(color);
    }

    public void setRightIcon(boolean show,int icon, View.OnClickListener listener) {
        // The listener and image are applied in every case, even when show is false and the icon
        // is hidden.
        setViewVisible(R.id.action_icon_right,show);
        setClickListener(R.id.action_icon_right,listener);
        ((ImageView) findView(R.id.action_icon_right)).setImageResource(icon);
    }

    public void setBarVisible(boolean visible) {
        setViewVisible(R.id.top_bar_layout, visible);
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
        // Resolves the string resource and passes it to the CharSequence overload, so both
        // overloads write to the bar's title view.
        setTitle(getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        setViewText(R.id.top_bar_title, title);
    }

    @Override
    public void setTitleColor(int colorId) {
        ((TextView) findView(R.id.top_bar_title)).setTextColor(colorId);
    }

    @Override
    public void initPresenters(View view) {
        super.initPresenters(view);
        // Runs after super.initPresenters, so every subclass gets a working back button without
        // wiring it itself.
        bindBackButton();
    }

}
