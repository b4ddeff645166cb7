/*
 * Base activity that ties each subclass to an event bus, routing argument injection and analytics
 * reporting, and wraps its layout in a shared container. onCreate registers on the bus, injects
 * route arguments, runs the subclass's initViews and then requestData, and only then records the
 * simple class name and posts a page-code event. Visit events from the bus are handled only by the
 * instance that matches the top activity. Each one becomes a chat toast, a top toast or a centered
 * popup, and clicks on these feed reportClickEvent and openMessageLink. onDestroy unregisters from
 * the bus and sets destroyed.
 */
package com.peltario.mall.framework.module;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.gson.Gson;
import com.lihang.ShadowLayout;
import com.peltario.mall.R;
import com.peltario.mall.entity.BaseEntity;
import com.peltario.mall.entity.ChatCouponsEntity;
import com.peltario.mall.entity.ImInfoEntity;
import com.peltario.mall.entity.MessageDialogEntity;
import com.peltario.mall.entity.ShellPackageEntity;
import com.peltario.mall.framework.base.AbstractPresenterActivity;
import com.peltario.mall.popup.BigImageMessagePopup;
import com.peltario.mall.popup.ExpireCouponsMessagePopup;

import com.hjq.xtoast.XToast;

import i6.ChatActionHelper;
import navigation.NavigationCallback;
import i6.PageCodeTable;

import j3.PageCodeEvent;
import j3.VisitEvent;

import app.core.ApiClient;
import app.core.AppState;
import app.core.RequestParams;

import com.alibaba.android.arouter.launcher.ARouter;

import io.reactivex.schedulers.Schedulers;

import utils.DeviceUtils;
import util.StringUtils;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import razerdp.basepopup.BasePopupWindow;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;

public abstract class BaseActivity extends AbstractPresenterActivity implements Toolbar.OnMenuItemClickListener {
    /**
     * Assigned from getClass().getSimpleName() at the end of onCreate. onVisitEvent compares it
     * with the top activity's short name to decide whether this instance shows the event.
     */
    public String simpleName;
    public String[] activityNames = {"Activity", "FragmentActivity"};
    /**
     * Holds the popup built for popup types 1 and 2. Each such event replaces the reference with a
     * new popup.
     */
    public BigImageMessagePopup bigImagePopup;

    /**
     * Set to true in onDestroy after the bus registration is removed. Nothing in this class resets
     * it.
     */
    public transient boolean destroyed = false;

    /**
     * When a subclass returns true, onBackPressed skips the default back handling, so the subclass
     * must close or navigate on its own.
     */
    public boolean isBackInterceptEnabled() {
        return false;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    /**
     * Subclass initViews runs before requestData, and both run before simpleName is set, so
     * simpleName is still null inside them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy, so the subscription lasts as
        // long as the activity. EventBus requires at least one @Subscribe method, which
        // onVisitEvent supplies.
        EventBus.getDefault().register(this);
        // Fills the subclass's routed argument fields before initViews can read them.
        ARouter.getInstance().inject(this);
        this.initViews(savedInstanceState);
        this.requestData();
        String className = this.getClass().getSimpleName();
        this.simpleName = className;
        // Looks up the page code keyed by the simple class name. A class absent from the table
        // posts no PageCodeEvent.
        String currentPageEventCode = PageCodeTable.codes.get(className);
        if (currentPageEventCode != null) {
            EventBus.getDefault().post(new PageCodeEvent(currentPageEventCode));
        }

    }

    @Override
    public void onBackPressed() {
        if (!this.isBackInterceptEnabled()) {
            super.onBackPressed();
        }

    }

    public abstract void requestData();

    public abstract void initViews(@Nullable Bundle savedInstanceState);

    @Override
    public final void setContentView(@LayoutRes int layoutResId) {
        this.setContentView(this.inflateContentView(layoutResId));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.isStatusBarEnabled();
    }

    public boolean isStatusBarEnabled() {
        return false;
    }

    /**
     * Inflates activity_base with no parent, then inflates the requested layout into its
     * fl_container view and returns the outer root. The subclass layout is therefore always nested
     * one level inside the base layout.
     */
    public View inflateContentView(@LayoutRes int layoutResId) {
        ViewGroup rootLayout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_base, null);
        View.inflate(this, layoutResId, rootLayout.findViewById(R.id.fl_container));
        return rootLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // Does not call super, so no instance state is saved.
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        this.destroyed = true;
    }

