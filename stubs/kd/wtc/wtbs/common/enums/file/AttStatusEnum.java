// Stand-in for the attendance platform's attendance status of a file (its "atttag").
package kd.wtc.wtbs.common.enums.file;

/**
 * 考勤状态
 */
public enum AttStatusEnum {

    ATT_NORMAL("1");

    private final String code;

    AttStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
