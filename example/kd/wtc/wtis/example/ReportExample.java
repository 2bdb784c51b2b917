/*
 * Runs one payroll report against the task that the push example created and prints what changed.
 * If the task record is missing, the push example runs first. report() hands the same two lists,
 * one for task details and one for data-info rows, to three status calls on the integrate helper,
 * saves both lists, and then has the task recounted. The recount queries stored detail statuses,
 * so it has to come after both saves. run() then prints the task, each of files 0 to 3 with its
 * detail status and two data-info rows, and clicks the last job in the task panel.
 */
package kd.wtc.wtis.example;

import static kd.wtc.wtis.example.PushExample.TASK_ID;
import static kd.wtc.wtis.example.PushExample.dataInfoId;
import static kd.wtc.wtis.example.PushExample.fileId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.list.ListView;
import kd.bos.orm.DataStore;
import kd.bos.schedule.form.JobForm;
import kd.wtc.wtis.business.web.attdataintegrate.AttDataGenerateHelper;
import kd.wtc.wtis.business.web.attdataintegrate.AttDataIntegrateHelper;
import kd.wtc.wtis.common.constants.AttDataIntegrateConstants;

/**
 * <p>The report job: the payroll-result handler of another module records what payroll reports
 * about the task the push job pushed, then has the task recounted; the user clicks the push in the
 * task panel.</p>
 */
public class ReportExample {

    /**
     * What payroll reports: files 0, 4, 5, 6 pushed; 1 failed; 2 failed with its row 0 ignored
     * (state "3"); 3 pushed with its row 0 ignored.
     */
    public static final int FAILED = 1;
    /**
     * Besides naming a report outcome, each value is also a file index passed to fileId, detailId
     * and dataInfoId. For example, FAILED is file 1 and IGNORED is file 3.
     */
    public static final int FAILED_WITH_IGNORED_ROW = 2;
    public static final int IGNORED = 3;

    public static void run() {
        // With no task record there is nothing to report on, so the push example creates and
        // pushes the task before report() runs.
        if (DataStore.get("wtis_payatttask", TASK_ID) == null) {
            PushExample.run();
        }
        report();
        PushExample.printTask();
        // IGNORED + 1 is 4, so the loop prints files 0, 1, 2 and 3. Files 4 to 6 get the same
        // pushed report as file 0.
        for (int file = 0; file < IGNORED + 1; file++) {
            System.out.println("file " + fileId(file) + ": detail " + DataStore.get("wtis_payatttaskdetail",
                    PushExample.detailId(file)).getString("integrstatus") + ", data-info rows " + dataInfo(file, 0) + " " + dataInfo(file, 1));
        }
        System.out.println("the user clicks the push in the task panel:");
        JobForm.clickLastTask(new ListView());
    }

    /**
     * The handler's calls for one payroll report on the pushed task.
     */
    public static void report() {
        AttDataIntegrateHelper helper = AttDataIntegrateHelper.getInstance();
        List<DynamicObject> details = new ArrayList<>();
        List<DynamicObject> dataInfos = new ArrayList<>();
        // Files 0, 4, 5 and 6 are set to INTEGRATESTATU_TWO by file id alone, with no per-row
        // detail.
        helper.setRecordState(TASK_ID, Arrays.asList(fileId(0), fileId(4), fileId(5), fileId(6)),
                AttDataIntegrateConstants.INTEGRATESTATU_TWO, details);
        // These are per-row reports. File 1 has both rows in state "2". File 2 has row 0 in state
        // "3" and row 1 in state "2".
        helper.setRecordStateWithId(Arrays.asList(
                        fileReport(FAILED, reportedRow(FAILED, 0, "6001", "2"), reportedRow(FAILED, 1, "6002", "2")),
                        fileReport(FAILED_WITH_IGNORED_ROW, reportedRow(FAILED_WITH_IGNORED_ROW, 0, "3050", "3"),
                                reportedRow(FAILED_WITH_IGNORED_ROW, 1, "3060", "2"))),
                TASK_ID, details, dataInfos);
        // The ignored-row call also takes the task version, and reports only row 0 of file 3, in
        // state "3".
        helper.setIgnoredInfoRecordStateWithId(Arrays.asList(fileReport(IGNORED, reportedRow(IGNORED, 0, "3050", "3"))),
                TASK_ID, PushExample.VERSION, details, dataInfos);
        // The saves come after all three status calls, so they include everything those calls
        // wrote into the shared lists.
        helper.saveTaskDetail(details);
        helper.saveTaskDataInfo(dataInfos);
        AttDataGenerateHelper.updateAttDataIntegrate(TASK_ID);
    }

    @SafeVarargs
    private static Map<String, Object> fileReport(int file, Map<String, Object>... rows) {
        Map<String, Object> report = new HashMap<>();
        report.put("attfileid", fileId(file));
        report.put("detail", Arrays.asList(rows));
        return report;
    }

    /**
     * Builds one row's report, keyed by the data-info row id, with a reason code and a state
     * string.
     */
    private static Map<String, Object> reportedRow(int file, int row, String reasonCode, String state) {
        Map<String, Object> reported = new HashMap<>();
        reported.put("id", dataInfoId(file, row));
        reported.put("reasonCode", reasonCode);
        reported.put("state", state);
        return reported;
    }

    /**
     * A data-info row's status and reason, as "status/reason".
     */
    public static String dataInfo(int file, int row) {
        // Reads the stored row by the id that dataInfoId gives for the file and row index.
        DynamicObject dataInfo = DataStore.get("wtis_payattdatainfo", dataInfoId(file, row));
        return dataInfo.getString("integrstatus") + "/" + dataInfo.getString("abnreason");
    }
}
