/*
 * Maps the stored data type code to a localized name for the six sources: attendance or quota
 * data, each as single records, as summed records or as a period sum. The code is what gets
 * stored, for example in AttDetailsDto.dataType, and the name is loaded in the current language
 * each time it is asked for.
 */
package kd.wtc.wtis.enums;

import kd.wtc.wtbs.common.MultiLangEnumBridge;

/**
 * 数据来源：考勤或额度的明细、明细汇总与期间汇总
 */
public enum AttDataTypeEnum {

    ATT_RECORD("1", new MultiLangEnumBridge("考勤明细", "AttDataTypeEnum_1", "wtc-wtis-business")),

    ATT_RECORD_SUM("2", new MultiLangEnumBridge("考勤明细汇总", "AttDataTypeEnum_2", "wtc-wtis-business")),

    ATT_PERIOD_SUM("3", new MultiLangEnumBridge("考勤期间汇总", "AttDataTypeEnum_3", "wtc-wtis-business")),

    QT_RECORD("4", new MultiLangEnumBridge("额度明细", "AttDataTypeEnum_4", "wtc-wtis-business")),

    QT_RECORD_SUM("5", new MultiLangEnumBridge("额度明细汇总", "AttDataTypeEnum_5", "wtc-wtis-business")),

    QT_PERIOD_SUM("6", new MultiLangEnumBridge("额度期间汇总", "AttDataTypeEnum_6", "wtc-wtis-business")),
    /**
     * The semicolon closes the constant list; a new constant goes above it, with a code not yet
     * used.
     */
    ;

    private final String code;

    private final MultiLangEnumBridge desc;

    /**
     * Every constant is built once at class load; desc holds only the resource reference, not the
     * loaded text.
     */
    AttDataTypeEnum(String code, MultiLangEnumBridge desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    /**
     * 返回名称
     *
     * @return 名称
     */
    public String getDesc() {
        // The text is loaded on every call, so a change of language applies at once.
        return desc.loadKDString();
    }

    /**
     * 按编码取名称
     *
     * @param code 编码
     * @return 名称，编码为空或未知时为 null
     */
    public static String getDesc(String code) {
        // Returns at once for null; the loop below would also return null, because equals(null) is
        // false.
        if (code == null) {
            return null;
        }
        // Linear scan over the six constants with an exact, case-sensitive match: "3" gives the
        // period-sum name, while " 3" or an unknown code gives null.
        for (AttDataTypeEnum value : values()) {
            if (value.code.equals(code)) {
                return value.getDesc();
            }
        }
        return null;
    }
}
