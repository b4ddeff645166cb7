/*
 * Base fragment that inflates a subclass layout, calls initViews once the host activity exists,
 * and runs loadData once per onActivityCreated through the pendingLoad flag. Without lazy loading
 * the load happens immediately. With lazy loading it waits for setUserVisibleHint(true) unless the
 * fragment is already visible. onPageVisible follows each load and each un-hide, and onPageResumed
 * fires on every resume except the first.
 */
package com.peltario.mall.framework.module;

import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.peltario.mall.framework.base.AbstractPresenterFragment;

public abstract class BaseFragment extends AbstractPresenterFragment {
    /**
     * Defaults to true, so a lazy fragment that never receives a visibility hint still loads in
     * onActivityCreated.
     */
    public boolean userVisible = true;
    public boolean pendingLoad = false;
    public boolean lazyLoadEnabled = false;
    public SparseArray<Fragment> childFragments = new SparseArray<>();
    public boolean firstResume = true;

    public abstract void loadData();

    public abstract int getLayoutId();

    public abstract void initViews(@Nullable Bundle savedInstanceState);

    public boolean isLazyLoadEnabled() {
        return this.lazyLoadEnabled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the fragment's current view if there is one. Otherwise it inflates getLayoutId
        // without attaching it, because the framework attaches the returned view.
        View rootView = this.getView();
        if (rootView == null) {
            rootView = inflater.inflate(this.getLayoutId(), container, false);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.initViews(savedInstanceState);
        // pendingLoad is set only after initViews, so a visibility hint that arrives earlier
        // cannot load data before the views exist.
        this.pendingLoad = true;
        if (!this.isLazyLoadEnabled() || this.userVisible) {
            this.dispatchLazyLoad();
        }

    }

    public final void dispatchLazyLoad() {
        if (this.pendingLoad) {
            // The flag is cleared before loading, so later visibility hints are no-ops until
            // onActivityCreated sets it again.
            this.pendingLoad = false;
            this.loadData();
            this.onPageVisible();
        }

    }

    public void onPageVisible() {
        Log.i("BaseFragment", this.getClass().getSimpleName() + " onPageInTop");
    }

    public void onPageResumed() {
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        this.userVisible = visible;
        super.setUserVisibleHint(visible);
        if (this.isLazyLoadEnabled() && visible) {
            this.dispatchLazyLoad();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is skipped because dispatchLazyLoad has already announced the page.
        if (!this.firstResume) {
            this.onPageResumed();
        }

        this.firstResume = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            this.onPageVisible();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        this.childFragments.clear();
        super.onDestroy();
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }
}
