/*
 * Looks up a push task's id by its version in wtis_payatttask. Instances come from the application
 * context, and all of them share one static table helper.
 */
package kd.wtc.wtis.business.web.attdataintegrate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;

/**
 * <p>推送任务的查询</p>
 */
public class SeeAttDataHelper {

    private static final HRBaseServiceHelper TASK_HELPER = new HRBaseServiceHelper("wtis_payatttask");

    public static SeeAttDataHelper getInstance() {
        return WTCAppContextHelper.getBean(SeeAttDataHelper.class);
    }

    /**
     * 按版本号取任务ID
     *
     * @param version 任务版本号
     * @return 任务ID，没有该版本的任务时为 0
     */
    public Long getTaskIdByVersion(String version) {
        DynamicObject[] tasks = TASK_HELPER.query("id", new QFilter[]{new QFilter("version", "=", version)});
        // With no match the method returns 0 rather than null, so callers check for 0.
        if (tasks == null || tasks.length == 0) {
            return 0L;
        }
        // If several tasks share the version, the first row in the order the query returns is
        // used.
        return tasks[0].getLong("id");
    }
}
