package app.permission;

import android.Manifest;
import android.content.Context;

/** 写日历: the calendar write permission is granted. */
public final class CalendarWriteChecker extends GrantChecker {

  public CalendarWriteChecker(Context context) {
    super(context, Manifest.permission.WRITE_CALENDAR);
  }
}
