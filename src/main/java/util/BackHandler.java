package util;

import android.app.Activity;
import android.view.KeyEvent;

/**
 * Press back twice to leave: the first press shows a hint, a second one within two seconds
 * finishes the activity.
 */
public class BackHandler {

    public static final long EXIT_INTERVAL = 2000L;

    public final Activity activity;
    public long lastPressTime;

    public BackHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns true when the key was the back key and has been handled here; other keys give
     * false.
     */
    public boolean handle(int keyCode) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        long now = System.currentTimeMillis();
        if (now - lastPressTime > EXIT_INTERVAL) {
            lastPressTime = now;
            ToastUtils.show("再按一次退出程序");
        } else {
            activity.finish();
        }
        return true;
    }
}
