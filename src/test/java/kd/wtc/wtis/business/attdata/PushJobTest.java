/*
 * Runs AttDataPushServiceImpl end to end on the host that Example sets up and the data that
 * PushExample seeds, then checks what a push writes to the task, its details, its data rows and
 * the payroll held store. The service is called either with a version and a push type string, or
 * with a list plugin and the selected task rows. The seed holds FILES files, and the tests read
 * two data rows per file. Four of those files, DISCARDED, STOPPED, ZERO and UNSEALED, carry a
 * condition that a check can fail them on. The helpers read straight from DataStore, so every
 * assertion sees what the service actually persisted.
 */
package kd.wtc.wtis.business.attdata;

import static kd.wtc.wtis.example.PushExample.DISCARDED;
import static kd.wtc.wtis.example.PushExample.FILES;
import static kd.wtc.wtis.example.PushExample.STOPPED;
import static kd.wtc.wtis.example.PushExample.TASK_ID;
import static kd.wtc.wtis.example.PushExample.UNSEALED;
import static kd.wtc.wtis.example.PushExample.VERSION;
import static kd.wtc.wtis.example.PushExample.ZERO;
import static kd.wtc.wtis.example.PushExample.dataInfoId;
import static kd.wtc.wtis.example.PushExample.detailId;
import static kd.wtc.wtis.example.PushExample.fileId;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.list.ListView;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.remote.PayrollAttIntegrationService;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtis.business.attdata.impl.AttDataPushServiceImpl;
import kd.wtc.wtis.business.attdata.service.IntegrationService;
import kd.wtc.wtis.common.kdstring.IntegrationKDString;
import kd.wtc.wtis.example.Example;
import kd.wtc.wtis.example.PushExample;

class PushJobTest {

    /**
     * The service comes from the application context, so it runs with the collaborators the host
     * wires in.
     */
    private final AttDataPushServiceImpl service = WTCAppContextHelper.getBean(AttDataPushServiceImpl.class);

    @BeforeEach
    void setUp() {
        // The host has to be set up before seeding, and the seed runs before each test, so no test
        // sees writes left by another.
        Example.setUpHost();
        PushExample.seed();
    }

    @Test
    void pushesTheSelectedTaskFromTheList() {
        // The list path needs a selected row; the plugin reads the selection and the answers from
        // this view.
        ListView view = new ListView();
        view.select(TASK_ID);
        PushExample.TaskListPlugin plugin = new PushExample.TaskListPlugin(service, view);
        // The first form shown is the storage confirm: only the unsealed file is reported as
        // mismatched, out of 11 files checked.
        service.dispatch(plugin, new DynamicObject[]{task()}, null);
        assertEquals("wtis_storageconfirm", view.getLastShownForm().getFormId());
        assertEquals(String.valueOf(fileId(UNSEALED)), view.getLastShownForm().getCustomParam("attFileErrIdSetStr"));
        assertEquals("11", view.getLastShownForm().getCustomParam("allAttfileNum"));
        // Answering "success" to the storage confirm leads on to the push confirm, and answering
        // "1" starts a push of type 1.
        view.answerLastForm("success");
        assertEquals("wtis_pushconfirm", view.getLastShownForm().getFormId());
        view.answerLastForm("1");

        FormShowParameter result = view.getLastShownForm();
        assertEquals("wtis_pushresult", result.getFormId());
        JSONObject data = JSON.parseObject((String) result.getCustomParam("data"));
        // 7 + 4 = 11: the four files with failing conditions are counted as errors and the rest
        // succeed.
        assertEquals(7, data.getIntValue("successAttfileBidSize"));
        assertEquals(4, data.getIntValue("errorAttfileBidSize"));
        assertEquals(Collections.singletonList("refresh"), view.getOperations());
        // Seven rows are held by payroll, one per successful file, and the task moves to "B" in
        // both status fields with a push time set.
        assertEquals(7, held());
        assertEquals("B", task().getString("integratestatus"));
        assertEquals("B", task().getString("integratebusstatus"));
        assertNotNull(task().getDate("lastpushtime"));
    }

