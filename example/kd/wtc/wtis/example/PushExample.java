/*
 * Seeds a generated task with eleven files, each having a detail row and two data-info rows, plus
 * its rule, period, settle record and one attendance-state row. It then pushes the task through
 * AttDataPushServiceImpl the way the task list does. TaskListPlugin binds the service to a
 * ListView and routes closed-form callbacks to service.closeBack, so answering a shown form
 * continues the push. pushFromList answers the storage confirm and then the push-scope confirm,
 * each only when it is the last shown form. The task counters, each detail's status and the
 * payroll-held count are printed, and the same push is repeated.
 */
package kd.wtc.wtis.example;

import java.math.BigDecimal;
import java.util.Date;
import java.util.GregorianCalendar;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListView;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.remote.PayrollAttIntegrationService;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtis.business.attdata.impl.AttDataPushServiceImpl;
import kd.wtc.wtis.business.attdata.service.IAttDataPushService;

/**
 * <p>The push job: a user selects a generated task in the task list and pushes its attendance data
 * to payroll: the storage confirm, the push-scope confirm, the push task and its result form.</p>
 */
public class PushExample {

    public static final long TASK_ID = 1_700_000_000_001L;
    public static final String VERSION = "PAT-20240531-0001";
    public static final long RULE_ID = 1_700_000_000_002L;
    public static final long PERIOD_ID = 1_700_000_000_003L;
    public static final long SETTLE_ID = 1_700_000_000_004L;

    /**
     * Files 0..6 push cleanly; the four after them each fail a rule.
     */
    public static final int FILES = 11;
    /**
     * These are the indexes of the four files seed sets apart. DISCARDED has usable status "-1",
     * and STOPPED has a state row whose storageto lies before the period end. ZERO has zero
     * values, and UNSEALED is sealed a day after the settle storage date.
     */
    public static final int DISCARDED = 7;
    public static final int STOPPED = 8;
    public static final int ZERO = 9;
    public static final int UNSEALED = 10;

    public static final Date PERIOD_END = date(2024, 5, 31, 0);
    /**
     * SEALED is the settle record's storage date and the seal time of every file except UNSEALED.
     */
    public static final Date SEALED = date(2024, 6, 3, 10);

    /**
     * The calling module's form plug-in: a shown form's answer goes back to the service.
     */
    public static class TaskListPlugin extends AbstractFormPlugin {

        private final IAttDataPushService service;

        public TaskListPlugin(IAttDataPushService service, IFormView view) {
            this.service = service;
            // Setting the view here is what lets pushFromList read the ListView back through
            // getView.
            setView(view);
        }

        public IAttDataPushService getService() {
            return service;
        }

        @Override
        public void closedCallBack(ClosedCallBackEvent event) {
            // The plug-in passes itself, so the service can reach the same view and service when a
            // form closes.
            service.closeBack(this, event);
        }
    }

    public static void run() {
        Example.setUpHost();
        seed();
        TaskListPlugin plugin = new TaskListPlugin(WTCAppContextHelper.getBean(AttDataPushServiceImpl.class), new ListView());
        pushFromList(plugin, "1");
        printTask();
        for (DynamicObject detail : DataStore.query("wtis_payatttaskdetail", new QFilter("taskid", "=", TASK_ID))) {
            System.out.println("detail of file " + detail.getLong("attfileboid") + ": integrstatus "
                    + detail.getString("integrstatus") + " " + detail.getString("integrexinfo"));
        }
        System.out.println("payroll holds " + DataStore.query(PayrollAttIntegrationService.HELD,
                new QFilter("version", "=", VERSION)).size() + " files of " + VERSION);
        System.out.println("pushed again at once:");
        // Nothing is reseeded, so this push starts from the statuses the first push left.
        pushFromList(plugin, "1");
    }

    /**
     * The host's part of the list path: the user selects the task and pushes it, answers the
     * storage confirm (when shown) with "success" and the push-scope confirm with the push type.
     */
    public static void pushFromList(TaskListPlugin plugin, String pushType) {
        // The cast holds only when the plug-in was built with a ListView.
        ListView view = (ListView) plugin.getView();
        view.select(TASK_ID);
        // The task is loaded fresh from the store. The third argument is null.
        plugin.getService().dispatch(plugin, new DynamicObject[]{DataStore.get("wtis_payatttask", TASK_ID)}, null);
        // The form id is checked before answering. If the storage confirm was not shown, this step
        // is skipped. The second check is a separate if because answering the storage confirm can
        // leave the push confirm as the last shown form.
        if (view.getLastShownForm() != null && "wtis_storageconfirm".equals(view.getLastShownForm().getFormId())) {
            view.answerLastForm("success");
        }
        if (view.getLastShownForm() != null && "wtis_pushconfirm".equals(view.getLastShownForm().getFormId())) {
            view.answerLastForm(pushType);
        }
    }