    // Shows the event's popup or chat notification only when this activity is the one on top.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVisitEvent(VisitEvent event) {
        // The top activity name is cut after its last dot, e.g. "a.b.MainActivity" becomes
        // "MainActivity". A name with no dot gives lastIndexOf -1, so substring(0) keeps the whole
        // string. An empty name shows nothing.
        String activity = DeviceUtils.getTopActivityName();
        if (!StringUtils.isEmpty(activity)) {
            activity = activity.substring(activity.lastIndexOf(".") + 1);
            // Every live BaseActivity receives the event, so this check leaves only the instance
            // on top to show it. Before onCreate finishes, simpleName is null and never matches.
            if (!activity.equals(this.simpleName)) {
                return;
            }

            System.out.println(activity + "." + this.simpleName);
            // A chat payload without a popup message is suppressed while the chat room is on top
            // and is otherwise shown as a chat toast.
            if (event.imInfo != null && event.message == null) {
                if (activity.equals("ChatRoomActivity")) {
                    return;
                }
                this.showChatNotification(event.getImInfo());
                return;
            }

            // Types 1 and 2 take the final else and show a big-image popup. Types 3 and 4 show a
            // top toast, and type 5 shows a coupon popup. Any other value shows nothing.
            final int popupType = event.message.getPopupType();
            if (popupType != 1 && popupType != 2) {
                if (popupType == 3 || popupType == 4) {
                    final MessageDialogEntity.SubMessage subMessage = event.message;
                    // The toast's title, content and time all come from the extraParams JSON, so
                    // the event is dropped when it is absent.
                    if (subMessage.getExtraParams() == null) {
                        return;
                    }

                    // JSON or view lookup failures are caught and printed, so a bad payload loses
                    // only this toast.
                    try {
                        String extraParams = subMessage.getExtraParams();
                        Gson gson = new Gson();
                        MessageDialogEntity.WinExtraData winData = gson.fromJson(extraParams, MessageDialogEntity.WinExtraData.class);
                        XToast dialog = new XToast<>(this).setDuration(5000).setContentView(R.layout.yj_toast);
                        TextView content = (TextView) dialog.findViewById(R.id.message);
                        TextView updateTime = (TextView) dialog.findViewById(R.id.upDateTime);
                        TextView title = (TextView) dialog.findViewById(R.id.title);
                        ShadowLayout shadowLayout = (ShadowLayout) dialog.findViewById(R.id.sd_layout);
                        content.setText(winData.getContent());
                        updateTime.setText(winData.getDateTime());
                        title.setText(winData.getTitle());
                        shadowLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // popupType is captured as a final local so the listener can pick
                                // the analytics codes. Type 3 reports ym_lucky_tc/ck_dj and type 4
                                // reports ym_jingcai_tc/ck_deal_now, and then the message link is
                                // opened.
                                if (popupType == 3) {
                                    BaseActivity.this.reportClickEvent("ym_lucky_tc", null, "ck_dj", null, null, null);
                                } else {
                                    BaseActivity.this.reportClickEvent("ym_jingcai_tc", null, "ck_deal_now", null, null, null);
                                }

                                BaseActivity.handleSubMessageClick(BaseActivity.this, subMessage);
                            }
                        });
                        // Gravity 48 is Gravity.TOP. The Y offset is 20 in unit 1
                        // (COMPLEX_UNIT_DIP) converted to pixels, e.g. 60 px at density 3.0.
                        dialog.setGravity(48).setAnimStyle(android.R.style.Animation_Translucent).setYOffset((int) TypedValue.applyDimension(1, 20.0F, this.getResources().getDisplayMetrics())).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // This is a separate check rather than an else, but types 3–4 and 5 cannot both
                // match.
                if (popupType == 5) {
                    if (event.message.getExtraParams() == null) {
                        return;
                    }

                    try {
                        // The listener only reports analytics: confirm sends ck_use_now and close
                        // sends ck_cross, both under ym_coupon_due_tc.
                        BasePopupWindow popup = new ExpireCouponsMessagePopup(this, event.message, new ExpireCouponsMessagePopup.ActionListener() {
                            @Override
                            public void onConfirm() {
                                BaseActivity.this.reportClickEvent("ym_coupon_due_tc", null, "ck_use_now", null, null, null);
                            }

                            @Override
                            public void close() {
                                BaseActivity.this.reportClickEvent("ym_coupon_due_tc", null, "ck_cross", null, null, null);
                            }
                        });
                        // Gravity 17 is Gravity.CENTER. Outside-dismiss is turned off so the
                        // popup's own controls must close it.
                        popup.setPopupGravity(17).showPopupWindow();
                        popup.setOutSideDismiss(false);
                        popup.showPopupWindow();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                (this.bigImagePopup = new BigImageMessagePopup(this, event.message, new BigImageMessagePopup.PopupActionListener() {
                    @Override
                    public void onOpenLink() {
                        BaseActivity.this.reportClickEvent("ym_yunying_tc", null, "ck_check_now", null, null, null);
                    }

                    @Override
                    public void onOpenPage() {
                        BaseActivity.this.reportClickEvent("ym_coupon_tc", null, "ck_get_now", null, null, null);
                    }

                    @Override
                    public void close(int popupType) {
                        // close receives the popup's type. Type 1 reports ym_coupon_tc, type 2
                        // reports ym_yunying_tc, and other values report nothing.
                        if (popupType == 1) {
                            BaseActivity.this.reportClickEvent("ym_coupon_tc", null, "ck_cross", null, null, null);
                        } else if (popupType == 2) {
                            BaseActivity.this.reportClickEvent("ym_yunying_tc", null, "ck_cross", null, null, null);
                        }

                    }
                })).setPopupGravity(17).showPopupWindow();
                this.bigImagePopup.setOutSideDismiss(false);
                this.bigImagePopup.showPopupWindow();
            }
        }

    }

