package app.permission;

import android.Manifest;
import android.content.Context;
import android.provider.CalendarContract;

/** 日历: granted, and the calendars can be read. */
public final class CalendarReadChecker extends QueryChecker {

  public CalendarReadChecker(Context context) {
    super(context, Manifest.permission.READ_CALENDAR, CalendarContract.Calendars.CONTENT_URI);
  }
}
