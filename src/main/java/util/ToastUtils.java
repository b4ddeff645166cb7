package util;

import android.widget.Toast;

import com.peltario.mall.BaseApplication;

/**
 * Short toasts shown with the application context, so they outlive the calling screen.
 */
public class ToastUtils {

    public static void show(CharSequence text) {
        Toast.makeText(BaseApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(CharSequence text) {
        show(text);
    }
}
