// Stand-in for the attendance platform's time-zone helper: the user's zone is the server's here.
package kd.wtc.wtbs.common.util;

import java.util.Date;

public class WTCInteDateUtil {

    /**
     * The same instant, as the user sees it.
     */
    public static Date getUserDate(Date date) {
        return date;
    }
}
