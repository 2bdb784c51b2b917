// Stand-in for the attendance task framework's business status of a task, each with its sign.
package kd.wtc.wtbs.business.task.common;

/**
 * 任务业务状态
 */
public enum WTCTaskBusinessStatusEnum {

    UNEXECUTED("A"),

    RUNNING("B"),

    SUCCESS("C"),

    FAILED("D");

    private final String sign;

    WTCTaskBusinessStatusEnum(String sign) {
        this.sign = sign;
    }

    public String getSign() {
        return sign;
    }
}
