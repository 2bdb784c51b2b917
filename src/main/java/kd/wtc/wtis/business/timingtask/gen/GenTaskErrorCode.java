/*
 * Failure codes for task generation, each pairing a numeric code with a multilingual message.
 */
package kd.wtc.wtis.business.timingtask.gen;

import kd.wtc.wtbs.common.MultiLangEnumBridge;

/**
 * 异常编码
 *
 */
public enum GenTaskErrorCode {

    /**
     * Returned when the attendance period is missing or its record cannot be loaded.
     */
    ERROR_CODE_001("100001", new MultiLangEnumBridge("“{考勤期间}”未填写，请填写后重试。", "GenTaskErrorCode_1", "wtc-wtis-business")),

    /**
     * Returned when the summary push rule is missing or its record cannot be loaded.
     */
    ERROR_CODE_002("100002", new MultiLangEnumBridge("“{汇总推送规则}”未填写，请填写后重试。", "GenTaskErrorCode_2", "wtc-wtis-business")),

    /**
     * Returned when neither source finds any attendance file.
     */
    ERROR_CODE_003("100003", new MultiLangEnumBridge("未找到要汇总的档案。", "GenTaskErrorCode_3", "wtc-wtis-business")),

    ERROR_CODE_000("100000", new MultiLangEnumBridge("系统未知异常，请联系管理员。", "GenTaskErrorCode_0", "wtc-wtis-business")),

    ;

    // 错误编码
    private String code;

    // 错误消息
    private MultiLangEnumBridge desc;

    GenTaskErrorCode(String code, MultiLangEnumBridge desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * 返回错误编码
     *
     * @return 错误编码
     */
    public String getCode() {
        return code;
    }

    /**
     * 返回错误消息
     *
     * @return 错误消息
     */
    public String getDesc() {
        // The message is resolved on each call.
        return desc.loadKDString();
    }
}
