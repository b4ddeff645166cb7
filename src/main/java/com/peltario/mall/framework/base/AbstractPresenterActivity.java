package com.peltario.mall.framework.base;

import androidx.fragment.app.FragmentActivity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import mvp.PresenterFields;

/**
 * Root of every activity. Once the content view is set it collects the fields marked with
 * {@link mvp.InjectPresenter}, and when the activity is destroyed it releases their presenters
 * (requests disposed, view cleared). Also holds the small view helpers the screens use.
 */
public abstract class AbstractPresenterActivity extends AppCompatActivity {
    /**
     * When true, BaseActivity leaves the soft keyboard open on touches outside the focused field.
     */
    public boolean keyboardIgnored = false;

    /**
     * The @InjectPresenter fields of this activity and its superclasses. The fields are kept
     * rather than their values, so a presenter assigned after setContentView is still released.
     */
    public List<Field> presenterFields = new ArrayList<>();

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.initPresenters(view);
    }

    /**
     * Runs after each content view is set, with that view. Subclasses that override it call super
     * first.
     */
    public void initPresenters(View view) {
        this.presenterFields.clear();
        this.presenterFields.addAll(PresenterFields.find(this, AbstractPresenterActivity.class));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.onRelease();
    }

    /**
     * Called once from onDestroy. Subclasses release their own resources here after calling super.
     */
    public void onRelease() {
        PresenterFields.release(this, this.presenterFields);
    }

    public void setKeyboardIgnored(boolean keyboardIgnored) {
        this.keyboardIgnored = keyboardIgnored;
    }

    public <T extends View> T findView(int id) {
        return this.findViewById(id);
    }

    public FragmentActivity getHostActivity() {
        return this;
    }

    public Context getActivityContext() {
        return this;
    }

    public Context getViewContext() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    /**
     * Shows the view, or hides it with GONE.
     */
    public void setVisibleById(int id, boolean visible) {
        this.findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setViewVisible(int id, boolean visible) {
        this.setVisibleById(id, visible);
    }

    public void setTextById(int id, CharSequence text) {
        ((TextView) this.findViewById(id)).setText(text);
    }

    public void setViewText(int id, CharSequence text) {
        this.setTextById(id, text);
    }

    public void setClickListenerById(int id, View.OnClickListener listener) {
        this.findViewById(id).setOnClickListener(listener);
    }

    public void setClickListener(int id, View.OnClickListener listener) {
        this.setClickListenerById(id, listener);
    }

    public void setOnClickById(int id, View.OnClickListener listener) {
        this.setClickListenerById(id, listener);
    }
}
