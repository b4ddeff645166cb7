/*
 * A PermissionRequester for a plain Context, which has no rationale query or result-returning
 * launch of its own.
 */
package permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;

public class ContextRequester extends PermissionRequester {

    public Context context;

    public ContextRequester(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public boolean shouldShowRationale(String permission) {
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        Class cls = packageManager.getClass();
        try {
            // Looks up a public method with this name on the PackageManager's runtime class by
            // reflection; any failure, including a missing method or a null result being unboxed,
            // yields false.
            Method method = cls.getMethod("shouldShowRequestPermissionRationale", new Class[]{String.class});
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }

            return (boolean) method.invoke(packageManager, permission);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void startIntent(Intent intent) {
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK;
        // without it, startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void startIntentForResult(Intent intent, int requestCode) {
        // A Context cannot receive activity results, so launches that need a result are refused,
        // and callers must use ActivityRequester for them.
        throw new UnsupportedOperationException("Unsupported operation.");
    }
}
