package app.permission;

import android.Manifest;
import android.content.Context;

/** 网络通话: the SIP permission is granted. */
public final class SipUseChecker extends GrantChecker {

  public SipUseChecker(Context context) {
    super(context, Manifest.permission.USE_SIP);
  }
}
