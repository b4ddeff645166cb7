package app.permission;

import android.Manifest;
import android.content.Context;

/** 写通话记录: the call log write permission is granted. */
public final class CallLogWriteChecker extends GrantChecker {

  public CallLogWriteChecker(Context context) {
    super(context, Manifest.permission.WRITE_CALL_LOG);
  }
}
