/*
 * Seeds an admin-org tree, one period, one rule and six versions of five attendance files, then
 * runs GenTaskGenerator two ways. First, ScheduleServiceHelper.dispatch runs it with a JobInfo
 * whose parameters are all strings, as the scheduler stores them, and the saved tasks and details
 * are printed. Second, execute is called directly with AttSumTaskReq objects that vary the period,
 * the rule and the file list, and each response is printed. The public ids and helpers let other
 * code build the same data and compare results against it.
 */
package kd.wtc.wtis.example;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.JobInfo;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.sdk.wtc.wtis.business.task.AttSumTaskReq;
import kd.wtc.wtis.business.timingtask.gen.GenTaskGenerator;
import kd.wtc.wtis.business.timingtask.gen.GenTaskRespImpl;

/**
 * <p>The generate job: the scheduler runs GenTaskGenerator with its saved text parameters, and a
 * caller hands it an AttSumTaskReq. Orgs in a tree (root > dept > team, and another org), file
 * versions of five persons, a period of May 2024 and a rule.</p>
 */
public class GenerateExample {

    /**
     * TEAM_ORG sits under DEPT_ORG, which sits under ROOT_ORG. OTHER_ORG has no parent, so it lies
     * outside ROOT_ORG's tree.
     */
    public static final long ROOT_ORG = 1_700_000_000_001L;
    public static final long DEPT_ORG = 1_700_000_000_002L;
    public static final long TEAM_ORG = 1_700_000_000_003L;
    public static final long OTHER_ORG = 1_700_000_000_004L;
    public static final long PERIOD_ID = 1_700_000_000_101L;
    public static final long RULE_ID = 1_700_000_000_201L;
    /**
     * File ids (boid): one per person (person id = file id + 100).
     */
    public static final long FILE_TWO_VERSIONS = 1_700_000_001_001L;
    /**
     * This file's only version is in TEAM_ORG, two levels below ROOT_ORG, which is the one org
     * named in the schedule parameters.
     */
    public static final long FILE_IN_TEAM = 1_700_000_001_002L;
    /**
     * This file's only version begins after the seeded period ends.
     */
    public static final long FILE_OUTSIDE_PERIOD = 1_700_000_001_003L;
    /**
     * This file is named in EXCLUDE_FILE_LIST although its org lies under ROOT_ORG.
     */
    public static final long FILE_EXCLUDED = 1_700_000_001_004L;
    /**
     * This file is in OTHER_ORG, outside ROOT_ORG's tree. It is named by id in "personentity" and
     * in every request built here.
     */
    public static final long FILE_BY_ID = 1_700_000_001_005L;
    /**
     * The later version of FILE_TWO_VERSIONS: the one the task keeps.
     */
    public static final long LATEST_VERSION = 1_700_000_002_012L;

    public static void run() {
        Example.setUpHost();
        seed();
        JobInfo jobInfo = new JobInfo();
        // The job id is the text of a long, as the scheduler keeps it.
        jobInfo.setId("1700000000901");
        jobInfo.setTaskClassname(GenTaskGenerator.class.getName());
        jobInfo.setParams(scheduleParams());
        System.out.println("Scheduler runs " + jobInfo.getTaskClassname() + " with " + jobInfo.getParams());
        // Dispatch runs the class named in the job with its parameters. The tasks and details
        // printed next are whatever that run saved.
        ScheduleServiceHelper.dispatch(jobInfo);
        DataStore.query("wtis_payatttask").forEach(task -> System.out.println("Task: " + task));
        DataStore.query("wtis_payatttaskdetail").forEach(detail -> System.out.println("Detail: " + detail));

        System.out.println("Through the SDK:");
        // The cast is what gives access to getTaskId. It throws ClassCastException if execute
        // returns another response type.
        GenTaskRespImpl resp = (GenTaskRespImpl) new GenTaskGenerator().execute(request(PERIOD_ID, RULE_ID));
        System.out.println("  files by id: " + resp + ", detail " + details(resp.getTaskId()));
        // A request with a null period id.
        System.out.println("  no period: " + new GenTaskGenerator().execute(request(null, RULE_ID)));
        // A rule id that seed never saves.
        System.out.println("  unknown rule: " + new GenTaskGenerator().execute(request(PERIOD_ID, 1_700_000_000_299L)));
        AttSumTaskReq noFiles = request(PERIOD_ID, RULE_ID);
        // The file list is replaced by the one file whose version begins after the period.
        noFiles.setAttFileBoIds(Arrays.asList(FILE_OUTSIDE_PERIOD));
        System.out.println("  no files: " + new GenTaskGenerator().execute(noFiles));
    }

