/*
 * Popup that shows a promotional image with a close button and sends the user somewhere when the
 * image is tapped. The SubMessage decides everything: popupType picks the listener action on tap,
 * while androidType and androidUrl pick the destination in handleAndroidRoute. For the two home
 * user routes, a coupon pick request starts as soon as the popup is built. Closing reports
 * popupType to the listener, posts a RefreshEvent and dismisses.
 */
package com.peltario.mall.popup;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.peltario.mall.R;
import com.peltario.mall.entity.BaseEntity;
import com.peltario.mall.entity.MessageDialogEntity;

import app.core.ApiClient;
import app.core.AppState;

import util.ImageLoader;

import razerdp.basepopup.BasePopupWindow;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;

import io.reactivex.schedulers.Schedulers;

import event.RefreshEvent;

import i6.ChatActionHelper;

import org.greenrobot.eventbus.EventBus;

public class BigImageMessagePopup extends BasePopupWindow {

    public AppCompatImageView popupImage;
    public AppCompatImageView closeButton;
    public Context context;
    public PopupActionListener callback;
    public MessageDialogEntity.SubMessage message;

    public BigImageMessagePopup(Context context, MessageDialogEntity.SubMessage subMessage, PopupActionListener listener){
        super(context);
        this.context = context;
        System.out.println("0-0--0-0-0-0-0-0-");
        setContentView(R.layout.big_image_message_popup);
        this.callback = listener;
        this.message = subMessage;
        closeButton = findViewById(R.id.close_button);
        // Reports the message's popupType, posts RefreshEvent, then dismisses.
        closeButton.setOnClickListener(v-> closeWithCallback(listener, subMessage, v));

        popupImage = findViewById(R.id.popup_image);
        ImageLoader.loadImage(context, subMessage.getImgUrl(), popupImage);
        popupImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popupType 2 calls onOpenLink and 1 calls onOpenPage, and both then route. Any
                // other value ignores the tap and the popup stays open.
                if (subMessage.getPopupType() == 2) {
                    listener.onOpenLink();
                } else if (subMessage.getPopupType() == 1) {
                    listener.onOpenPage();

                } else {
                    return;
                }
                handleAndroidRoute();
            }
        });


        // For the new-user and old-user home routes, the coupon pick request starts at
        // construction, whether or not the image is ever tapped.
        if("/home/new/user".equals(subMessage.getAndroidRoute()) || "/home/old/user".equals(subMessage.getAndroidRoute())) {
            loadUserRoute();
        }

    }

    private void closeWithCallback(PopupActionListener listener, MessageDialogEntity.SubMessage subMessage, View v) {
        listener.close(subMessage.getPopupType());
        EventBus.getDefault().post(new RefreshEvent());
        dismiss();
    }

    /**
     * The response entity is not read. Routing happens only when androidRoute is neither of the
     * two home user routes.
     */
    private void onRouteCheck(BaseEntity entity) {
        if(!"/home/new/user".equals(message.getAndroidRoute()) && !"/home/old/user".equals(message.getAndroidRoute())) {
            handleAndroidRoute();
        }

    }

    public final void loadUserRoute() {
        // Requests the coupon pick for the message id on an IO thread and handles the reply on the
        // main thread. Errors are only printed.
        ApiClient.getApiService().pickPopupCoupon(message.getId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseEntity>() {
            @Override
            public void accept(BaseEntity baseEntity) throws Exception {
                onRouteCheck(baseEntity);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Reloads the image from the current message field, which is public and may have been
     * replaced. Failures are printed, not thrown.
     */
    public void refresh() {

        try {
            ImageLoader.loadImage(context, message.getImgUrl(), popupImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void handleAndroidRoute() {
        // androidType 2 hands the URL to ChatActionHelper. Type 1 opens it in the web screen with
        // popupName as the title. A type-1 URL containing "?token=" sends a logged-out user to
        // login and returns without dismissing. Any other type just dismisses.
        if(message.getAndroidType() == 2) {
            ChatActionHelper.getInstance().openUrl(message.getAndroidUrl());
        } else if (message.getAndroidType() == 1) {
            if (message.getAndroidUrl().contains("?token=")) {
                if (!AppState.getInstance().isLoggedIn()) {
                    ARouter.getInstance().build("/login/login").navigation();
                    return;
                }
            }
            ARouter.getInstance().build("/web/view").withString("url", message.getAndroidUrl()).withString("title", message.getPopupName()).navigation();
        }
        dismiss();
    }


    /**
     * Callbacks from the popup to its owner. close receives the message's popupType.
     */
    public interface PopupActionListener {
        void onOpenLink();
        void onOpenPage();
        void close(int popupType);
    }

}