    /**
     * Shows a 3000 ms top toast only when the sender id is non-empty, differs from the current
     * user, and the category is one of the seven listed values. The text is "nickname:message",
     * and some categories replace the message with a bracketed label.
     */
    public final void showChatNotification(ImInfoEntity info) {
        int msgCategory = info.getData().getContent().getMsgCategory();
        String sendUserId = info.getData().getContent().getUserId();
        if (!StringUtils.isEmpty(sendUserId) && !AppState.getInstance().getUserId().equals(sendUserId) && (msgCategory == 1 || msgCategory == 10 || msgCategory == 50 || msgCategory == 100 || msgCategory == 200 || msgCategory == 300 || msgCategory == 400)) {
            try {
                // userType 100 highlights the toast. Category 10 also highlights when the reminder
                // list contains the current user id, and categories 100 and 200 always highlight.
                boolean isAtMe = info.getData().getContent().getUserType() == 100;
                String nickName = info.getData().getContent().getNickName();
                String content = nickName + ":" + info.getData().getContent().getMsgContent();
                if (msgCategory == 10) {
                    List<String> userIds = info.getData().getContent().getReminderList();
                    if (userIds != null && userIds.size() > 0 && userIds.contains(AppState.getInstance().getUserId())) {
                        isAtMe = true;
                    }
                } else if (msgCategory == 50) {
                    content = nickName + ":" + "[图片]";
                } else if (msgCategory == 100) {
                    Gson gson = new Gson();
                    // If msgExtra does not parse or yields null, the exception is caught below and
                    // no toast is shown.
                    ShellPackageEntity shellPackageEntity = gson.fromJson(info.getData().getContent().getMsgExtra(), ShellPackageEntity.class);
                    isAtMe = true;
                    content = nickName + ":" + "[缘钻红包]" + shellPackageEntity.getContext();
                } else if (msgCategory == 200) {
                    Gson gson = new Gson();
                    ChatCouponsEntity chatCouponsEntity = gson.fromJson(info.getData().getContent().getMsgExtra(), ChatCouponsEntity.class);
                    isAtMe = true;
                    content = nickName + ":" + "[" + chatCouponsEntity.getCouponName() + "]";
                } else if (msgCategory == 300) {
                    content = nickName + ":" + "[选时抽奖记录]";
                } else if (msgCategory == 400) {
                    content = nickName + ":" + "[竞猜记录]";
                }

                XToast dialog = new XToast<>(this).setDuration(3000).setContentView(R.layout.yj_toast_chat);
                TextView message = (TextView) dialog.findViewById(R.id.message);
                ShapeableImageView ivIcon = (ShapeableImageView) dialog.findViewById(R.id.iv_icon);
                TextView tvCenter = (TextView) dialog.findViewById(R.id.tv_center);
                TextView groupName = (TextView) dialog.findViewById(R.id.tv_group_name);
                String bgColor = info.getData().getContent().getBgcolor();
                // Only six-character values are used, prefixed with "#", e.g. "16E5AB" becomes
                // "#16E5AB". Anything else falls back to a fixed ARGB int. A six-character value
                // that is not hex makes parseColor throw, and the catch drops the toast.
                if (!StringUtils.isEmpty(bgColor) && bgColor.length() == 6) {
                    ivIcon.setBackgroundColor(Color.parseColor("#" + bgColor));
                } else {
                    ivIcon.setBackgroundColor(-15074675);
                }

                String roomName = info.getData().getContent().getRoomName();
                // The icon shows the first character of the room name, or nothing when the name is
                // empty.
                groupName.setText(StringUtils.isEmpty(roomName) ? "" : roomName.substring(0, 1));
                ShadowLayout shadowLayout = (ShadowLayout) dialog.findViewById(R.id.sd_layout);
                message.setText(content);
                tvCenter.setText(info.getData().getContent().getRoomName());
                shadowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping routes to /chat/room with the message's room id as groupId.
                        ARouter.getInstance().build("/chat/room").withString("groupId", info.getData().getContent().getRoomId()).navigation(BaseActivity.this, new NavigationCallback());
                    }
                });
                // Highlighted toasts use the chat main color on a tinted background. Others use
                // the neutral text and white background colors.
                if (isAtMe) {
                    tvCenter.setTextColor(this.getResources().getColor(R.color.chat_main_color));
                    message.setTextColor(this.getResources().getColor(R.color.chat_main_color));
                    shadowLayout.setLayoutBackground(this.getResources().getColor(R.color.cl_1A16E5AB));
                } else {
                    shadowLayout.setLayoutBackground(this.getResources().getColor(R.color.cl_ffffff));
                    tvCenter.setTextColor(this.getResources().getColor(R.color.cl_252531));
                    message.setTextColor(this.getResources().getColor(R.color.cl_42424F));
                }

