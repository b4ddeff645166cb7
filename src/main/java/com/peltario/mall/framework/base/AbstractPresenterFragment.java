package com.peltario.mall.framework.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import mvp.PresenterFields;

/**
 * Root of every fragment. Once the view is created it collects the fields marked with
 * {@link mvp.InjectPresenter}, and when the fragment is destroyed it releases their presenters
 * (requests disposed, view cleared). Also holds the small view helpers the pages use.
 */
public abstract class AbstractPresenterFragment extends Fragment {
    /**
     * Set by subclasses that are created for lazy pages; only stored here.
     */
    public boolean lazyLoad = false;

    /**
     * The @InjectPresenter fields of this fragment and its superclasses. The fields are kept
     * rather than their values, so a presenter assigned later is still released.
     */
    public List<Field> presenterFields = new ArrayList<>();

    /**
     * The page layout.
     */
    @LayoutRes
    public abstract int getLayoutId();

    /**
     * The layout placed in the content area when a subclass wraps the page in a shared frame.
     */
    @LayoutRes
    public int getContentLayoutId() {
        return this.getLayoutId();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initPresenters(view);
    }

    /**
     * Runs after each view is created, with that view.
     */
    public void initPresenters(View view) {
        this.presenterFields.clear();
        this.presenterFields.addAll(PresenterFields.find(this, AbstractPresenterFragment.class));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.releaseViewPresenters();
    }

    /**
     * Called once from onDestroy. Subclasses release their own resources here after calling super.
     */
    public void releaseViewPresenters() {
        PresenterFields.release(this, this.presenterFields);
    }

    public <T extends View> T findView(int id) {
        return this.getView().findViewById(id);
    }

    /**
     * Like findView, but gives null instead of failing when the fragment has no view.
     */
    public <T extends View> T findViewOrNull(int id) {
        View root = this.getView();
        return root == null ? null : root.<T>findViewById(id);
    }

    public FragmentActivity getHostActivity() {
        return this.getActivity();
    }

    public Context getHostContext() {
        return this.getContext();
    }

    public Context getViewContext() {
        return this.getContext();
    }

    /**
     * Finishes the hosting activity, if there is one.
     */
    public void finishHost() {
        Activity activity = this.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Shows the view, or hides it with GONE.
     */
    public void setVisibleById(int id, boolean visible) {
        this.findView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setViewVisible(int id, boolean visible) {
        this.setVisibleById(id, visible);
    }

    public void setTextById(int id, CharSequence text) {
        ((TextView) this.findView(id)).setText(text);
    }

    public void setViewText(int id, CharSequence text) {
        this.setTextById(id, text);
    }

    public void setTextColorById(int id, int color) {
        ((TextView) this.findView(id)).setTextColor(color);
    }

    public void setClickListenerById(int id, View.OnClickListener listener) {
        this.findView(id).setOnClickListener(listener);
    }

    public void setClickListener(int id, View.OnClickListener listener) {
        this.setClickListenerById(id, listener);
    }
}
