// Stand-in for the attendance platform's preset time-zone rows.
package kd.wtc.wtbs.common.predata.inte;

public interface PreDataTimeZone {

    /**
     * 北京时区
     */
    Long PD_TIME_ZONE_BEIJING_ID = 1263453521813749760L;
}
