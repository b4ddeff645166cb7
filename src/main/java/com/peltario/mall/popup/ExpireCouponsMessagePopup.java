/*
 * Shows a popup listing coupons that are about to expire and routes a tap on one coupon to its
 * page. The constructor parses the message's extra params as a JSON list with Gson. It puts the
 * list size in the header text and binds the list to an adapter. Tapping the close icon calls
 * listener.close and dismisses the popup. Tapping an item calls listener.onConfirm and then
 * openPage with that item, so the listener must be non-null.
 */
package com.peltario.mall.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.peltario.mall.R;
import com.peltario.mall.entity.MessageDialogEntity;
import com.peltario.mall.module.product.order.adapter.ExpireCouponsListAdapter;

import app.core.AppState;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import i6.ChatActionHelper;

import com.alibaba.android.arouter.launcher.ARouter;

import java.lang.reflect.Type;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;
import com.google.gson.reflect.TypeToken;

public class ExpireCouponsMessagePopup extends BasePopupWindow {

    public AppCompatImageView ivClose;
    public MessageDialogEntity.SubMessage message;
    public ActionListener listener;

    public ExpireCouponsMessagePopup(Context context, MessageDialogEntity.SubMessage message, ActionListener listener) {
        super(context);
        setContentView(R.layout.popup_expire_coupons_message_);

        this.listener = listener;
        this.message = message;

        ivClose = findViewById(R.id.ivClose);
        ivClose.setOnClickListener(v -> onClose(listener,v));

        String extra = this.message.getExtraParams();

        // The anonymous TypeToken subclass keeps the generic type List<ExpireExtraData>, so Gson
        // builds typed elements instead of generic maps.
        Type type = new TypeToken<List<MessageDialogEntity.ExpireExtraData>>(){}.getType();
        List<MessageDialogEntity.ExpireExtraData> data = new Gson().fromJson(extra, type);
        TextView tvMsg = findViewById(R.id.tvMsg);
        RecyclerView list = findViewById(R.id.rvCoupons);
        list.setLayoutManager(new LinearLayoutManager(context));
        // The count comes from the parsed list, so three entries put 3 between the two fixed parts
        // of the text.
        tvMsg.setText("还有" + data.size() + "张优惠券\n即将过期");
        ExpireCouponsListAdapter adapter = new ExpireCouponsListAdapter(data);
        list.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> quickAdapter, @NonNull View view, int position) {
                listener.onConfirm();
                // The position indexes adapter.getData(), which holds the same parsed list the
                // adapter was built with.
                openPage(adapter.getData().get(position));
            }
        });
    }

    private void onClose(ActionListener listener, View view) {
        listener.close();
        dismiss();
    }

    /**
     * A type of 2 hands the page to ChatActionHelper, and a type of 1 opens the page as a URL in
     * the web view route. Any other type does nothing.
     */
    public final void openPage(MessageDialogEntity.ExpireExtraData extra) {
        if (extra.getType() == 2) {
            ChatActionHelper.getInstance().handlePage(extra.getPage());
        } else if (extra.getType() == 1) {
            // pages that carry a token need a logged-in user
            if (extra.getPage().contains("?token=") && !AppState.getInstance().isLoggedIn()) {
                // Sends the user to the login route instead and returns, so the tokenized page is
                // not opened.
                ARouter.getInstance().build("/login/login").navigation();
                return;
            }

            // An empty title is passed, so the web view route gets no title from here.
            ARouter.getInstance().build("/web/view")
                    .withString("url", extra.getPage())
                    .withString("title", "")
                    .navigation();
        }
    }

    /**
     * On an item tap onConfirm fires before openPage runs, and close fires from the close icon
     * before dismiss.
     */
    public interface ActionListener {
        void onConfirm();
        void close();
    }
}
