/*
 * Maintains the push task's integrate state at both ends of a push. At the start,
 * updateAttDataIntegrateState finds the task by version, sets the given status and the running
 * business status, and optionally sets the last push time. At the end, updateAttDataIntegrate
 * recounts successes and failures from the task's detail rows, sets status "C", sets the business
 * status to success or failed, and optionally sets the push time. The end methods query stored
 * detail statuses, so they must run after those statuses are saved. Both methods return without
 * error when the task is not found.
 */
package kd.wtc.wtis.business.web.attdataintegrate;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.task.common.WTCTaskBusinessStatusEnum;
import kd.wtc.wtis.common.constants.AttDataIntegrateConstants;
import kd.wtc.wtis.enums.IntegrStatusEnum;

/**
 * <p>推送任务（wtis_payatttask）的集成状态</p>
 */
public class AttDataGenerateHelper {

    private static final Log LOG = LogFactory.getLog(AttDataGenerateHelper.class);

    private static final HRBaseServiceHelper TASK_HELPER = new HRBaseServiceHelper("wtis_payatttask");

    private static final HRBaseServiceHelper TASK_DETAIL_HELPER = new HRBaseServiceHelper("wtis_payatttaskdetail");

    /**
     * 任务的集成状态：推送完成
     */
    private static final String INTEGRATESTATU_C = "C";

    private AttDataGenerateHelper() {
    }

    /**
     * 推送开始：该版本的任务记下集成状态与本次推送时间，业务状态置为执行中
     *
     * @param version 任务版本号
     * @param status 集成状态
     * @param pushTimeMillis 本次推送时间（毫秒），为空时不改推送时间
     */
    public static void updateAttDataIntegrateState(String version, String status, Long pushTimeMillis) {
        DynamicObject task = TASK_HELPER.loadDynamicObject(new QFilter("version", "=", version));
        // A version with no task logs a warning and returns without throwing.
        if (task == null) {
            LOG.warn("AttDataGenerateHelper.updateAttDataIntegrateState no task of version {}", version);
            return;
        }
        task.set("integratestatus", status);
        task.set(AttDataIntegrateConstants.INTEGRATEBUSSTATUS, AttDataIntegrateConstants.RUNNING);
        // A null time leaves the previous last push time in place.
        if (pushTimeMillis != null) {
            task.set(AttDataIntegrateConstants.LAST_PUSH_TIME, new Date(pushTimeMillis));
        }
        TASK_HELPER.updateOne(task);
    }

    /**
     * 推送结束：按任务明细重新统计成功数与失败数，并关闭任务
     *
     * @param taskId 任务ID
     */
    public static void updateAttDataIntegrate(Long taskId) {
        // Without a push time, LAST_PUSH_TIME keeps its previous value.
        updateAttDataIntegrate(taskId, null, null);
    }

    /**
     * 推送结束：按任务明细重新统计成功数与失败数，关闭任务，并记下本次推送时间
     *
     * @param taskId 任务ID
     * @param pushTimeMillis 本次推送时间（毫秒），pushDate 为空时使用
     * @param pushDate 本次推送时间
     */
    public static void updateAttDataIntegrate(Long taskId, Long pushTimeMillis, Date pushDate) {
        // A null or zero id returns without logging anything.
        if (taskId == null || taskId == 0L) {
            return;
        }
        DynamicObject task = TASK_HELPER.loadSingle(taskId);
        if (task == null) {
            LOG.warn("AttDataGenerateHelper.updateAttDataIntegrate no task {}", taskId);
            return;
        }
        DynamicObject[] details = TASK_DETAIL_HELPER.query("integrstatus",
                new QFilter[]{new QFilter("taskid", "=", taskId)});
        int successNum = 0;
        int failNum = 0;
        // Example: detail statuses TWO, TWO, FOUR, THREE, NON and one other give success 3 and
        // fail 2, and the other status is not counted. With no details both counts are 0.
        for (DynamicObject detail : details) {
            String integrStatus = detail.getString("integrstatus");
            // 已推送、已忽略算成功；推送失败、不可推送算失败；其余状态不计
            if (HRStringUtils.equals(integrStatus, AttDataIntegrateConstants.INTEGRATESTATU_TWO)
                    || HRStringUtils.equals(integrStatus, AttDataIntegrateConstants.INTEGRATESTATU_FOUR)) {
                successNum++;
            } else if (HRStringUtils.equals(integrStatus, AttDataIntegrateConstants.INTEGRATESTATU_THREE)
                    || HRStringUtils.equals(integrStatus, IntegrStatusEnum.NON.getCode())) {
                failNum++;
            }
        }
        // The counts replace the stored ones instead of adding to them, so repeating the recount
        // gives the same result.
        task.set("insuccessnum", successNum);
        task.set("infailnum", failNum);
        // The task is closed as "C" whatever the counts are.
        task.set("integratestatus", INTEGRATESTATU_C);
        // One success is enough for SUCCESS, so 1 success and 9 failures gives SUCCESS, while 0
        // and 0 gives FAILED.
        task.set(AttDataIntegrateConstants.INTEGRATEBUSSTATUS, successNum > 0
                ? WTCTaskBusinessStatusEnum.SUCCESS.getSign() : WTCTaskBusinessStatusEnum.FAILED.getSign());
        // When both are given, pushDate takes precedence over pushTimeMillis.
        if (pushDate != null) {
            task.set(AttDataIntegrateConstants.LAST_PUSH_TIME, pushDate);
        } else if (pushTimeMillis != null) {
            task.set(AttDataIntegrateConstants.LAST_PUSH_TIME, new Date(pushTimeMillis));
        }
        TASK_HELPER.updateOne(task);
        LOG.info("AttDataGenerateHelper.updateAttDataIntegrate taskId:{}, success:{}, fail:{}", taskId, successNum, failNum);
    }
}
