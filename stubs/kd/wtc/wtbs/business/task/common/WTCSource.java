// Stand-in for the attendance task framework's source of a task request (how it was started).
package kd.wtc.wtbs.business.task.common;

/**
 * 任务来源
 */
public enum WTCSource {

    MANUAL("1");

    public final String code;

    WTCSource(String code) {
        this.code = code;
    }
}
