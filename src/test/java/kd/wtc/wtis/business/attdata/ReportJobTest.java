/*
 * Integration tests for recording a payroll report against a pushed attendance task. Each test
 * starts from a host with seeded data and one task pushed from the list with "1", then runs
 * ReportExample.report(). The tests then check the stored detail, data-info and task rows, the
 * result form opened from the job panel, and the ignore list kept by AttDataIntegrateHelper.
 */
package kd.wtc.wtis.business.attdata;

import static kd.wtc.wtis.example.PushExample.TASK_ID;
import static kd.wtc.wtis.example.PushExample.detailId;
import static kd.wtc.wtis.example.PushExample.fileId;
import static kd.wtc.wtis.example.ReportExample.FAILED;
import static kd.wtc.wtis.example.ReportExample.FAILED_WITH_IGNORED_ROW;
import static kd.wtc.wtis.example.ReportExample.IGNORED;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.list.ListView;
import kd.bos.orm.DataStore;
import kd.bos.schedule.form.JobForm;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtis.business.attdata.impl.AttDataPushServiceImpl;
import kd.wtc.wtis.business.web.attdataintegrate.AttDataIntegrateHelper;
import kd.wtc.wtis.example.Example;
import kd.wtc.wtis.example.PushExample;
import kd.wtc.wtis.example.ReportExample;

class ReportJobTest {

    @BeforeEach
    void setUp() {
        Example.setUpHost();
        PushExample.seed();
        // Every test reports against the task this push creates, which the assertions find by
        // TASK_ID.
        PushExample.pushFromList(new PushExample.TaskListPlugin(
                WTCAppContextHelper.getBean(AttDataPushServiceImpl.class), new ListView()), "1");
    }

    @Test
    void recordsWhatPayrollReportsAndTheTaskPanelShowsTheCounts() {
        ReportExample.report();
        assertEquals(Arrays.asList("2", "3", "3", "2"), Arrays.asList(detailStatus(0), detailStatus(FAILED),
                detailStatus(FAILED_WITH_IGNORED_ROW), detailStatus(IGNORED)));
        DynamicObject task = DataStore.get("wtis_payatttask", TASK_ID);
        // The counts 5 and 6 come back as successAttfileBidSize and errorAttfileBidSize in the
        // panel's JSON below.
        assertEquals(Arrays.asList("C", "C", 5, 6), Arrays.asList(task.getString("integratestatus"),
                task.getString("integratebusstatus"), task.getInt("insuccessnum"), task.getInt("infailnum")));

        ListView mainView = new ListView();
        // Clicking the last task in the job panel opens the result form, whose "data" custom
        // parameter is a JSON string.
        JobForm.clickLastTask(mainView);
        assertEquals("wtis_pushresult", mainView.getLastShownForm().getFormId());
        JSONObject data = JSON.parseObject((String) mainView.getLastShownForm().getCustomParam("data"));
        assertEquals(5, data.getIntValue("successAttfileBidSize"));
        assertEquals(6, data.getIntValue("errorAttfileBidSize"));
    }

    @Test
    void dataInfoRowsCarryTheReportedReasonsAndIgnoredRowsAreFound() {
        ReportExample.report();
        assertEquals("3/6001 3/6002", dataInfo(FAILED));
        assertEquals("4/3050 3/3060", dataInfo(FAILED_WITH_IGNORED_ROW));
        assertEquals("4/3050 2/null", dataInfo(IGNORED));

        AttDataIntegrateHelper helper = AttDataIntegrateHelper.getInstance();
        // An id with no task gives null, but the real task with no ignored row gives an empty
        // list, so callers must tell the two apart.
        assertNull(helper.getIgnoreList(0L, null));
        assertEquals(Collections.emptyList(), helper.getIgnoreList(TASK_ID, null));
        List<DynamicObject> details = new ArrayList<>();
        // setRecordState adds the changed detail rows to details and saveTaskDetail stores them;
        // after that, the file marked "4" is what getIgnoreList returns.
        helper.setRecordState(TASK_ID, Collections.singletonList(fileId(IGNORED)), "4", details);
        helper.saveTaskDetail(details);
        assertEquals(Collections.singletonList(fileId(IGNORED)), helper.getIgnoreList(TASK_ID, null));
        // A non-null second argument narrows the search to those file ids; fileId(0) was never
        // marked, so nothing comes back.
        assertEquals(Collections.emptyList(), helper.getIgnoreList(TASK_ID, Collections.singletonList(fileId(0))));
    }

    private static String detailStatus(int file) {
        return DataStore.get("wtis_payatttaskdetail", detailId(file)).getString("integrstatus");
    }

    private static String dataInfo(int file) {
        // Joins the file's first and second data-info rows with a space, giving strings such as
        // "3/6001 3/6002".
        return ReportExample.dataInfo(file, 0) + " " + ReportExample.dataInfo(file, 1);
    }
}
