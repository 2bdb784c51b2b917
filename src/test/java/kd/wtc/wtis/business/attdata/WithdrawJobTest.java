/*
 * Integration tests for withdrawing a reported attendance task through
 * AttDataWithDrawServiceImpl.dispatch. Each test starts from a task that has been pushed and then
 * reported. It calls dispatch with a TaskListPlugin around a list or form view, the task rows, and
 * either null or chosen file ids. The tests check the result form and its JSON, the refresh
 * operation, detail and data-info statuses, and progress printed to standard output. They also
 * check the single notification given for each refused case and the closing callback for an ended
 * job.
 */
package kd.wtc.wtis.business.attdata;

import static kd.wtc.wtis.example.PushExample.TASK_ID;
import static kd.wtc.wtis.example.PushExample.VERSION;
import static kd.wtc.wtis.example.PushExample.dataInfoId;
import static kd.wtc.wtis.example.PushExample.detailId;
import static kd.wtc.wtis.example.PushExample.fileId;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormView;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.list.ListView;
import kd.bos.orm.DataStore;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.form.JobForm;
import kd.bos.servicehelper.remote.PayrollAttIntegrationService;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtis.business.attdata.impl.AttDataPushServiceImpl;
import kd.wtc.wtis.business.attdata.impl.AttDataWithDrawServiceImpl;
import kd.wtc.wtis.business.attdata.service.IntegrationService;
import kd.wtc.wtis.common.constants.AttDataIntegrateConstants;
import kd.wtc.wtis.common.kdstring.IntegrationKDString;
import kd.wtc.wtis.example.Example;
import kd.wtc.wtis.example.PushExample;
import kd.wtc.wtis.example.PushExample.TaskListPlugin;
import kd.wtc.wtis.example.ReportExample;
import kd.wtc.wtis.example.WithdrawExample;

/**
 * The withdraw task reads its batch size once when it loads: this class sets it to 2 before that.
 */
class WithdrawJobTest {

    static {
        // A static block runs once when the class loads, before the service field below is
        // created. With a batch of 2, three chosen files take two batches, and only one progress
        // line is printed: 2 of 3, or 66%.
        System.setProperty(WithdrawExample.BATCH_SIZE, "2");
    }

    private final AttDataWithDrawServiceImpl service = WTCAppContextHelper.getBean(AttDataWithDrawServiceImpl.class);

    @BeforeEach
    void setUp() {
        Example.setUpHost();
        PushExample.seed();
        PushExample.pushFromList(new TaskListPlugin(WTCAppContextHelper.getBean(AttDataPushServiceImpl.class), new ListView()), "1");
        // Each test withdraws from a task that has been both pushed and reported.
        ReportExample.report();
    }

    @Test
    void withdrawsTheTaskFromTheList() {
        // Marking file 0 as used by payroll for VERSION makes its withdraw fail. That gives the 4
        // successes and 1 error checked below and the "6013" kept on its detail row.
        PayrollAttIntegrationService.markUsed(VERSION, fileId(0));
        ListView view = new ListView();
        view.select(TASK_ID);
        // With the task selected in a list view, a null file list withdraws the whole task rather
        // than chosen files.
        service.dispatch(new TaskListPlugin(service, view), new DynamicObject[]{task()}, null);

        assertEquals("wtis_withdrawproresult", view.getLastShownForm().getFormId());
        JSONObject data = JSON.parseObject((String) view.getLastShownForm().getCustomParam("data"));
        assertEquals(Arrays.asList(4, 1), Arrays.asList(data.getIntValue("success"), data.getIntValue("error")));
        assertEquals(Collections.singletonList("refresh"), view.getOperations());
        // The four withdrawn files end with detail "5/1" and both data rows at "5"; the FAILED
        // file is left as reported.
        for (int file : new int[]{ReportExample.IGNORED, 4, 5, 6}) {
            assertEquals("5/1", detail(file));
            assertEquals("5 5", dataInfoStatus(file));
        }
        assertEquals("2/2/6013", detail(0) + "/" + DataStore.get("wtis_payatttaskdetail", detailId(0)).getString("withdrawexinfo"));
        assertEquals("1 1", dataInfoStatus(0));
        assertEquals("3/null", detail(ReportExample.FAILED));
        // The task's success count drops from 5 to 1 after four files are withdrawn.
        assertEquals(1, task().getInt("insuccessnum"));
        // Once the job ends, the withdraw sub-task rows and the integration cache are both empty.
        assertTrue(DataStore.query(AttDataIntegrateConstants.PAGE_WTIS_WITHDRAWTASK).isEmpty());
        assertTrue(IntegrationService.getInstance().getCacheList().isEmpty());
    }

