/*
 * Shows a popup that collects a verification code; its title, message and button texts can be set
 * after construction. Cancel dismisses by default. Confirm shows a toast on blank input; otherwise
 * it passes the trimmed code to the listener and closes.
 */
package com.peltario.mall.popup;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peltario.mall.R;

import util.ToastUtils;

import razerdp.basepopup.BasePopupWindow;

public class SendSmsCodePopup extends BasePopupWindow {
    public SmsCodeListener listener;
    public EditText codeInput;
    public TextView titleView;
    public TextView cancelView;
    public TextView confirmView;
    public TextView messageView;
    public Context context;

    public SendSmsCodePopup(Context context, SmsCodeListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        setContentView(R.layout.popup_send_sms_code);
        titleView = findViewById(R.id.tv_title);
        confirmView = findViewById(R.id.tv_confirm);
        cancelView = findViewById(R.id.tv_cancel);
        messageView = findViewById(R.id.tv_message);
        codeInput = findViewById(R.id.et_target);
        getContentView().findViewById(R.id.tv_cancel).setOnClickListener(this::onCancelClick);
        // The lambda captures the constructor's listener, so reassigning the public listener field
        // later does not change what confirm calls.
        getContentView().findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if(codeInput.getEditableText().toString().trim().length() == 0){
                ToastUtils.showToast("请输入验证码");
            }else {
                if (listener != null) {
                    // The code is trimmed before delivery, so " 1234 " arrives as "1234".
                    listener.onCodeConfirmed(codeInput.getEditableText().toString().trim());
                }
                dismiss();
            }

        });
    }

    /**
     * Overrides the default dismiss on tv_cancel; a caller's listener must call dismiss itself if
     * the popup should close.
     */
    public void setCancelListener(View.OnClickListener listener) {
        getContentView().findViewById(R.id.tv_cancel).setOnClickListener(listener);
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    public void setCancelText(String text){
        cancelView.setText(text);
    }

    public void setConfirmText(String text){
        confirmView.setText(text);
    }
    public void setTitleText(String text){
        titleView.setText(text);
    }
    public void setMessageText(String text){
        messageView.setText(text);
    }

    public interface SmsCodeListener {
        void onCodeConfirmed(String code);
    }
}
