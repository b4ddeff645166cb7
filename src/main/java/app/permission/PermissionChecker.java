package app.permission;

import android.content.Context;

/**
 * Tells whether the app holds every one of the given permissions.
 */
public interface PermissionChecker {

  boolean check(Context context, String... permissions);
}