    @Test
    void withdrawsChosenFilesInBatchesAndTheTaskPanelShowsTheResult() throws UnsupportedEncodingException {
        FormView view = new FormView();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Progress lines go to standard output, so it is swapped for a buffer and restored in
        // finally even if dispatch throws.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        // With the job sent to the background, no form opens during dispatch; the result is shown
        // only when the task is clicked in the panel.
        JobForm.setSendToBackground(true);
        try {
            service.dispatch(new TaskListPlugin(service, view), new DynamicObject[]{task()},
                    Arrays.asList(fileId(4), fileId(5), fileId(6)));
        } finally {
            JobForm.setSendToBackground(false);
            System.setOut(out);
        }
        List<String> progress = new ArrayList<>();
        for (String line : printed.toString("UTF-8").split("\n")) {
            if (line.contains(IntegrationKDString.withDrawDataIng())) {
                // The third space-separated token of each progress line is its percentage.
                progress.add(line.split(" ")[2]);
            }
        }
        assertEquals(Collections.singletonList("66%"), progress);
        assertTrue(view.getShownForms().isEmpty());
        // The sub-task row holds the counts until the panel is opened; clicking the task shows
        // them and removes the row.
        DynamicObject subTask = DataStore.query(AttDataIntegrateConstants.PAGE_WTIS_WITHDRAWTASK).get(0);
        assertEquals(Arrays.asList(3, 0), Arrays.asList(subTask.getInt("succeedattfile"), subTask.getInt("failedattfile")));

        JobForm.clickLastTask(view);
        JSONObject data = JSON.parseObject((String) view.getLastShownForm().getCustomParam("data"));
        assertEquals("wtis_withdrawproresult", view.getLastShownForm().getFormId());
        assertEquals(Arrays.asList(3, 0), Arrays.asList(data.getIntValue("success"), data.getIntValue("error")));
        assertTrue(DataStore.query(AttDataIntegrateConstants.PAGE_WTIS_WITHDRAWTASK).isEmpty());
        // Only the chosen files change: file 6 is withdrawn, while file 0 and the IGNORED file
        // keep their reported status.
        assertEquals(Arrays.asList("5/1", "2/null", "2/null"), Arrays.asList(detail(6), detail(0), detail(ReportExample.IGNORED)));
    }

    @Test
    void refusalsEachGiveTheirMessageAndNoJob() {
        DynamicObject task = task();
        // Passing the same task twice counts as more than one row and is refused.
        assertEquals(IntegrationKDString.withDrawSingleError(), refuse(new ListView(), null, task, task));
        // A task whose creator differs from the current one is refused.
        assertEquals(IntegrationKDString.drawMySelfIntegrate(), refuse(new ListView(), null, with("creator", 2_199_023_255_554L)));
        // Integrate status A or B, or business status D or A, all give the same refusal.
        for (DynamicObject unfinished : new DynamicObject[]{with("integratestatus", "A"), with("integratestatus", "B"),
                with("integratebusstatus", "D"), with("integratebusstatus", "A")}) {
            assertEquals(IntegrationKDString.WithDrawOfSuccess(), refuse(new ListView(), null, unfinished));
        }
        // A form view with no chosen files is refused, whereas a list view takes a null file list
        // as the whole task.
        assertEquals(IntegrationKDString.leastOne(), refuse(new FormView(), null, task));
        DynamicObject noSuccess = with("insuccessnum", 0);
        // With insuccessnum at 0, the list view refuses with notValiteDrawDataError, while a form
        // view with chosen files gives withDrawError.
        assertEquals(IntegrationKDString.notValiteDrawDataError(), refuse(new ListView(), null, noSuccess));
        assertEquals(IntegrationKDString.withDrawError(), refuse(new FormView(), Collections.singletonList(fileId(0)), noSuccess));
        // Choosing a failed file alongside file 0 is refused even though the task still has
        // successes.
        assertEquals(IntegrationKDString.withDrawError(), refuse(new FormView(),
                Arrays.asList(fileId(0), fileId(ReportExample.FAILED)), task));
        // Putting the task id into the integration cache makes dispatch refuse it, and file 0's
        // detail row stays as reported.
        IntegrationService.getInstance().refreshCache(Collections.singletonList(TASK_ID));
        assertEquals(IntegrationKDString.allWithDraw(), refuse(new ListView(), null, task));
        assertEquals("2/null", detail(0));

        // An ended job whose data is an empty JSON object makes closeBack notify withDrawDataError
        // and open no form.
        TaskInfo ended = new TaskInfo();
        ended.setId("3000000099");
        ended.setTaskEnd(true);
        ended.setData("{}");
        Map<String, Object> returnData = new HashMap<>();
        returnData.put(AttDataIntegrateConstants.TASKINFO, SerializationUtils.toJsonString(ended));
        FormView view = new FormView();
        service.closeBack(new TaskListPlugin(service, view),
                new ClosedCallBackEvent(view, AttDataIntegrateConstants.WITH_DRAW_TASK_CLOSEBACK, returnData));
        assertEquals(Collections.singletonList(IntegrationKDString.withDrawDataError()), view.getNotifications());
        assertTrue(view.getShownForms().isEmpty());
    }

    /**
     * Runs dispatch and requires exactly one notification and no form, then returns that
     * notification so each case can compare its message.
     */
    private String refuse(FormView view, List<Long> files, DynamicObject... rows) {
        service.dispatch(new TaskListPlugin(service, view), rows, files);
        assertTrue(view.getShownForms().isEmpty());
        assertEquals(1, view.getNotifications().size());
        return view.getNotifications().get(0);
    }

    /**
     * Reads the stored task row and sets one property on it; this helper does not save the change.
     */
    private static DynamicObject with(String property, Object value) {
        DynamicObject task = task();
        task.set(property, value);
        return task;
    }

    private static DynamicObject task() {
        return DataStore.get("wtis_payatttask", TASK_ID);
    }

    /**
     * The detail row's status and withdraw result, as "status/result".
     */
    private static String detail(int file) {
        DynamicObject detail = DataStore.get("wtis_payatttaskdetail", detailId(file));
        return detail.getString("integrstatus") + "/" + detail.getString("withdrawresult");
    }

    /**
     * Statuses of the file's first and second data-info rows, joined by a space.
     */
    private static String dataInfoStatus(int file) {
        return DataStore.get("wtis_payattdatainfo", dataInfoId(file, 0)).getString("integrstatus") + " "
                + DataStore.get("wtis_payattdatainfo", dataInfoId(file, 1)).getString("integrstatus");
    }
}
