/*
 * Decides whether every listed permission is usable by combining the platform's runtime permission
 * check with the matching app-op mode. check turns its varargs into a list for checkPermissions.
 * checkPermissions stops at the first permission that fails either test, and an empty list passes.
 */
package app.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public final class AppOpsPermissionChecker implements PermissionChecker {

  @Override
  public boolean check(Context context, String... permissions) {
    List<String> permissionList = Arrays.asList(permissions);
    return checkPermissions(context, permissionList);
  }

  public boolean checkPermissions(Context context, List<String> permissionList) {
    // Below Android 6.0 neither the runtime check nor permissionToOp is consulted, so every
    // request counts as granted.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return true;
    }

    AppOpsManager appOpsManager = null;
    for (String permission : permissionList) {
      if (context.checkPermission(permission, Process.myPid(), Process.myUid())
          == PackageManager.PERMISSION_DENIED) {
        return false;
      }
      String op = AppOpsManager.permissionToOp(permission);
      // A permission without an app-op is decided by the runtime check alone.
      if (TextUtils.isEmpty(op)) {
        continue;
      }
      // The AppOpsManager is fetched lazily and at most once, only when some permission maps to an
      // op.
      if (appOpsManager == null) {
        appOpsManager = ((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE));
      }
      int result = appOpsManager.checkOpNoThrow(op, Process.myUid(), context.getPackageName());
      // mode 5 is accepted as granted as well
      if (result != AppOpsManager.MODE_ALLOWED
          && result != AppOpsManager.MODE_FOREGROUND
          && result != 5) {
        return false;
      }
    }
    return true;
  }
}
