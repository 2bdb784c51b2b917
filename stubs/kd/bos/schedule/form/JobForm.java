// Stand-in for the platform's job progress form: runs the job, then calls the close callback, or leaves it in the task panel.
package kd.bos.schedule.form;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.form.event.ClickEventArgs;
import kd.bos.schedule.form.sample.MyTaskClick;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;

public class JobForm {

    private static volatile boolean sendToBackground;
    private static volatile TaskInfo lastTaskInfo;
    private static volatile JobFormInfo lastJobFormInfo;

    /**
     * Host set-up: whether the user sends the next jobs to the background (no close callback).
     */
    public static void setSendToBackground(boolean background) {
        sendToBackground = background;
    }

    /**
     * Runs the job; as the closing progress form does, calls the close callback with
     * {"taskinfo": the task as JSON}, unless the job was sent to the background.
     */
    public static TaskInfo dispatch(JobFormInfo jobFormInfo, IFormView view) {
        TaskInfo taskInfo = ScheduleServiceHelper.run(jobFormInfo.getJobInfo());
        lastTaskInfo = taskInfo;
        lastJobFormInfo = jobFormInfo;
        CloseCallBack closeCallBack = jobFormInfo.getCloseCallBack();
        if (!(sendToBackground && jobFormInfo.isCanBackground()) && closeCallBack != null) {
            Map<String, Object> returnData = new HashMap<>();
            returnData.put("taskinfo", SerializationUtils.toJsonString(taskInfo));
            ((AbstractFormPlugin) closeCallBack.getPlugin()).closedCallBack(
                    new ClosedCallBackEvent(view, closeCallBack.getActionId(), returnData));
        }
        return taskInfo;
    }

    /**
     * Host side: the user clicks the last dispatched job in the task panel.
     */
    public static ClickEventArgs clickLastTask(IFormView mainView) {
        return click(lastTaskInfo, lastJobFormInfo, mainView);
    }

    /**
     * Host side: the user clicks a task in the task panel.
     */
    public static ClickEventArgs click(TaskInfo taskInfo, JobFormInfo jobFormInfo, IFormView mainView) {
        try {
            MyTaskClick click = (MyTaskClick) Class.forName(jobFormInfo.getClickClassName()).getDeclaredConstructor().newInstance();
            click.init(taskInfo, jobFormInfo, mainView);
            ClickEventArgs args = new ClickEventArgs();
            click.click(args);
            return args;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
