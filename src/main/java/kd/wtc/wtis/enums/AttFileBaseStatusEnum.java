/*
 * Maps the usable status code of an attendance file to a localized name: "0" means usable and "-1"
 * means discarded. The push test sets a file's usablestatus to "0" so that it no longer fails as
 * discarded.
 */
package kd.wtc.wtis.enums;

import kd.wtc.wtbs.common.MultiLangEnumBridge;

/**
 * 考勤档案的可用状态
 */
public enum AttFileBaseStatusEnum {

    USABLE("0", new MultiLangEnumBridge("可用", "AttFileBaseStatusEnum_0", "wtc-wtis-business")),

    DISCARD("-1", new MultiLangEnumBridge("已废弃", "AttFileBaseStatusEnum_1", "wtc-wtis-business")),
    /**
     * The semicolon ends the constants; new states go above it with codes that are not already
     * used.
     */
    ;

    private final String code;

    private final MultiLangEnumBridge desc;

    AttFileBaseStatusEnum(String code, MultiLangEnumBridge desc) {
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
        // The name is resolved on each call, in the current language.
        return desc.loadKDString();
    }

    /**
     * 按编码取名称
     *
     * @param code 编码
     * @return 名称，编码为空或未知时为 null
     */
    public static String getDesc(String code) {
        // A null code returns null at once; an unknown code falls through the loop to the same
        // result.
        if (code == null) {
            return null;
        }
        // Exact string match, so "-1" is found but "1" is not.
        for (AttFileBaseStatusEnum value : values()) {
            if (value.code.equals(code)) {
                return value.getDesc();
            }
        }
        return null;
    }
}
