/*
 * Builds a chat time label by comparing the calendar fields of the given time with now and with
 * the same moment one day earlier. It then formats the time with the chosen pattern in the default
 * locale and time zone.
 */
package util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ChatTimeUtils {

    /**
     * Chat time header for a time in milliseconds: "HH:mm" today, "昨天 HH:mm" yesterday,
     * "MM-dd HH:mm" earlier this year and "yyyy-MM-dd HH:mm" before that.
     */
    public static String formatTime(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis);

        Calendar yesterday = Calendar.getInstance();
        // Subtracting a day rolls across year ends: on 1 January, yesterday is 31 December of the
        // previous year, and sameDay compares the year as well.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);

        String pattern;
        // A later time on the same day also gets "HH:mm"; a future day later this year falls
        // through to "MM-dd HH:mm".
        if (sameDay(time, now)) {
            pattern = "HH:mm";
        } else if (sameDay(time, yesterday)) {
            pattern = "昨天 HH:mm";
        } else if (time.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "yyyy-MM-dd HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
