package app.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.io.IOException;

/**
 * Base of the checkers whose check is the runtime grant of one permission.
 */
abstract class GrantChecker {

  final Context context;
  private final String permission;

  GrantChecker(Context context, String permission) {
    this.context = context;
    this.permission = permission;
  }

  public boolean check() throws IOException {
    return context.checkPermission(permission, Process.myPid(), Process.myUid())
        == PackageManager.PERMISSION_GRANTED;
  }
}