    @Test
    void checksRefuseEachWithItsOwnMessageAndPushNothing() {
        // The checks run in a fixed order, and each setTask call persists for the next step, so
        // every refusal below is reached only after the earlier conditions have been put right.
        assertEquals(IntegrationKDString.paramNotValidError(), service.dispatch("", "1").getErrMsg());
        assertEquals(IntegrationKDString.taskNotExistError(), service.dispatch("PAT-20240531-9999", "1").getErrMsg());
        setTask("succeedattperson", 0);
        assertEquals(IntegrationKDString.noSucceedAttPersonError(), service.dispatch(VERSION, "1").getErrMsg());
        // Restores succeedattperson to FILES and sets another creator, so the ownership check is
        // the first one to fail.
        setTask("succeedattperson", FILES, "creator", 2_199_023_255_554L);
        assertEquals(IntegrationKDString.pushMySelfIntegrate(VERSION) + "\r\n", service.dispatch(VERSION, "1").getErrMsg());
        setTask("creator", Example.USER_ID);
        // Putting the task id into the service cache marks the task as in progress, which yields
        // pushCom; the empty refresh right after clears that mark.
        IntegrationService.getInstance().refreshCache(Collections.singletonList(TASK_ID));
        assertEquals(IntegrationKDString.pushCom(VERSION) + "\r\n", service.dispatch(VERSION, "1").getErrMsg());
        IntegrationService.getInstance().refreshCache(Collections.emptyList());
        // A push 10 minutes ago with status "B" is refused under the default 30-minute lapse.
        setTask("integratebusstatus", "B", "lastpushtime", new Date(System.currentTimeMillis() - 10 * 60_000L));
        assertEquals(IntegrationKDString.resetPushSplit(VERSION, 30) + "\r\n", service.dispatch(VERSION, "1").getErrMsg());
        // A lapse of 5 minutes lets the same 10-minute-old push pass, here with a null push type;
        // finally removes the property so the later steps use the default again.
        System.setProperty("kd.wtc.wtis.push.lapse", "5");
        try {
            assertTrue(service.dispatch(VERSION, null).isSuccess());
        } finally {
            System.clearProperty("kd.wtc.wtis.push.lapse");
        }
        // Status "C" is refused no matter how long ago the last push was.
        setTask("integratebusstatus", "C");
        assertEquals(IntegrationKDString.pushCom(VERSION) + "\r\n", service.dispatch(VERSION, "1").getErrMsg());

        ListView view = new ListView();
        // The list path shows the refusal only as a notification, opens no form, holds nothing,
        // and leaves every detail at "1".
        PushExample.pushFromList(new PushExample.TaskListPlugin(service, view), "1");
        assertEquals(Collections.singletonList(IntegrationKDString.pushCom(VERSION) + "\r\n"), view.getNotifications());
        assertTrue(view.getShownForms().isEmpty());
        assertEquals(0, held());
        for (int file = 0; file < FILES; file++) {
            assertEquals("1", detail(file).getString("integrstatus"));
        }
    }

    @Test
    void pushTaskFailsFilesByTheRulesOfTheSpecialSet() {
        // Push type 1 with the seeded special set: each failing file gets its own reason on both
        // rows, and the unsealed rows drop to "0".
        service.dispatch(VERSION, "1");
        for (int row = 0; row < 2; row++) {
            assertEquals("9004", dataInfo(DISCARDED, row).getString("abnreason"));
            assertEquals("9000", dataInfo(STOPPED, row).getString("abnreason"));
            assertEquals("9003", dataInfo(ZERO, row).getString("abnreason"));
            assertEquals("9001", dataInfo(UNSEALED, row).getString("abnreason"));
            assertEquals("0", dataInfo(UNSEALED, row).getString("integrstatus"));
            assertEquals("1", dataInfo(0, row).getString("integrstatus"));
        }
        assertEquals("考勤期间2024-05存在未封存数据，请检查。", detail(STOPPED).getString("integrexinfo"));
        for (int file : new int[]{DISCARDED, STOPPED, ZERO, UNSEALED}) {
            assertEquals("0", detail(file).getString("integrstatus"));
            assertEquals(false, detail(file).get("integrdown"));
        }
        assertEquals("1", detail(0).getString("integrstatus"));
        // 11 files - 4 failed = 7 rows held.
        assertEquals(7, held());

        // Without the letters only the discarded file fails.
        Example.setUpHost();
        // Seeding again first undoes the writes of the first push, then the copied rule is set to
        // "B" and saved back on the task.
        PushExample.seed();
        DynamicObject rule = ((DynamicObject) task().get("integrationrule")).copy();
        rule.set("specialset", "B");
        setTask("integrationrule", rule);
        service.dispatch(VERSION, "1");
        // With only the discarded file failing, 11 - 1 = 10 rows are held.
        assertEquals(10, held());
        assertEquals("9004", dataInfo(DISCARDED, 0).getString("abnreason"));
        assertEquals("1", detail(STOPPED).getString("integrstatus"));
    }

