/*
 * Popup showing a login-ban message, a confirm button and a customer-service WeChat contact. The
 * constructor inflates the layout, binds the text views, sets the message, then calls
 * loadWechatService. That method fetches the service config on an IO thread and writes the id into
 * wechatText on the main thread. A failed request leaves the contact text unchanged. Callers
 * attach the confirm action through setConfirmClickListener.
 */
package com.peltario.mall.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.peltario.mall.R;
import com.peltario.mall.entity.WechatServiceBean;

import app.core.ApiClient;

import razerdp.basepopup.BasePopupWindow;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;

import io.reactivex.schedulers.Schedulers;

public class BanLoginPopup extends BasePopupWindow {

    public TextView messageText;
    public TextView confirmButton;
    public TextView wechatText;

    public BanLoginPopup(Context context, String message){
        super(context);
        setContentView(R.layout.popup_ban_login);
        messageText = findViewById(R.id.message_text);
        confirmButton = findViewById(R.id.confirm_btn);
        wechatText = findViewById(R.id.contact_wechat);
        messageText.setText(message);

        loadWechatService();

    }

    public final void loadWechatService() {
        ApiClient.getApiService().getServiceConfig().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<WechatServiceBean>() {
            @Override
            public void accept(WechatServiceBean wechatServiceBean) throws Exception {
                // The displayed text is the fixed prefix followed by the returned id.
                wechatText.setText("客服VX："+wechatServiceBean.getId());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    public void setConfirmClickListener(View.OnClickListener clickListener) {
        // This is the same view as confirmButton. A new listener replaces any earlier one.
        getContentView().findViewById(R.id.confirm_btn).setOnClickListener(clickListener);
    }


}
