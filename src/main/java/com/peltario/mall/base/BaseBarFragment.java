/*
 * Base fragment that builds its view from a shared frame: a bar layout goes into
 * action_bar_container and the subclass's content layout goes into content_container. The other
 * methods change the bar's title, background, right icon and secondary button through the parent's
 * view helpers. reportClickEvent sends a click analytics event to the server and discards the
 * outcome. A CompositeDisposable is created in onViewCreated and disposed in onDestroy.
 */
package com.peltario.mall.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.peltario.mall.R;
import com.peltario.mall.entity.BaseEntity;
import com.peltario.mall.framework.module.BaseFragment;

import app.core.ApiClient;
import app.core.RequestParams;

import io.reactivex.disposables.CompositeDisposable;

import io.reactivex.functions.Consumer;

import io.reactivex.schedulers.Schedulers;

import utils.ScreenConstants;

import io.reactivex.android.schedulers.AndroidSchedulers;

public abstract class BaseBarFragment extends BaseFragment {
    /**
     * Null until onViewCreated runs; disposed in onDestroy.
     */
    public CompositeDisposable disposables;

    //上报事件
    public void reportClickEvent(String pageCode, String pageDataId, String clickCode, String clickDataId, String clickOtherId, String clickModelId) {
        RequestParams requestParams = new RequestParams();
        // eventType is fixed to c for every event sent from here; the other six fields are passed
        // through exactly as given.
        requestParams.putString("eventType", "c");//事件类别
        requestParams.putString("pageCode", pageCode);//页面编码
        requestParams.putString("pageDataId", pageDataId);//页面标识
        requestParams.putString("clickCode", clickCode);//点击事件编码
        requestParams.putString("clickDataId", clickDataId);//元素标识
        requestParams.putString("clickOtherId", clickOtherId);// 元素对应标识
        requestParams.putString("clickModelId", clickModelId);//元素集合
        // addCommonParams receives the same params object it is called on, so the shared fields
        // are added to this request alongside the event fields.
        requestParams.addCommonParams(requestParams, getViewContext());
        // Runs on the IO scheduler with both callbacks empty, so the result is ignored; supplying
        // an error consumer keeps a failed request from reaching RxJava's global handler as an
        // unhandled error.
        ApiClient.getApiService().addPointData(requestParams.buildRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseEntity>() {
                    @Override
                    public void accept(BaseEntity baseEntity) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                });
    }

    @LayoutRes
    public int getActionBarLayoutId() {
        // Overriding this changes the bar layout that inflateActionBar inflates.
        return R.layout.title_bar_layout;
    }

    public void hideRightIcon() {
        setViewVisible(R.id.action_icon_right,false);
    }

    public View inflateActionBar(LayoutInflater inflater, View rootView) {
        FrameLayout contentBody = rootView.findViewById(R.id.action_bar_container);
        contentBody.setVisibility(View.VISIBLE);
        // Inflated with attachToRoot false and added by hand; status bar padding goes on this bar
        // view so it sits below the status bar.
        View contentView = inflater.inflate(getActionBarLayoutId(), contentBody, false);
        contentBody.addView(contentView);
        ScreenConstants.applyStatusBarPadding(contentView);
        // Returns the root it was given, not the bar view.
        return rootView;
    }

    public void setTitleText(CharSequence title) {
        setViewText(R.id.actionbar_title, title);
    }

    public void setTitleTextWithColor(CharSequence title, int colorId) {
        setViewText(R.id.actionbar_title, title);
        ((TextView) findView(R.id.actionbar_title)).setTextColor(colorId);
    }

    public void setTitleDefaultColor() {
        ((TextView) findView(R.id.actionbar_title)).setTextColor(ContextCompat.getColor(getContext(), R.color.white));
    }

    public void setTitleVisible(boolean visible) {
        setViewVisible(R.id.actionbar_title, visible);
    }

    public void setBarBackground(int resId) {
        findView(R.id.top_bar).setBackgroundResource(resId);
    }

    public void setBarVisible(boolean visible) {
        setViewVisible(R.id.top_bar, visible);
    }

    public void setRightIcon(boolean show,int icon, View.OnClickListener listener) {
        setViewVisible(R.id.action_icon_right,show);
        setClickListener(R.id.action_icon_right,listener);
        ((ImageView) findView(R.id.action_icon_right)).setImageResource(icon);
    }

    public void setBarBackgroundClickListener(View.OnClickListener listener) {
        setClickListener(R.id.top_bar, listener);
    }

    public void setSecondaryAction(boolean isShownButton, View.OnClickListener listener) {
        // Visibility and listener are both applied whatever isShownButton is.
        setViewVisible(R.id.action_secondary, isShownButton);
        setClickListener(R.id.action_secondary, listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getView() is non-null only when the fragment already has a view; in that case the frame
        // and bar are reused and not inflated again.
        View rootView = getView();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_bar_base, container, false);
            inflateActionBar(inflater, rootView);
        }
        // The content layout is inflated into content_container on every call, whether the root is
        // new or reused.
        View.inflate(getViewContext(), getContentLayoutId(), rootView.findViewById(R.id.content_container));
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created here, once the view exists, and disposed in onDestroy.
        disposables = new CompositeDisposable();
    }


}