    @Test
    void pushTypeTwoFailsEveryoneThenTheTaskIsClosedWithoutPayroll() {
        // Push type 2 fails every file: the rows get 9002, except the discarded file's rows, which
        // keep 9004, and nothing reaches payroll.
        service.dispatch(VERSION, "2");
        assertEquals("9002", dataInfo(0, 0).getString("abnreason"));
        assertEquals("9002", dataInfo(6, 1).getString("abnreason"));
        assertEquals("9004", dataInfo(DISCARDED, 0).getString("abnreason"));
        for (int file = 0; file < FILES; file++) {
            assertEquals("0", detail(file).getString("integrstatus"));
        }
        assertEquals(0, held());
        assertClosed();

        // Only the zero file fails, found after clean files were handled: they fail too.
        Example.setUpHost();
        PushExample.seed();
        DynamicObject rule = ((DynamicObject) task().get("integrationrule")).copy();
        rule.set("specialset", "A");
        setTask("integrationrule", rule);
        // Making the discarded file usable ("0", as in AttFileBaseStatusEnum) leaves ZERO as the
        // only file with a failing condition under special set "A".
        DynamicObject discarded = detail(DISCARDED);
        ((DynamicObject) discarded.get("attfileboid")).set("usablestatus", "0");
        DataStore.update("wtis_payatttaskdetail", discarded);
        service.dispatch(VERSION, "2");
        for (int file = 0; file < FILES; file++) {
            assertEquals(file == ZERO ? "9003" : "9002", dataInfo(file, 0).getString("abnreason"));
        }
        assertEquals(0, held());
        assertClosed();
    }

    @Test
    void payrollRefusingAVersionItHoldsFailsEveryRow() {
        service.dispatch(VERSION, "1");
        // Moving the last push 31 minutes back gets past the default 30-minute lapse, so the
        // second push passes the checks.
        setTask("lastpushtime", new Date(System.currentTimeMillis() - 31 * 60_000L));
        assertTrue(service.dispatch(VERSION, "1").isSuccess());
        for (int file = 0; file < FILES; file++) {
            assertEquals("3", detail(file).getString("integrstatus"));
            for (int row = 0; row < 2; row++) {
                // Passing validation is not enough: on the second push of a version payroll
                // already holds, every row ends at "3" with reason 6014 and every detail at "3".
                assertEquals(Arrays.asList("3", "6014"), Arrays.asList(dataInfo(file, row).getString("integrstatus"),
                        dataInfo(file, row).getString("abnreason")));
            }
        }
        assertClosed();
    }

    private void assertClosed() {
        DynamicObject task = task();
        // Comparing one list of four values reports all of them together when any one differs:
        // status "C", business status "D", 0 succeeded and FILES failed.
        assertEquals(Arrays.asList("C", "D", 0, FILES), Arrays.asList(task.getString("integratestatus"),
                task.getString("integratebusstatus"), task.getInt("insuccessnum"), task.getInt("infailnum")));
    }

    private static int held() {
        // Counts the payroll held rows for VERSION, that is, how many files reached payroll.
        return DataStore.query(PayrollAttIntegrationService.HELD, new QFilter("version", "=", VERSION)).size();
    }

    private static DynamicObject task() {
        return DataStore.get("wtis_payatttask", TASK_ID);
    }

    private static void setTask(Object... properties) {
        DynamicObject task = task();
        // Takes name and value pairs, so it needs an even number of arguments; the task is
        // reloaded and saved on every call.
        for (int i = 0; i < properties.length; i += 2) {
            task.set((String) properties[i], properties[i + 1]);
        }
        DataStore.update("wtis_payatttask", task);
    }

    private static DynamicObject detail(int file) {
        // Looks up a detail by the id PushExample derives from the file index, so every read
        // returns the stored state.
        return DataStore.get("wtis_payatttaskdetail", detailId(file));
    }

    private static DynamicObject dataInfo(int file, int row) {
        return DataStore.get("wtis_payattdatainfo", dataInfoId(file, row));
    }
}
