/*
 * Seeds three users of one company, attendance files and cards for two of them, and one enabled
 * device. It starts a YzjServer holding five clock-in records and dispatches SyncYzjPunchCardTask
 * twice through the scheduler: the first job names yesterday and today, the second passes no
 * dates. The pull page size is lowered through a system property for the run. After each dispatch,
 * awaitProcessed polls the punch-card rows until none has status "0" or five seconds pass. The
 * finally block clears the property and stops the server even when a step throws.
 */
package kd.wtc.wtis.example;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.schedule.api.JobInfo;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.bos.yzj.server.YzjServer;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtis.business.punchcarddata.sync.SyncYzjPunchCardTask;

/**
 * <p>The punch-card pull: the scheduler runs {@link SyncYzjPunchCardTask} against the Yzj stand-in
 * server; the records are saved to "wtis_punchcarddata" per page and processed on the sync pool.</p>
 */
public class PunchcardExample {

    /**
     * EID is sent as a job parameter and is also parsed with Long.valueOf for each user's eid, so
     * it must stay all digits. SECRET is given to both the server and the job.
     */
    public static final String EID = "17826354";
    public static final String SECRET = "att-secret-7f3a";
    public static final String PUNCH_CARD = "wtis_punchcarddata";

    /**
     * User ids. The third user gets a person but no attendance file or card.
     */
    public static final long ZHANG = 2_199_023_256_001L;
    public static final long LI = 2_199_023_256_002L;
    public static final long WANG = 2_199_023_256_003L;

    public static void run() throws Exception {
        Example.setUpHost();
        seed();
        YzjServer server = new YzjServer(EID, SECRET);
        // The page size is set to "2" so the records span more than one pull page.
        System.setProperty("kd.wtc.wtbs.yzj.pull.max.size", "2");
        try {
            LocalDate today = LocalDate.now();
            LocalDate yesterday = today.minusDays(1);
            // Four records fall on yesterday and one on today, so the first job's range covers all
            // five.
            record(server, "clk-1001", ZHANG, yesterday, 8, 58);
            record(server, "clk-1002", ZHANG, yesterday, 18, 5);
            record(server, "clk-1003", LI, yesterday, 9, 1);
            record(server, "clk-1004", WANG, yesterday, 8, 30);
            record(server, "clk-1005", ZHANG, today, 8, 55);
            ScheduleServiceHelper.dispatch(jobInfo(server, yesterday.toString(), today.toString()));
            // The rows printed come back after processing, or after the wait times out.
            List<DynamicObject> rows = awaitProcessed();
            System.out.println("first run " + yesterday + ".." + today + ": rows " + rows.size() + " (Wang has no attendance file)");
            for (DynamicObject row : rows) {
                System.out.println(row.getString("number") + " card " + row.getString("card") + " "
                        + WTCDateUtils.date2Str(row.getDate("punchcarddate"), "yyyy-MM-dd") + " " + row.getString("punchcardtime")
                        + " at " + row.getString("place") + ", equipment " + row.getString("equipnumber")
                        + ", data " + row.getString("dataid") + ", batch " + row.getString("batchnumber")
                        + ", status " + row.getString("status") + ", times " + row.getInt("times"));
            }
            // Null dates leave the range to the task.
            ScheduleServiceHelper.dispatch(jobInfo(server, null, null));
            System.out.println("second run (no dates, today alone): rows " + awaitProcessed().size());
        } finally {
            System.clearProperty("kd.wtc.wtbs.yzj.pull.max.size");
            server.stop();
        }
    }

    /**
     * Users of the company with open ids; Zhang and Li have persons with attendance files and
     * cards, Wang a person with no attendance file; the enabled Yzj device.
     */
    public static void seed() {
        // These bounds are wide enough that the files and cards cover any run date.
        Date from = WTCDateUtils.str2Date("2000-01-01", "yyyy-MM-dd");
        Date to = WTCDateUtils.str2Date("9999-12-31", "yyyy-MM-dd");
        long[] users = {ZHANG, LI, WANG};
        for (int i = 0; i < users.length; i++) {
            // The person id is derived as base + index, so the second user at index 1 gets
            // 1_700_000_000_102. The boid, the file id, "WTC-0002" and "C-8002" follow the same
            // index.
            long person = 1_700_000_000_101L + i;
            DynamicObject user = new DynamicObject("bos_user");
            user.set("id", users[i]);
            user.set("eid", Long.valueOf(EID));
            user.set("useropenid", "openid-" + users[i]);
            DataStore.save("bos_user", user);
            DynamicObject relation = new DynamicObject("hrpi_user");
            relation.set("user", users[i]);
            relation.set("person", person);
            DataStore.save("hrpi_user", relation);
            // The user and hrpi_user rows are already saved before this point. Only the file and
            // card are skipped for this user.
            if (users[i] == WANG) {
                continue;
            }
            long boid = 1_700_000_000_201L + i;
            DynamicObject file = new DynamicObject("wtp_attfilebase");
            file.set("id", 1_700_000_000_301L + i);
            file.set("boid", boid);
            file.set("attperson", person);
            file.set("personnum", "WTC-000" + (i + 1));
            file.set("atttag", "1");
            file.set("usablestatus", "0");
            file.set("startdate", from);
            file.set("enddate", to);
            DataStore.save("wtp_attfilebase", file);
            DynamicObject card = new DynamicObject("wtp_attfilecard");
            card.set("attfileboid", boid);
            card.set("card", "C-800" + (i + 1));
            card.set("bsed", from);
            card.set("bsled", to);
            DataStore.save("wtp_attfilecard", card);
        }
        DynamicObject device = new DynamicObject("wtpm_punchcardequip");
        device.set("number", "1010_S");
        device.set("enable", "1");
        DataStore.save("wtpm_punchcardequip", device);
    }

    /**
     * A clock-in of the user at the given hour and minute of the work day.
     */
    public static void record(YzjServer server, String clockId, long user, LocalDate day, int hour, int minute) {
        // The clock-in time is local time in the system default zone, as epoch milliseconds.
        long time = day.atTime(hour, minute).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // The open id must equal the "openid-" + user saved in seed. The place ends in user % 10,
        // so 2_199_023_256_001 gives Building 1.
        server.addRecord(clockId, "openid-" + user, day.toString(), time, "Shenzhen Software Park, Building " + (user % 10));
    }

    /**
     * The scheduled job with the company, the server and the secret; dates "yyyy-MM-dd" or null.
     */
    public static JobInfo jobInfo(YzjServer server, String startDate, String endDate) {
        Map<String, Object> params = new HashMap<>(8);
        params.put("eid", EID);
        params.put("url", server.getUrl());
        params.put("secret", SECRET);
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        JobInfo jobInfo = new JobInfo();
        // A new id for each call keeps the two dispatched jobs apart.
        jobInfo.setId(String.valueOf(DataStore.newId()));
        jobInfo.setName("SyncYzjPunchCardTask");
        jobInfo.setTaskClassname(SyncYzjPunchCardTask.class.getName());
        jobInfo.setParams(params);
        return jobInfo;
    }

    /**
     * The punch-card rows once the pool processed every batch (at most 5 s).
     */
    public static List<DynamicObject> awaitProcessed() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        List<DynamicObject> rows = DataStore.query(PUNCH_CARD);
        // The loop returns at once when no row exists yet, since anyMatch over an empty list is
        // false. Otherwise it re-queries every 20 ms until no row has status "0" or the 5 s
        // deadline passes.
        while (rows.stream().anyMatch(row -> "0".equals(row.getString("status"))) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            rows = DataStore.query(PUNCH_CARD);
        }
        return rows;
    }
}