                dialog.setGravity(48).setAnimStyle(android.R.style.Animation_Translucent).setYOffset((int) TypedValue.applyDimension(1, 20.0F, this.getResources().getDisplayMetrics())).show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns true only for an EditText whose window rectangle does not strictly contain the touch
     * point. Bounds are exclusive, so a touch exactly on an edge counts as outside. A null or
     * non-EditText view returns false.
     */
    public final boolean isTouchOutsideEditText(View view, MotionEvent event) {
        boolean outside = false;
        if (view != null && view instanceof EditText) {
            int[] location = new int[]{0, 0};
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (!(event.getX() > left) || !(event.getX() < right) || !(event.getY() > top) || !(event.getY() < bottom)) {
                outside = true;
            }
        }

        return outside;
    }

    // Hides the soft keyboard when a touch lands outside the focused EditText.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Action 0 is ACTION_DOWN, so the keyboard check runs once per gesture.
        if (ev.getAction() == 0) {
            View view = this.getCurrentFocus();
            // The superclass flag keyboardIgnored lets a subclass opt out. view is non-null past
            // this check because isTouchOutsideEditText returns false for null.
            if (!super.keyboardIgnored && this.isTouchOutsideEditText(view, ev)) {
                InputMethodManager inputManager = (InputMethodManager) this.getSystemService("input_method");
                if (inputManager != null) {
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }

            return super.dispatchTouchEvent(ev);
        } else {
            // Other actions go to the window first and fall back to onTouchEvent when the window
            // does not consume them.
            return this.getWindow().superDispatchTouchEvent(ev) ? true : this.onTouchEvent(ev);
        }
    }