    public static void printTask() {
        DynamicObject task = DataStore.get("wtis_payatttask", TASK_ID);
        System.out.println("task " + VERSION + ": integratestatus " + task.getString("integratestatus")
                + ", integratebusstatus " + task.getString("integratebusstatus") + ", insuccessnum "
                + task.getInt("insuccessnum") + ", infailnum " + task.getInt("infailnum"));
    }

    public static long fileId(int file) {
        // Ids are offsets from fixed bases, so fileId(3) is 1_700_000_100_004.
        return 1_700_000_100_001L + file;
    }

    public static long detailId(int file) {
        return 1_700_000_200_001L + file;
    }

    /**
     * Each file has two data-info rows, row 0 and row 1.
     */
    public static long dataInfoId(int file, int row) {
        // Because row is 0 or 1, each file gets two ids of its own: file 3, row 1 gives
        // 1_700_000_300_008.
        return 1_700_000_300_001L + 2L * file + row;
    }

    /**
     * A generated task of the current user with its rule (special set "A,C,D"), a period, a
     * settle record, and per file a detail row and two data-info rows.
     */
    public static void seed() {
        DataStore.save("wtp_attperiodentry", row("wtp_attperiodentry", "id", PERIOD_ID, "name", "2024-05"));
        DataStore.save("wtte_settleinfo", row("wtte_settleinfo", "id", SETTLE_ID, "busstatus", "1", "storagedate", SEALED));
        DataStore.save("wtp_attstateinfo", row("wtp_attstateinfo", "attfileboid", fileId(STOPPED), "storageto", date(2024, 5, 20, 0)));
        DynamicObject rule = row("wtis_integrationrule", "id", RULE_ID, "specialset", "A,C,D", "datasource", "A");
        // succeedattperson is set to FILES, and both statuses start at "A".
        DataStore.save("wtis_payatttask", row("wtis_payatttask", "id", TASK_ID, "version", VERSION, "creator", Example.USER_ID,
                "org", Example.ORG_ID, "succeedattperson", FILES, "integratebusstatus", "A", "integratestatus", "A",
                "integrationrule", rule));
        for (int file = 0; file < FILES; file++) {
            // The file row is not saved on its own; it is stored inside the detail. Only DISCARDED
            // gets "-1".
            DynamicObject attFile = row("wtp_attfilebase", "id", fileId(file), "usablestatus", file == DISCARDED ? "-1" : "0");
            DataStore.save("wtis_payatttaskdetail", row("wtis_payatttaskdetail", "id", detailId(file), "taskid", TASK_ID,
                    "generstatus", "1", "attfileboid", attFile, "integrstatus", "1"));
            for (int each = 0; each < 2; each++) {
                // Value is 8.5 × (row + 1), so row 0 holds 8.5 and row 1 holds 17.0. ZERO has 0 in
                // both rows.
                DataStore.save("wtis_payattdatainfo", row("wtis_payattdatainfo", "id", dataInfoId(file, each), "number", VERSION,
                        "attfilebase", fileId(file), "taskdetail", detailId(file),
                        "value", file == ZERO ? BigDecimal.ZERO : new BigDecimal("8.5").multiply(BigDecimal.valueOf(each + 1L)),
                        "perperiodenddate", PERIOD_END, "attperiodentry", PERIOD_ID, "settleinfo", SETTLE_ID,
                        "sealopertime", file == UNSEALED ? date(2024, 6, 4, 9) : SEALED,
                        "generstatus", "1", "integrstatus", "1"));
            }
        }
    }

    private static DynamicObject row(String entity, Object... properties) {
        DynamicObject row = new DynamicObject(entity);
        // Properties alternate names and values. The row is only built here; callers decide
        // whether to save it.
        for (int i = 0; i < properties.length; i += 2) {
            row.set((String) properties[i], properties[i + 1]);
        }
        return row;
    }

    private static Date date(int year, int month, int day, int hour) {
        // GregorianCalendar months are zero-based, so month 5 is passed as 4, which is May.
        // Minutes are 0, and the zone is the system default.
        return new GregorianCalendar(year, month - 1, day, hour, 0).getTime();
    }
}
