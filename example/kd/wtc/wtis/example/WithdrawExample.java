/*
 * Withdraws files from the completed push task in two steps through
 * AttDataWithDrawServiceImpl.dispatch. The first step uses the file list for files 4, 5 and 6 with
 * send-to-background on; it leaves a wtis_withdrawtask record, which a task-panel click then
 * processes. The second step uses the task list for the whole selected task, after payroll has
 * been marked as using file 0. If the task is missing or its integrate status is not "C", the
 * report example runs first. The task is read fresh for each dispatch, and files 0, 3 and 4 are
 * printed with their detail status, withdraw result and row 1 data-info status.
 */
package kd.wtc.wtis.example;

import static kd.wtc.wtis.example.PushExample.TASK_ID;
import static kd.wtc.wtis.example.PushExample.VERSION;
import static kd.wtc.wtis.example.PushExample.fileId;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormView;
import kd.bos.list.ListView;
import kd.bos.orm.DataStore;
import kd.bos.schedule.form.JobForm;
import kd.bos.servicehelper.remote.PayrollAttIntegrationService;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtis.business.attdata.impl.AttDataWithDrawServiceImpl;
import kd.wtc.wtis.example.PushExample.TaskListPlugin;

/**
 * <p>The withdraw job: the user withdraws chosen files of the task the report job left from its file
 * list (sent to the background, then clicked in the task panel), then the rest of the task from the
 * task list, where payroll has used one file.</p>
 */
public class WithdrawExample {

    /**
     * The withdraw task's batch size, read once when the task class loads.
     */
    public static final String BATCH_SIZE = "kd.wtc.wtis.business.attdata.task.WithDrawAttDataTask.withdraw.size";

    public static void run() {
        // The batch size must be set before the withdraw task class loads. With a value of 2,
        // files 4, 5 and 6 go in one batch of two and one of one.
        System.setProperty(BATCH_SIZE, "2");
        DynamicObject task = DataStore.get("wtis_payatttask", TASK_ID);
        // "C" is the status that AttDataGenerateHelper.updateAttDataIntegrate sets when it closes
        // a task.
        if (task == null || !"C".equals(task.getString("integratestatus"))) {
            ReportExample.run();
        }
        AttDataWithDrawServiceImpl service = WTCAppContextHelper.getBean(AttDataWithDrawServiceImpl.class);

        System.out.println("from the file list, files 4, 5, 6 in batches of 2, sent to the background:");
        FormView fileListView = new FormView();
        // The finally block turns send-to-background off again, so the task-list dispatch below
        // runs in the foreground even if this dispatch throws.
        JobForm.setSendToBackground(true);
        try {
            service.dispatch(new TaskListPlugin(service, fileListView), tasks(),
                    Arrays.asList(fileId(4), fileId(5), fileId(6)));
        } finally {
            JobForm.setSendToBackground(false);
        }
        System.out.println("withdraw record: " + DataStore.query("wtis_withdrawtask"));
        System.out.println("the user clicks it in the task panel:");
        JobForm.clickLastTask(fileListView);
        System.out.println("withdraw records left: " + DataStore.query("wtis_withdrawtask").size());

        // Payroll's use of file 0 has to be recorded before the second dispatch so that the
        // withdraw sees it.
        System.out.println("from the task list, payroll has used file 0:");
        PayrollAttIntegrationService.markUsed(VERSION, fileId(0));
        ListView listView = new ListView();
        listView.select(TASK_ID);
        // A null file list together with the task selected in the ListView withdraws the task as a
        // whole rather than chosen files.
        service.dispatch(new TaskListPlugin(service, listView), tasks(), null);
        PushExample.printTask();
        // These are file 0, which payroll used, file 3, which had an ignored row, and file 4,
        // which was already withdrawn in the first step.
        for (int file : new int[]{0, ReportExample.IGNORED, 4}) {
            DynamicObject detail = DataStore.get("wtis_payatttaskdetail", PushExample.detailId(file));
            System.out.println("file " + fileId(file) + ": detail " + detail.getString("integrstatus") + ", withdraw result "
                    + detail.getString("withdrawresult") + " " + detail.getString("withdrawexinfo") + ", data-info rows "
                    + DataStore.get("wtis_payattdatainfo", PushExample.dataInfoId(file, 1)).getString("integrstatus"));
        }
    }

    /**
     * Reads the task record again on every call, so each dispatch sees the state the previous step
     * left.
     */
    private static DynamicObject[] tasks() {
        return new DynamicObject[]{DataStore.get("wtis_payatttask", TASK_ID)};
    }
}
