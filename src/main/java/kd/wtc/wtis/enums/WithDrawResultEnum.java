/*
 * Maps the result code of a withdraw to a localized name, with "1" for success and "2" for
 * failure. The lookup by code returns null for a null or unknown code.
 */
package kd.wtc.wtis.enums;

import kd.wtc.wtbs.common.MultiLangEnumBridge;

/**
 * 撤回结果
 */
public enum WithDrawResultEnum {

    SUCCESS("1", new MultiLangEnumBridge("撤回成功", "WithDrawResultEnum_1", "wtc-wtis-business")),

    FAIL("2", new MultiLangEnumBridge("撤回失败", "WithDrawResultEnum_2", "wtc-wtis-business")),
    /**
     * The semicolon ends the list; further results need codes that are not used yet.
     */
    ;

    private final String code;

    private final MultiLangEnumBridge desc;

    WithDrawResultEnum(String code, MultiLangEnumBridge desc) {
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
        // A null code returns null without scanning.
        if (code == null) {
            return null;
        }
        // Exact match over two constants; "2" gives the failure name and "3" gives null.
        for (WithDrawResultEnum value : values()) {
            if (value.code.equals(code)) {
                return value.getDesc();
            }
        }
        return null;
    }
}
