/*
 * Maps the handling status code of a person correction log to a localized name, with "1" for in
 * progress and "2" for handled. The lookup by code returns null for a null or unknown code.
 */
package kd.wtc.wtis.enums;

import kd.wtc.wtbs.common.MultiLangEnumBridge;

/**
 * 人员信息更正日志的处理状态
 */
public enum ReviseHandlingStatusEnum {

    PROCESSING("1", new MultiLangEnumBridge("处理中", "ReviseHandlingStatusEnum_1", "wtc-wtis-business")),

    PROCESSED("2", new MultiLangEnumBridge("已处理", "ReviseHandlingStatusEnum_2", "wtc-wtis-business")),
    /**
     * The semicolon ends the constants; add new states above it with unused codes.
     */
    ;

    private final String code;

    private final MultiLangEnumBridge desc;

    ReviseHandlingStatusEnum(String code, MultiLangEnumBridge desc) {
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
        // Loaded on every call, so the name follows the current language.
        return desc.loadKDString();
    }

    /**
     * 按编码取名称
     *
     * @param code 编码
     * @return 名称，编码为空或未知时为 null
     */
    public static String getDesc(String code) {
        // A null code short-circuits to null; otherwise the loop decides.
        if (code == null) {
            return null;
        }
        // Exact match over two constants; "1" gives the in-progress name and anything else not
        // listed gives null.
        for (ReviseHandlingStatusEnum value : values()) {
            if (value.code.equals(code)) {
                return value.getDesc();
            }
        }
        return null;
    }
}
