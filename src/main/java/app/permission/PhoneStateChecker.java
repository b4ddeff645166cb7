package app.permission;

import android.Manifest;
import android.content.Context;

/** 电话权限: the phone state permission is granted. */
public final class PhoneStateChecker extends GrantChecker {

  public PhoneStateChecker(Context context) {
    super(context, Manifest.permission.READ_PHONE_STATE);
  }
}
