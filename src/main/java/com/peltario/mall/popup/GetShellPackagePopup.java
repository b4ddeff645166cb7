/*
 * Shows a chat red packet parsed from a message's JSON extra, with the sender's avatar and
 * nickname, the greeting text and a status image chosen by the type code. The go icon calls
 * checkAndOpenPackage, which runs pickRedPacket on an IO thread and handles the reply on the main
 * thread. Code 100 posts a ShellPackageEvent and opens the detail route. Codes 400 and 300 post an
 * event and show a toast. Any reply dismisses the popup. The detail text opens the same detail
 * route directly, and the close area calls listener.close before dismissing.
 */
package com.peltario.mall.popup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.core.ApiClient;

import org.greenrobot.eventbus.EventBus;

import com.google.gson.Gson;
import com.peltario.mall.R;
import com.peltario.mall.entity.CheckShellPackageEntity;
import com.peltario.mall.entity.ImInfoEntity;
import com.peltario.mall.entity.ShellPackageEntity;

import navigation.NavigationCallback;

import event.ShellPackageEvent;

import com.alibaba.android.arouter.launcher.ARouter;

import util.ImageLoader;
import util.StringUtils;
import util.ToastUtils;

import razerdp.basepopup.BasePopupWindow;

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GetShellPackagePopup extends BasePopupWindow {

    public Context context;
    public LinearLayout ivClose;
    public OnCloseListener listener;
    public AppCompatImageView ivStatus;
    public ImInfoEntity.InnerMessage message;

    public GetShellPackagePopup(Context context, int type, ImInfoEntity.InnerMessage message, OnCloseListener listener) {
        super(context);
        setContentView(R.layout.popup_get_chat_shell_package_);

        this.context = context;
        this.listener = listener;
        this.message = message;

        ivClose = findViewById(R.id.llClose);
        ivClose.setOnClickListener(v -> onClose(listener, v));

        String extra = message.getMsgExtra();
        // The packet id is read once into shellPackageId, and both the detail link and the claim
        // request use it.
        ShellPackageEntity redPackage = new Gson().fromJson(extra, ShellPackageEntity.class);
        String shellPackageId = redPackage.getId();
        ivStatus = findViewById(R.id.ivStatus);

        TextView tvOpen = findViewById(R.id.tvDetail);
        tvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation uses the constructor's context together with a NavigationCallback,
                // and the popup closes right after.
                ARouter.getInstance().build("/send/shell/package/detail")
                        .withString("redPacketId", shellPackageId)
                        .navigation(context, new NavigationCallback());
                dismiss();
            }
        });


        AppCompatImageView ivHead = findViewById(R.id.ivHead);
        ImageView ivGo = findViewById(R.id.ivGo);
        ivGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAndOpenPackage(shellPackageId);
            }
        });


        TextView tvNickName = findViewById(R.id.tvNickName);
        tvNickName.setText(message.getNickName());
        TextView tvContent = findViewById(R.id.tvContent);
        // This greeting stays unless the status switch below replaces it for codes 400 and 300.
        tvContent.setText(redPackage.getContext());

        // An empty avatar falls back to the default gray icon set as background; otherwise
        // ImageLoader loads the avatar URL into ivHead.
        if (StringUtils.isEmpty(message.getAvatar())) {
            ivHead.setBackgroundResource(R.mipmap.classify_icon_default_gray);
        } else {
            ImageLoader.loadImage(context, message.getAvatar(), ivHead);
        }
        // Codes 0 and 220 show the claim image with the greeting, and 400 and 300 show the receive
        // image with replacement text. Any other code leaves ivStatus unset.
        switch (type) {
            case 0:
            case 220:
                //未领取 未超时
                ivStatus.setBackgroundResource(R.mipmap.chat_ic_claim_im);
                break;
            case 400:
                ivStatus.setBackgroundResource(R.mipmap.chat_ic_receive_im);
                // This runs after the greeting was set above, so it overwrites it.
                tvContent.setText("来晚一步，领完啦～");
                break;
            case 300:
                tvContent.setText("红包超过24小时未领取 已过期");
                ivStatus.setBackgroundResource(R.mipmap.chat_ic_receive_im);
                break;
        }
    }

    /**
     * The listener must be non-null because close is called without a check.
     */
    private void onClose(OnCloseListener listener, View view) {
        listener.close();
        dismiss();
    }

    public interface OnCloseListener {
        void close();
    }

    /**
     * Data and the dialog state both flow through the single reply: the event tells other
     * subscribers the packet's new state, and the popup then closes.
     */
    public final void checkAndOpenPackage(String shellPackageId) {
        ApiClient.getApiService()
                .pickRedPacket(shellPackageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CheckShellPackageEntity>() {
                    @Override
                    public void accept(CheckShellPackageEntity checkRedPackageEntity) {
                        // The second ShellPackageEvent argument is true only for code 100, and the
                        // third is true for all three handled codes.
                        if (checkRedPackageEntity.getResultCode() == 100) {
                            EventBus.getDefault()
                                    .post(new ShellPackageEvent(shellPackageId, true, true));
                            ARouter.getInstance().build("/send/shell/package/detail")
                                    .withString("redPacketId", shellPackageId)
                                    .navigation(context, new NavigationCallback());
                        } else if (checkRedPackageEntity.getResultCode() == 400) {
                            EventBus.getDefault()
                                    .post(new ShellPackageEvent(shellPackageId, false, true));
                            ToastUtils.show("来晚了，红包抢完了");
                        } else if (checkRedPackageEntity.getResultCode() == 300) {
                            EventBus.getDefault()
                                    .post(new ShellPackageEvent(shellPackageId, false, true));
                            ToastUtils.show("红包过期了");
                        }
                        // Dismiss runs for every reply, including codes outside 100, 300 and 400,
                        // which only close the popup.
                        dismiss();
                    }
                }, new Consumer<Throwable>() {
                    // With an error consumer supplied, RxJava does not route the failure to its
                    // global error handler, and the popup stays open.
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });
    }
}
