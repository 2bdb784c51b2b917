/*
 * When the push task's progress box is clicked and the task has ended, clears the task and opens a
 * modal showing the push result counts. The counts and version are read from the wtis_payatttask
 * row whose id equals the job id.
 */
package kd.wtc.wtis.business.attdata.task.click;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.form.JobFormInfo;
import kd.bos.schedule.form.event.ClickEventArgs;
import kd.bos.schedule.form.sample.MyTaskClick;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtis.common.kdstring.IntegrationKDString;

/**
 * <p>
 * 计薪考勤集成后台任务框点击任务后的动作类
 * </p>
 */

public class PushTaskClick extends MyTaskClick {

    @Override
    public void click(ClickEventArgs args) {
        TaskInfo taskInfo = queryTask();
        // A click on a running task does nothing; only a finished task is cleared and its result
        // shown.
        if (taskInfo.isTaskEnd()) {
            args.setClearTask(true);
            JobFormInfo jobFormInfo = getJobFormInfo();
            openPushResult(jobFormInfo);
        }
    }

    /**
     * 根据job信息取到推送条数并打开推送结果界面
     *
     * @param jobFormInfo 任务信息
     */
    private void openPushResult(JobFormInfo jobFormInfo) {
        IFormView iFormView = this.getMainView();
        String jobId = jobFormInfo.getJobInfo().getId();
        // The job id string is parsed as a long to match the row id; if no row is found, the
        // method ends without opening the form.
        DynamicObject attDataGenerate = new HRBaseServiceHelper("wtis_payatttask").loadDynamicObject(new QFilter("id", "=", Long.parseLong(jobId)));
        if (attDataGenerate == null) {
            IntegrationKDString.taskExistError();
            return;
        }
        Map<String, Object> result = Maps.newHashMapWithExpectedSize(16);
        result.put("successAttfileBidSize", attDataGenerate.getInt("insuccessnum"));
        result.put("errorAttfileBidSize", attDataGenerate.getInt("infailnum"));
        result.put("version", attDataGenerate.getString("version"));
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.setFormId("wtis_pushresult");
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        // The three values travel as one JSON string under the "data" custom parameter of the
        // wtis_pushresult form.
        formShowParameter.setCustomParam("data", SerializationUtils.toJsonString(result));
        iFormView.showForm(formShowParameter);
    }
}