    /**
     * The parameters as the scheduler keeps them: text.
     */
    public static Map<String, Object> scheduleParams() {
        // The period and rule are JSON object texts with a quoted id. orgid holds an unquoted
        // number. The lists are JSON array texts, so ADMIN_ORG_ID_LIST becomes "[1700000000001]".
        Map<String, Object> params = new HashMap<>();
        params.put("attperiodId", "{\"id\":\"" + PERIOD_ID + "\",\"name\":\"2024-05\"}");
        params.put("attgenerateruleId", "{\"id\":\"" + RULE_ID + "\"}");
        params.put("orgid", "{\"id\":" + Example.ORG_ID + "}");
        params.put("ADMIN_ORG_ID_LIST", "[" + ROOT_ORG + "]");
        params.put("EXCLUDE_FILE_LIST", "[" + FILE_EXCLUDED + "]");
        params.put("personentity", "[" + FILE_BY_ID + "]");
        return params;
    }

    /**
     * A request for the file named by id.
     */
    public static AttSumTaskReq request(Long periodId, Long ruleId) {
        // Org is always Example.ORG_ID and the file list always holds FILE_BY_ID. A caller may
        // replace the list afterwards, as the no-files case does.
        AttSumTaskReq req = new AttSumTaskReq();
        req.setAttPeriodId(periodId);
        req.setGenRuleId(ruleId);
        req.setOrg(Example.ORG_ID);
        req.setAttFileBoIds(Arrays.asList(FILE_BY_ID));
        return req;
    }

    public static void seed() {
        org(ROOT_ORG, null);
        org(DEPT_ORG, ROOT_ORG);
        org(TEAM_ORG, DEPT_ORG);
        org(OTHER_ORG, null);
        DynamicObject period = new DynamicObject("wtp_attperiodentry");
        period.set("id", PERIOD_ID);
        // The period spans one whole month, from its first day to its last.
        period.set("begindate", date("2024-05-01"));
        period.set("enddate", date("2024-05-31"));
        DataStore.save("wtp_attperiodentry", period);
        DynamicObject rule = new DynamicObject("wtis_integrationrule");
        rule.set("id", RULE_ID);
        rule.set("name", "Monthly summary");
        DataStore.save("wtis_integrationrule", rule);
        // The first version ends the day before the second begins, so the two never overlap and
        // both fall inside the period. The later version has no end date.
        version(1_700_000_002_011L, FILE_TWO_VERSIONS, DEPT_ORG, "2024-01-01", "2024-05-14");
        version(LATEST_VERSION, FILE_TWO_VERSIONS, DEPT_ORG, "2024-05-15", null);
        version(1_700_000_002_021L, FILE_IN_TEAM, TEAM_ORG, "2024-01-01", null);
        version(1_700_000_002_031L, FILE_OUTSIDE_PERIOD, ROOT_ORG, "2024-07-01", null);
        version(1_700_000_002_041L, FILE_EXCLUDED, DEPT_ORG, "2024-01-01", null);
        version(1_700_000_002_051L, FILE_BY_ID, OTHER_ORG, "2024-01-01", null);
    }

    private static void org(long id, Long parent) {
        DynamicObject org = new DynamicObject("haos_adminorg");
        org.set("id", id);
        // A null parent marks a root org.
        org.set("parent", parent);
        DataStore.save("haos_adminorg", org);
    }

    /**
     * A normal, usable version of a file.
     */
    public static void version(long id, long boid, long adminOrg, String bsed, String bsled) {
        // The person id is derived as boid + 100, so FILE_BY_ID 1_700_000_001_005 gets person
        // 1_700_000_001_105. Org, tag and usable status are the same for every version.
        DynamicObject version = new DynamicObject("wtp_attfilebase");
        version.set("id", id);
        version.set("boid", boid);
        version.set("attperson", boid + 100);
        version.set("adminorg", adminOrg);
        version.set("org", Example.ORG_ID);
        version.set("atttag", "1");
        version.set("usablestatus", "0");
        // A null date text is saved as null, which leaves that end of the version open.
        version.set("bsed", bsed == null ? null : date(bsed));
        version.set("bsled", bsled == null ? null : date(bsled));
        DataStore.save("wtp_attfilebase", version);
    }

    public static Date date(String text) {
        // Parses the text as a local date and takes midnight in the system default zone. The
        // instant therefore depends on that zone.
        return Date.from(LocalDate.parse(text).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    /**
     * The detail rows of a task.
     */
    public static List<DynamicObject> details(long taskId) {
        // Rows are filtered on the detail's "taskid" field.
        return DataStore.query("wtis_payatttaskdetail", new QFilter("taskid", "=", taskId));
    }
}
