/*
 * Shows a popup with a title, a message and two buttons; texts, pixel text sizes and listeners are
 * set after construction, and cancel dismisses by default. setTitleWithLinks looks up the service
 * and privacy agreement names from string resources. It marks the first occurrence of each in the
 * title with a clickable span that routes to /web/view with that agreement's URL and title. It
 * then sets a link colour and LinkMovementMethod so the spans receive taps.
 */
package com.peltario.mall.popup;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.core.WebUrls;

import com.alibaba.android.arouter.launcher.ARouter;
import com.peltario.mall.R;

import razerdp.basepopup.BasePopupWindow;

public class SystemMessageWithTitlePopup extends BasePopupWindow {
    public TextView confirmView;
    public TextView titleView;
    /**
     * Kept for the string lookups and link colour in setTitleWithLinks.
     */
    public Context context;
    public TextView cancelView;
    public TextView messageView;

    public SystemMessageWithTitlePopup(Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.popup_notice_with_title);
        titleView = findViewById(R.id.tv_title);
        confirmView = findViewById(R.id.tv_confirm);
        cancelView = findViewById(R.id.tv_cancel);
        messageView = findViewById(R.id.tv_message);
        getContentView().findViewById(R.id.tv_cancel).setOnClickListener(this::onCancelClick);
    }

    public void setCancelListener(View.OnClickListener listener) {
        getContentView().findViewById(R.id.tv_cancel).setOnClickListener(listener);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        getContentView().findViewById(R.id.tv_confirm).setOnClickListener(listener);
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    public void setCancelText(String text) {
        cancelView.setText(text);
    }

    public void setConfirmText(String text) {
        confirmView.setText(text);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    /**
     * The size is taken in raw pixels, not sp, so 48 means 48px regardless of the user's font
     * scale.
     */
    public void setTitleTextSize(int size) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * The size is taken in pixels, as in setTitleTextSize.
     */
    public void setMessageTextSize(int size) {
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setMessageText(String text) {
        messageView.setText(text);
    }

    // Turns the service and privacy agreement names in the text into links to their web pages.
    public void setTitleWithLinks(String htmlText) {
        // This plain text is replaced by the spannable version at the end of the method. Despite
        // the parameter name, the text is not parsed as HTML.
        titleView.setText(htmlText);
        String titleService = context.getString(R.string.tab_service);
        String titlePrivacy = context.getString(R.string.tab_privacy);
        // Both names must occur in htmlText: a missing one gives -1 here, and setSpan rejects a
        // negative start. Only the first match becomes a link. For example, a 4-character name
        // found at index 10 spans 10 to 14, end exclusive.
        int startServiceIndex = htmlText.indexOf(titleService);
        int endServiceIndex = startServiceIndex + titleService.length();

        int startPrivacyIndex = htmlText.indexOf(titlePrivacy);
        int endPrivacyIndex = startPrivacyIndex + titlePrivacy.length();
        SpannableString spannableString = new SpannableString(htmlText);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                ARouter.getInstance().build("/web/view")
                        .withString("url", WebUrls.serviceAgreeUrl)
                        .withString("title", context.getString(R.string.tab_service))
                        .navigation();
            }
        }, startServiceIndex, endServiceIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                ARouter.getInstance().build("/web/view")
                        .withString("url", WebUrls.privacyAgreeUrl)
                        .withString("title", context.getString(R.string.tab_privacy))
                        .navigation();
            }
        }, startPrivacyIndex, endPrivacyIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setLinkTextColor(ContextCompat.getColor(context, R.color.app_ff4d4d));
        titleView.setText(spannableString);
        // LinkMovementMethod routes touches to the ClickableSpans; without it the links would be
        // coloured but would not respond to taps.
        titleView.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