    /**
     * Posts a page-view point with eventType "p" plus the common params. Both consumers are empty,
     * so the result is ignored. Supplying an error consumer keeps RxJava from routing a failure to
     * its global error handler.
     */
    public void reportPageView(String pageCode, String pageDataId) {
        RequestParams requestParams = new RequestParams();
        requestParams.putString("eventType", "p");
        requestParams.putString("pageCode", pageCode);
        requestParams.putString("pageDataId", pageDataId);
        requestParams.addCommonParams(requestParams, this);
        ApiClient.getApiService().addPointData(requestParams.buildRequestBody()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseEntity>() {
            @Override
            public void accept(BaseEntity baseResponse) {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
            }
        });
    }

    /**
     * Same flow as reportPageView, with eventType "c" and the click fields. Callers in this class
     * pass null for every field except pageCode and clickCode.
     */
    public void reportClickEvent(String pageCode, String pageDataId, String clickCode, String clickDataId, String clickOtherId, String clickModelId) {
        RequestParams requestParams = new RequestParams();
        requestParams.putString("eventType", "c");
        requestParams.putString("pageCode", pageCode);
        requestParams.putString("pageDataId", pageDataId);
        requestParams.putString("clickCode", clickCode);
        requestParams.putString("clickDataId", clickDataId);
        requestParams.putString("clickOtherId", clickOtherId);
        requestParams.putString("clickModelId", clickModelId);
        requestParams.addCommonParams(requestParams, this);
        ApiClient.getApiService().addPointData(requestParams.buildRequestBody()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseEntity>() {
            @Override
            public void accept(BaseEntity baseResponse) {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
            }
        });
    }

    /**
     * Static bridge that lets the toast's anonymous listener reach openMessageLink.
     */
    public static void handleSubMessageClick(BaseActivity activity, MessageDialogEntity.SubMessage subMessage) {
        activity.openMessageLink(subMessage);
    }

    /**
     * androidType 2 hands the URL to ChatActionHelper. Type 1 opens the URL on /web/view titled
     * with the popup name, except that a URL containing "?token=" sends a logged-out user to
     * /login/login instead. Any other type does nothing.
     */
    public final void openMessageLink(MessageDialogEntity.SubMessage subMessage) {
        if (subMessage.getAndroidType() == 2) {
            ChatActionHelper.getInstance().open(subMessage.getAndroidUrl());
        } else if (subMessage.getAndroidType() == 1) {
            if (subMessage.getAndroidUrl().contains("?token=") && !AppState.getInstance().isLoggedIn()) {
                ARouter.getInstance().build("/login/login").navigation();
                return;
            }

            ARouter.getInstance().build("/web/view").withString("url", subMessage.getAndroidUrl()).withString("title", subMessage.getPopupName()).navigation();
        }

    }

}
