/*
 * Supplies the localized prompt texts for attendance data generation, push and withdraw. Each
 * method looks up a fixed resource key under one project name and passes its arguments into the
 * {0}, {1} placeholders in order. Keys run from IntegrationKDString_0 to IntegrationKDString_26 in
 * method order, so a new message needs an unused key rather than a reused one. taskExistError
 * throws instead of returning, and callers use it as a guard that ends their flow.
 */
package kd.wtc.wtis.common.kdstring;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;

/**
 * <p>考勤数据集成（生成、推送、撤回）的提示文本</p>
 */
public class IntegrationKDString {

    /**
     * Project name passed to every lookup; changing it sends all lookups in this class to another
     * resource project at once.
     */
    private static final String PROJECT = "wtc-wtis-business";

    /**
     * The private constructor stops instantiation, because every member is static.
     */
    private IntegrationKDString() {
    }

    /**
     * 列表中选了多条任务
     */
    public static String pushSingleError() {
        // The text is loaded on each call, so it follows the language of the current call rather
        // than being cached.
        return ResManager.loadKDString("每次只能推送一条任务，请重新选择。", "IntegrationKDString_0", PROJECT);
    }

    /**
     * 按版本号推送时未传版本号
     */
    public static String paramNotValidError() {
        return ResManager.loadKDString("任务版本号为空，无法推送。", "IntegrationKDString_1", PROJECT);
    }

    /**
     * 版本号找不到任务
     */
    public static String taskNotExistError() {
        return ResManager.loadKDString("找不到该版本号的任务，请检查后重试。", "IntegrationKDString_2", PROJECT);
    }

    /**
     * 任务中没有核算成功的人员
     */
    public static String noSucceedAttPersonError() {
        return ResManager.loadKDString("任务中没有生成成功的人员，无需推送。", "IntegrationKDString_3", PROJECT);
    }

    /**
     * @param version 任务版本号
     */
    public static String pushMySelfIntegrate(String version) {
        // version fills {0}; the push check in the test expects this text followed by "\r\n".
        return ResManager.loadKDString("任务{0}不是您创建的，只能推送自己创建的任务。", "IntegrationKDString_4", PROJECT, version);
    }

    /**
     * 任务正在推送，或其状态不允许推送
     *
     * @param version 任务版本号
     */
    public static String pushCom(String version) {
        // Also returned when another push of the same task is still in progress, so one message
        // covers both "busy" and "finished".
        return ResManager.loadKDString("任务{0}正在处理中或已处理完成，不能推送。", "IntegrationKDString_5", PROJECT, version);
    }

    /**
     * @param version 任务版本号
     * @param pushLapse 两次推送的间隔（分钟）
     */
    public static String resetPushSplit(String version, int pushLapse) {
        // version fills {0} and pushLapse fills {1}; the test expects the value 30 here when no
        // lapse override is set.
        return ResManager.loadKDString("任务{0}正在推送中，距上次推送满{1}分钟后才能再次推送。", "IntegrationKDString_6", PROJECT, version, pushLapse);
    }

    /**
     * 推送后台任务的标题
     *
     * @param version 任务版本号
     */
    public static String pushGenerateData(String version) {
        // Used as the background task title, so the version shows which task a running job belongs
        // to.
        return ResManager.loadKDString("推送考勤数据（{0}）", "IntegrationKDString_7", PROJECT, version);
    }

    public static String pushIng() {
        return ResManager.loadKDString("正在推送，请稍候……", "IntegrationKDString_8", PROJECT);
    }

    public static String withDrawDataIng() {
        return ResManager.loadKDString("正在处理数据，请稍候……", "IntegrationKDString_9", PROJECT);
    }

    /**
     * 任务记录已不存在，以异常提示
     */
    public static void taskExistError() {
        // Throws KDBizException instead of returning a string, so nothing after the call runs.
        throw new KDBizException(ResManager.loadKDString("任务不存在或已被删除。", "IntegrationKDString_10", PROJECT));
    }

    public static String withDrawSingleError() {
        return ResManager.loadKDString("每次只能撤回一条任务，请重新选择。", "IntegrationKDString_11", PROJECT);
    }

