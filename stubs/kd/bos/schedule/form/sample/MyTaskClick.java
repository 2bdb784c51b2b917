// Stand-in for the platform's task-panel click base: the clicked task, its job form info and the main view.
package kd.bos.schedule.form.sample;

import kd.bos.form.IFormView;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.form.JobFormInfo;
import kd.bos.schedule.form.event.ClickEventArgs;

public abstract class MyTaskClick {

    private TaskInfo taskInfo;
    private JobFormInfo jobFormInfo;
    private IFormView mainView;

    /**
     * Host set-up before click.
     */
    public void init(TaskInfo taskInfo, JobFormInfo jobFormInfo, IFormView mainView) {
        this.taskInfo = taskInfo;
        this.jobFormInfo = jobFormInfo;
        this.mainView = mainView;
    }

    public abstract void click(ClickEventArgs args);

    protected TaskInfo queryTask() {
        return taskInfo;
    }

    protected JobFormInfo getJobFormInfo() {
        return jobFormInfo;
    }

    protected IFormView getMainView() {
        return mainView;
    }
}
