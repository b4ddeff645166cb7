/*
 * Shows a popup that asks for an amount of shell to send, and displays the user's current shell
 * balance fetched from the fund-info endpoint. The constructor inflates the layout, binds the
 * views, wires confirm and cancel, then starts the balance request. The balance label stays
 * unchanged until that response arrives on the main thread. On confirm, non-blank input goes to
 * the listener, the keyboard is hidden and the popup closes.
 */
package com.peltario.mall.popup;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.core.ApiClient;

import com.peltario.mall.R;
import com.peltario.mall.entity.MineInfoBean;

import util.ToastUtils;

import razerdp.basepopup.BasePopupWindow;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

public class SendShellPopup extends BasePopupWindow {

    public TextView confirmView;
    public ShellSendListener sendListener;
    public EditText amountInput;
    public TextView shellAmountView;

    public SendShellPopup(Context context, ShellSendListener listener) {
        super(context);
        setContentView(R.layout.popup_send_shell);
        sendListener = listener;
        shellAmountView = findViewById(R.id.tv_shell_amount);
        confirmView = findViewById(R.id.tv_confirm);
        amountInput = findViewById(R.id.et_amount);
        confirmView.setOnClickListener(view -> {
            // Only blank input is rejected: "  " trims to empty and shows the toast, but no
            // numeric check is made here, so text such as "abc" reaches the listener.
            if(amountInput.getEditableText().toString().trim().length() == 0){
                ToastUtils.showToast("请输入整数");
            }else {
                if (listener != null) {
                    // The listener gets the raw, untrimmed text, so " 5 " arrives with its spaces.
                    // This is the constructor parameter, not the sendListener field, so
                    // reassigning the field later has no effect here.
                    listener.onShellSent(amountInput.getEditableText().toString());
                }
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(amountInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                dismiss();
            }

        });
        getContentView().findViewById(R.id.tv_cancel).setOnClickListener(this::onCloseClick);

        loadShellAmount();
    }

    private void showShellAmount(MineInfoBean mineInfoBean) {
        shellAmountView.setText("我的缘钻："+mineInfoBean.getShellAmount());
    }

    private void onCloseClick(View view) {
        dismiss();
    }
    /**
     * The request runs on the IO scheduler and results come back on the main thread, because
     * showShellAmount writes to a view.
     */
    public final void loadShellAmount() {
        ApiClient.getApiService().getMineFundInfo().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(shellAmountBean -> {
                    showShellAmount(shellAmountBean);
                }, throwable -> {
                    // load errors are ignored; the amount simply stays empty
                });
    }
    public interface ShellSendListener{
        void onShellSent(String shellAmount);
    }

    /**
     * Replaces the default dismiss handler on cancel, so the given listener must dismiss the popup
     * itself if it should close.
     */
    public void setCloseListener(View.OnClickListener listener) {
        getContentView().findViewById(R.id.tv_cancel).setOnClickListener(listener);
    }

}
