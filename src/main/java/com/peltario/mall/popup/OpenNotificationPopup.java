/*
 * Prompts the user to turn on notifications. The open button passes the given activity to
 * ActivityUtils.openNotificationSettings, and the close icon dismisses the popup. The open button
 * does not dismiss it.
 */
package com.peltario.mall.popup;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltario.mall.R;

import utils.ActivityUtils;

import razerdp.basepopup.BasePopupWindow;

public class OpenNotificationPopup extends BasePopupWindow {

    public TextView tvTitle, tvOpen, tvClose, tvContent;
    public ImageView ivClose;
    public Context context;

    public OpenNotificationPopup(Context context, Activity activity) {
        super(context);
        this.context = context;
        setContentView(R.layout.popup_open_notification_);

        tvTitle = findViewById(R.id.tvTitle);
        tvOpen = findViewById(R.id.tvOpen);
        tvClose = findViewById(R.id.tvCancel);
        tvContent = findViewById(R.id.tvNotificationContent);

        ivClose = findViewById(R.id.ivClose);

        // This looks up the tvOpen view again through the content view, so it is the same view
        // already stored in the tvOpen field.
        getContentView().findViewById(R.id.tvOpen).setOnClickListener(v -> openSettings(activity, v));
        ivClose.setOnClickListener(v -> onClose(v));

    }

    /**
     * Static, and it uses only the activity; the clicked view is ignored.
     */
    public static void openSettings(Activity activity, View view) {
        ActivityUtils.openNotificationSettings(activity);
    }

    private void onClose(View view) {
        dismiss();
    }
}