    public static String drawMySelfIntegrate() {
        return ResManager.loadKDString("只能撤回自己创建的任务。", "IntegrationKDString_12", PROJECT);
    }

    /**
     * 任务未推送完成时不能撤回
     */
    public static String WithDrawOfSuccess() {
        return ResManager.loadKDString("只能撤回已推送完成的任务。", "IntegrationKDString_13", PROJECT);
    }

    public static String leastOne() {
        return ResManager.loadKDString("请至少选择一条数据。", "IntegrationKDString_14", PROJECT);
    }

    /**
     * 所选档案中有不能撤回的数据
     */
    public static String withDrawError() {
        return ResManager.loadKDString("所选档案中存在未推送成功的数据，不能撤回。", "IntegrationKDString_15", PROJECT);
    }

    /**
     * 任务中没有可撤回的数据
     */
    public static String notValiteDrawDataError() {
        return ResManager.loadKDString("任务中没有推送成功的数据，无需撤回。", "IntegrationKDString_16", PROJECT);
    }

    /**
     * 任务已在撤回中
     */
    public static String allWithDraw() {
        // Shown when a withdraw is already running for the task, so a second withdraw is not
        // started.
        return ResManager.loadKDString("该任务正在撤回，请稍后查看结果。", "IntegrationKDString_17", PROJECT);
    }

    /**
     * 撤回后台任务的标题
     *
     * @param version 任务版本号
     */
    public static String withDrawData(String version) {
        return ResManager.loadKDString("撤回考勤数据（{0}）", "IntegrationKDString_18", PROJECT, version);
    }

    /**
     * 撤回任务结束后未带回结果
     */
    public static String withDrawDataError() {
        return ResManager.loadKDString("撤回结果获取失败，请刷新后查看。", "IntegrationKDString_19", PROJECT);
    }

    /**
     * 推送明细导出的文件名
     *
     * @param taskNumber 任务版本号
     */
    public static String exportPushName(String taskNumber) {
        // taskNumber goes into {0} as it is; the result is the file name that the push detail
        // export uses.
        return ResManager.loadKDString("考勤推送明细_{0}", "IntegrationKDString_20", PROJECT, taskNumber);
    }

    /**
     * @param attPeriodName 考勤期间名称
     */
    public static String allSealError(String attPeriodName) {
        return ResManager.loadKDString("考勤期间{0}的数据未全部封存，请封存后再生成。", "IntegrationKDString_21", PROJECT, attPeriodName);
    }

    /**
     * @param attPeriodName 考勤期间名称
     */
    public static String notResultError(String attPeriodName) {
        return ResManager.loadKDString("考勤期间{0}没有核算结果，请核算后再生成。", "IntegrationKDString_22", PROJECT, attPeriodName);
    }

    public static String attFileDiscard() {
        return ResManager.loadKDString("考勤档案已废弃。", "IntegrationKDString_23", PROJECT);
    }

    /**
     * @param attPeriodName 考勤期间名称
     */
    public static String stopPeriodError(String attPeriodName) {
        // attPeriodName fills {0}; the text refers to the period that falls after the payroll stop
        // date.
        return ResManager.loadKDString("考勤期间{0}晚于停薪日期，不能生成。", "IntegrationKDString_24", PROJECT, attPeriodName);
    }

    /**
     * @param attPeriodName 考勤期间名称
     * @param attItemName 考勤项目名称
     */
    public static String overlapError(String attPeriodName, String attItemName) {
        // attPeriodName fills {0} and attItemName fills {1}, so the user can find the item with
        // overlapping dates.
        return ResManager.loadKDString("考勤期间{0}的考勤项目{1}存在日期重叠的数据。", "IntegrationKDString_25", PROJECT, attPeriodName, attItemName);
    }

    /**
     * 生成完成的系统通知
     *
     * @param versions 任务版本号，以逗号分隔
     */
    public static String generateMessage(String versions) {
        // versions is put into {0} as one string, so the caller has to join several versions with
        // commas first.
        return ResManager.loadKDString("考勤数据生成任务{0}已完成，请查看。", "IntegrationKDString_26", PROJECT, versions);
    }
}
