// Stand-in for the attendance platform's kinds of attendance-file schedule (the card numbers of a file, ...).
package kd.wtc.wtbs.common.enums;

/**
 * 考勤档案排程类型
 */
public enum AttFileScheduleEnum {

    /**
     * 考勤卡号: the key is the property of a card row holding the card number.
     */
    CARD("card");

    private final String key;

    AttFileScheduleEnum(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
