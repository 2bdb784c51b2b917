// Stand-in for the HR platform's date-time helpers.
package kd.hr.hbp.common.util;

import java.util.Date;

public class HRDateTimeUtils {

    public static Date getNowDateTime() {
        return new Date();
    }

    public static Date addMinute(Date date, int minutes) {
        return new Date(date.getTime() + minutes * 60_000L);
    }
}
