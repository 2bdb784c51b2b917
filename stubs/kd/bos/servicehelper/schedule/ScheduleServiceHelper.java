// Stand-in for the platform scheduler: creates the job's task class and runs it on the calling thread.
package kd.bos.servicehelper.schedule;

import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.orm.DataStore;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.schedule.form.TaskClientProxy;

public class ScheduleServiceHelper {

    /**
     * The task runs to its end before this returns, so the id names a finished task. The platform
     * scheduler instead queues the job and returns at once.
     */
    public static String dispatch(JobInfo jobInfo) {
        return run(jobInfo).getId();
    }

    /**
     * Runs the job and gives its finished task.
     */
    public static TaskInfo run(JobInfo jobInfo) {
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.setId(String.valueOf(DataStore.newId()));
        taskInfo.setJobId(jobInfo.getId());
        TaskClientProxy.setRunning(taskInfo.getId(), true);
        try {
            AbstractTask task = (AbstractTask) Class.forName(jobInfo.getTaskClassname()).getDeclaredConstructor().newInstance();
            task.setTaskInfo(taskInfo);
            Map<String, Object> params = jobInfo.getParams() == null ? new HashMap<>() : jobInfo.getParams();
            task.execute(RequestContext.get(), params);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            TaskClientProxy.setRunning(taskInfo.getId(), false);
            taskInfo.setTaskEnd(true);
        }
        return taskInfo;
    }
}
