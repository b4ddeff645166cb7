package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

    /**
     * Formats a time in milliseconds with a SimpleDateFormat pattern, in the device time zone,
     * e.g. format(0L, "yyyy-MM-dd") gives "1970-01-01" in UTC.
     */
    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
