package app.permission;

import android.Manifest;
import android.content.Context;
import android.provider.Telephony;

/** 短信: granted, and the messages can be read. */
public final class SmsReadChecker extends QueryChecker {

  public SmsReadChecker(Context context) {
    super(context, Manifest.permission.READ_SMS, Telephony.Sms.CONTENT_URI);
  }
}
