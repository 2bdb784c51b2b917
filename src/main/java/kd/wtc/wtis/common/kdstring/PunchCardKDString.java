/*
 * Supplies the localized prompt texts for punch card synchronisation: configuration errors,
 * request failures, the device and source names written on punch records, and date range checks.
 * Each method looks up a fixed key under the same project as the integration texts, and arguments
 * fill the placeholders in order.
 */
package kd.wtc.wtis.common.kdstring;

import kd.bos.dataentity.resource.ResManager;

/**
 * <p>打卡数据同步的提示文本</p>
 */
public class PunchCardKDString {

    /**
     * Same project name as IntegrationKDString, so both classes read from one resource project.
     */
    private static final String PROJECT = "wtc-wtis-business";

    /**
     * The private constructor stops instantiation; every member is static.
     */
    private PunchCardKDString() {
    }

    public static String getEidErrTips() {
        return ResManager.loadKDString("未取到云之家企业标识（eid），请检查配置。", "PunchCardKDString_0", PROJECT);
    }

    public static String getUrlPrefixErrTips() {
        return ResManager.loadKDString("未取到云之家服务地址，请检查配置。", "PunchCardKDString_1", PROJECT);
    }

    public static String getAttSecretErrTips() {
        return ResManager.loadKDString("未取到签到数据密钥，请检查配置。", "PunchCardKDString_2", PROJECT);
    }

    /**
     * @param url 请求地址
     */
    public static String getUrlTips(String url) {
        // url fills {0}; this is the plain failure text used when no error description is
        // available.
        return ResManager.loadKDString("请求{0}失败。", "PunchCardKDString_3", PROJECT, url);
    }

    /**
     * @param url 请求地址
     * @param description 服务返回的错误描述
     */
    public static String postRequestTips(String url, String description) {
        // url fills {0} and description fills {1}, passing the service's own wording through to
        // the user.
        return ResManager.loadKDString("请求{0}返回错误：{1}", "PunchCardKDString_4", PROJECT, url, description);
    }

    /**
     * @param url 请求地址
     */
    public static String pullPunchCardTips(String url) {
        return ResManager.loadKDString("从{0}拉取打卡数据失败。", "PunchCardKDString_5", PROJECT, url);
    }

    /**
     * 打卡数据的设备名称
     */
    public static String YzjDefaultTips() {
        // Device name written on synchronised punch records, as distinct from the source name that
        // YzjTips returns.
        return ResManager.loadKDString("云之家移动打卡", "PunchCardKDString_6", PROJECT);
    }

    /**
     * 打卡数据的来源名称
     */
    public static String YzjTips() {
        // Source name written on the punch record, kept separate from the device name.
        return ResManager.loadKDString("云之家", "PunchCardKDString_7", PROJECT);
    }

    public static String dateErrTips() {
        return ResManager.loadKDString("开始日期和结束日期须同时填写或同时为空。", "PunchCardKDString_8", PROJECT);
    }

    public static String dateFormatErrTips() {
        return ResManager.loadKDString("日期格式不正确，应为yyyy-MM-dd。", "PunchCardKDString_9", PROJECT);
    }

    public static String dateRangeErrTips() {
        return ResManager.loadKDString("开始日期不能晚于结束日期。", "PunchCardKDString_10", PROJECT);
    }

    /**
     * @param dateRange 最大跨度（天）
     */
    public static String dateRangeMaxErrTips(int dateRange) {
        // dateRange fills {0}, the largest allowed span in days between start and end date.
        return ResManager.loadKDString("开始日期与结束日期相差不能超过{0}天。", "PunchCardKDString_11", PROJECT, dateRange);
    }
}
