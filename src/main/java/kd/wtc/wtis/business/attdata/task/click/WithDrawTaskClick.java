/*
 * When the withdraw task's progress box is clicked and the task has ended, clears the task and
 * shows the withdrawal result. The success and failure counts come from the sub-task row written
 * at the end of WithDrawAttDataTask, found through the sub-task id in the job parameters. The
 * version comes straight from those parameters, and the row is deleted once the result view has
 * been opened.
 */
package kd.wtc.wtis.business.attdata.task.click;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.IFormView;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.form.JobFormInfo;
import kd.bos.schedule.form.event.ClickEventArgs;
import kd.bos.schedule.form.sample.MyTaskClick;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtis.business.attdata.service.IntegrationService;
import kd.wtc.wtis.common.constants.AttDataIntegrateConstants;
import kd.wtc.wtis.common.kdstring.IntegrationKDString;

/**
 * <p>
 * 计薪考勤撤回后台任务框点击任务后的动作类
 * </p>
 */

public class WithDrawTaskClick extends MyTaskClick {
    @Override
    public void click(ClickEventArgs args) {
        TaskInfo taskInfo = queryTask();
        if (taskInfo.isTaskEnd()) {
            args.setClearTask(true);
            JobFormInfo jobFormInfo = getJobFormInfo();
            openPushResult(jobFormInfo);
        }
    }

    /**
     * 根据job参数取到撤回条数并打开结果界面
     *
     * @param jobFormInfo 任务信息
     */
    private void openPushResult(JobFormInfo jobFormInfo) {
        IFormView iFormView = this.getMainView();
        JobInfo jobInfo = jobFormInfo.getJobInfo();
        // Without job info or parameters there is no sub-task id to look up, so nothing is shown.
        if (jobInfo == null) {
            return;
        }
        Map<String, Object> params = jobInfo.getParams();
        if (WTCCollections.isEmpty(params)) {
            return;
        }
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(AttDataIntegrateConstants.PAGE_WTIS_WITHDRAWTASK);
        // Only the two count fields are loaded, looked up by the sub-task id.
        DynamicObject payAttSubTask = hrBaseServiceHelper.queryOne("succeedattfile,failedattfile", params.get(AttDataIntegrateConstants.SUBTASKID));
        if (payAttSubTask == null) {
            IntegrationKDString.taskExistError();
            return;
        }
        Map<String, Object> data = Maps.newHashMapWithExpectedSize(1);
        data.put(AttDataIntegrateConstants.SUCCESS, payAttSubTask.get("succeedattfile"));
        data.put(AttDataIntegrateConstants.ERROR, payAttSubTask.get("failedattfile"));
        data.put("version", params.get("version"));
        IntegrationService.getInstance().openResultView(SerializationUtils.toJsonString(data), iFormView);
        // 打开结果页面后清空子任务表数据
        hrBaseServiceHelper.deleteOne(params.get(AttDataIntegrateConstants.SUBTASKID));
    }
}
