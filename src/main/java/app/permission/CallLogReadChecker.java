package app.permission;

import android.Manifest;
import android.content.Context;
import android.provider.CallLog;

/** 通话记录: granted, and the call log can be read. */
public final class CallLogReadChecker extends QueryChecker {

  public CallLogReadChecker(Context context) {
    super(context, Manifest.permission.READ_CALL_LOG, CallLog.Calls.CONTENT_URI);
  }
}
