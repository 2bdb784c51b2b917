// Stand-in for the attendance platform's date helpers (JDK dates in the server's time zone).
package kd.wtc.wtbs.common.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;

public class WTCDateUtils {

    /**
     * The whole text read strictly in the pattern; null when it does not fit.
     */
    public static Date str2Date(String text, String pattern) {
        if (text == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(text, position);
        return position.getIndex() == text.length() ? date : null;
    }

    public static String date2Str(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    public static LocalDate toLocalDate(Date date) {
        return date == null ? null : date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /**
     * Calendar days from the first date to the second.
     */
    public static int daysBetween(Date start, Date end) {
        return (int) ChronoUnit.DAYS.between(toLocalDate(start), toLocalDate(end));
    }

    /**
     * The later date; a null one gives the other.
     */
    public static Date getMaxDate(Date first, Date second) {
        if (first == null || second == null) {
            return first == null ? second : first;
        }
        return first.after(second) ? first : second;
    }

    /**
     * The earlier date; a null one gives the other.
     */
    public static Date getMinDate(Date first, Date second) {
        if (first == null || second == null) {
            return first == null ? second : first;
        }
        return first.before(second) ? first : second;
    }
}
