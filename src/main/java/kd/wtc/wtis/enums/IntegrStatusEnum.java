/*
 * Maps the push status code of task details and data rows to a localized name. "0" means a row
 * can't be pushed, and "1" means it is waiting. In the push test, details that are not pushed keep
 * "1", failing files move to "0", and a refusal by payroll leaves "3" on every detail and row.
 */
package kd.wtc.wtis.enums;

import kd.wtc.wtbs.common.MultiLangEnumBridge;

/**
 * 推送状态，编码与 AttDataIntegrateConstants 的 INTEGRATESTATU_TWO..FIVE 一致
 */
public enum IntegrStatusEnum {

    /**
     * Code "0" is what the push test expects on the details of files that fail the checks.
     */
    NON("0", new MultiLangEnumBridge("不可推送", "IntegrStatusEnum_0", "wtc-wtis-business")),

    WAIT_PUSH("1", new MultiLangEnumBridge("待推送", "IntegrStatusEnum_1", "wtc-wtis-business")),

    PUSHED("2", new MultiLangEnumBridge("已推送", "IntegrStatusEnum_2", "wtc-wtis-business")),

    PUSH_FAIL("3", new MultiLangEnumBridge("推送失败", "IntegrStatusEnum_3", "wtc-wtis-business")),

    IGNORED("4", new MultiLangEnumBridge("已忽略", "IntegrStatusEnum_4", "wtc-wtis-business")),

    WITHDRAWN("5", new MultiLangEnumBridge("已撤回", "IntegrStatusEnum_5", "wtc-wtis-business")),
    /**
     * The semicolon ends the list; a new status needs a code that no constant already uses.
     */
    ;

    private final String code;

    private final MultiLangEnumBridge desc;

    IntegrStatusEnum(String code, MultiLangEnumBridge desc) {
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
        // Loaded on every call, so the text follows the current language.
        return desc.loadKDString();
    }

    /**
     * 按编码取名称
     *
     * @param code 编码
     * @return 名称，编码为空或未知时为 null
     */
    public static String getDesc(String code) {
        // A null code returns null early; an unknown code also ends with null after the loop.
        if (code == null) {
            return null;
        }
        // Linear scan over the six constants; "2" gives the pushed name, and a code such as "02"
        // gives null.
        for (IntegrStatusEnum value : values()) {
            if (value.code.equals(code)) {
                return value.getDesc();
            }
        }
        return null;
    }
}
