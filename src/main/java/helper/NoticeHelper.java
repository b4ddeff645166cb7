package helper;

import android.app.NotificationManager;
import android.content.Context;

import com.peltario.mall.BaseApplication;

/**
 * Owns the app's status-bar notices (push and chat notifications) for the lifetime of the home
 * screen: releasing it clears the ones still shown.
 */
public class NoticeHelper {

    private final Context context = BaseApplication.getInstance();

    public void release() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }
}
