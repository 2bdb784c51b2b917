// Stand-in for the attendance period module's status of a coordination log's task creation.
package kd.wtc.wtp.enums.coordination;

/**
 * 任务创建状态
 */
public enum TaskCreateStatusEnum {

    TOBE_CREATE("0"),

    CREATED("1"),

    FAIL("2");

    private final String code;

    TaskCreateStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
