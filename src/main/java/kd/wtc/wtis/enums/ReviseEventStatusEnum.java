/*
 * Maps the result code of a person correction event to a localized name, with "1" for success and
 * "2" for failure. The lookup by code returns null for a null or unknown code.
 */
package kd.wtc.wtis.enums;

import kd.wtc.wtbs.common.MultiLangEnumBridge;

/**
 * 人员信息更正事件的处理结果
 */
public enum ReviseEventStatusEnum {

    SUCCESS("1", new MultiLangEnumBridge("成功", "ReviseEventStatusEnum_1", "wtc-wtis-business")),

    FAIL("2", new MultiLangEnumBridge("失败", "ReviseEventStatusEnum_2", "wtc-wtis-business")),
    /**
     * The semicolon ends the list; a further result needs an unused code.
     */
    ;

    private final String code;

    private final MultiLangEnumBridge desc;

    ReviseEventStatusEnum(String code, MultiLangEnumBridge desc) {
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
        // The name is loaded on each call, so it follows the current language.
        return desc.loadKDString();
    }

    /**
     * 按编码取名称
     *
     * @param code 编码
     * @return 名称，编码为空或未知时为 null
     */
    public static String getDesc(String code) {
        // Returns null at once for null; the loop would give the same result.
        if (code == null) {
            return null;
        }
        // Exact match over two constants; any code other than "1" or "2" gives null.
        for (ReviseEventStatusEnum value : values()) {
            if (value.code.equals(code)) {
                return value.getDesc();
            }
        }
        return null;
    }
}
