/*
 * A PermissionRequester backed by an Activity, which returns that Activity as the context and
 * delegates the rationale check and both intent launches to it.
 */
package permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class ActivityRequester extends PermissionRequester {

    public Activity activity;

    public ActivityRequester(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public boolean shouldShowRationale(String permission) {
        // shouldShowRequestPermissionRationale exists on Activity from API 23; below that, runtime
        // permissions are granted at install, so no rationale is ever needed.
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        } else {
            return activity.shouldShowRequestPermissionRationale(permission);
        }
    }

    @Override
    public void startIntent(Intent intent) {
        activity.startActivity(intent);
    }

    @Override
    public void startIntentForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
