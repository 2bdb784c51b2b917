package kd.wtc.wtis.business.punchcarddata;

import static kd.wtc.wtis.example.PunchcardExample.LI;
import static kd.wtc.wtis.example.PunchcardExample.PUNCH_CARD;
import static kd.wtc.wtis.example.PunchcardExample.WANG;
import static kd.wtc.wtis.example.PunchcardExample.ZHANG;
import static kd.wtc.wtis.example.PunchcardExample.record;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.DataStore;
import kd.bos.schedule.api.JobInfo;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.bos.yzj.server.YzjServer;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtis.common.kdstring.PunchCardKDString;
import kd.wtc.wtis.example.Example;
import kd.wtc.wtis.example.PunchcardExample;

class PunchCardJobTest {

    private static final String PAGE_SIZE = "kd.wtc.wtbs.yzj.pull.max.size";
    private static final String GROUP_SIZE = "kd.wtc.wtbs.yzj.pull.max.openid.size";

    private final LocalDate today = LocalDate.now();
    private final LocalDate yesterday = today.minusDays(1);
    private YzjServer server;

    @BeforeEach
    void setUp() throws IOException {
        Example.setUpHost();
        PunchcardExample.seed();
        server = new YzjServer(PunchcardExample.EID, PunchcardExample.SECRET);
        System.setProperty(PAGE_SIZE, "2");
    }

    @AfterEach
    void tearDown() {
        System.clearProperty(PAGE_SIZE);
        System.clearProperty(GROUP_SIZE);
        server.stop();
    }

    @Test
    void pullsRecordsPageByPageAndProcessesEachBatchOnThePool() throws Exception {
        record(server, "clk-1", ZHANG, yesterday, 8, 58);
        record(server, "clk-2", LI, yesterday, 9, 1);
        record(server, "clk-3", WANG, yesterday, 8, 30);
        String longPlace = String.join("", Collections.nCopies(25, "0123456789"));
        server.addRecord("clk-4", "openid-" + ZHANG, today.toString(), System.currentTimeMillis(), longPlace);

        List<DynamicObject> rows = run(yesterday.toString(), today.toString());
        assertEquals(set("clk-1", "clk-2", "clk-4"), dataIds(rows));
        DynamicObject first = rows.get(0);
        assertEquals("WTC-0001", first.getString("number"));
        assertEquals("C-8001", first.getString("card"));
        assertEquals(yesterday.toString(), WTCDateUtils.date2Str(first.getDate("punchcarddate"), "yyyy-MM-dd"));
        assertEquals("08:58:00", first.getString("punchcardtime"));
        assertEquals("Shenzhen Software Park, Building 1", first.getString("place"));
        assertEquals("1010_S", first.getString("equipnumber"));
        assertEquals("clk-1", first.getString("dataid"));
        assertEquals("C-8002", rows.get(1).getString("card"));
        assertEquals(200, rows.get(2).getString("place").length());
        // one batch per page: clk-1, clk-2 on the first; clk-4 on the second
        assertEquals(first.getString("batchnumber"), rows.get(1).getString("batchnumber"));
        assertNotEquals(first.getString("batchnumber"), rows.get(2).getString("batchnumber"));
        assertTrue(rows.stream().allMatch(row -> "1".equals(row.getString("status")) && row.getInt("times") == 1));

        List<DynamicObject> again = run(yesterday.toString(), today.toString());
        assertEquals(3, again.size());
        assertTrue(again.stream().allMatch(row -> row.getInt("times") == 1));
    }

    @Test
    void datelessRunPullsYesterdayAndTodayUntilTodayFinished() throws Exception {
        record(server, "clk-1", ZHANG, yesterday, 8, 58);
        record(server, "clk-2", ZHANG, today, 8, 55);
        // a run ending yesterday, and a failed pull, leave no day marker
        assertEquals(set("clk-1"), dataIds(run(yesterday.toString(), yesterday.toString())));
        record(server, "clk-3", LI, yesterday, 18, 0);
        server.failNext(YzjServer.CLOCK_IN_PATH, 1);
        assertEquals(set("clk-1"), dataIds(run(yesterday.toString(), today.toString())));
        assertEquals(set("clk-1", "clk-2", "clk-3"), dataIds(run(null, null)));
        record(server, "clk-4", LI, yesterday, 18, 30);
        record(server, "clk-5", LI, today, 9, 0);
        assertEquals(set("clk-1", "clk-2", "clk-3", "clk-5"), dataIds(run(null, null)));
    }

    @Test
    void expiredTokenIsRefreshedAndAFailingPageEndsItsGroupOnly() throws Exception {
        String day = today.toString();
        record(server, "clk-1", ZHANG, today, 8, 58);
        run(day, day);
        server.expireTokens();
        record(server, "clk-2", LI, today, 9, 1);
        record(server, "clk-3", LI, today, 12, 0);
        // after the refresh the pull goes on to the second page
        assertEquals(set("clk-1", "clk-2", "clk-3"), dataIds(run(day, day)));

        System.setProperty(GROUP_SIZE, "1");
        record(server, "clk-4", ZHANG, today, 18, 0);
        record(server, "clk-5", LI, today, 18, 5);
        server.failNext(YzjServer.CLOCK_IN_PATH, 1);
        assertEquals(set("clk-1", "clk-2", "clk-3", "clk-5"), dataIds(run(day, day)));
    }

    @Test
    void refusesBadParametersAndTokenRefusals() throws Exception {
        String day = today.toString();
        record(server, "clk-1", ZHANG, today, 8, 58);
        assertRefused(PunchCardKDString.dateErrTips(), job(day, null));
        assertRefused(PunchCardKDString.dateFormatErrTips(), job("2024/05/01", day));
        assertRefused(PunchCardKDString.dateRangeErrTips(), job(day, yesterday.toString()));
        assertRefused(PunchCardKDString.dateRangeMaxErrTips(5), job(today.minusDays(6).toString(), day));
        JobInfo noEid = job(day, day);
        noEid.getParams().remove("eid");
        assertRefused(PunchCardKDString.getEidErrTips(), noEid);
        JobInfo noUrl = job(day, day);
        noUrl.getParams().remove("url");
        assertRefused(PunchCardKDString.getUrlPrefixErrTips(), noUrl);
        JobInfo noSecret = job(day, day);
        noSecret.getParams().remove("secret");
        assertRefused(PunchCardKDString.getAttSecretErrTips(), noSecret);

        String tokenUrl = server.getUrl() + YzjServer.TOKEN_PATH;
        JobInfo wrongSecret = job(day, day);
        wrongSecret.getParams().put("secret", "wrong");
        assertRefused(PunchCardKDString.postRequestTips(tokenUrl, "eid or secret is wrong"), wrongSecret);
        server.failNext(YzjServer.TOKEN_PATH, 1);
        assertRefused(PunchCardKDString.getUrlTips(tokenUrl), job(day, day));
        assertTrue(DataStore.query(PUNCH_CARD).isEmpty());

        // a span of exactly the limit passes
        assertEquals(set("clk-1"), dataIds(run(today.minusDays(5).toString(), day)));
    }

    @Test
    void equipmentListAnswersEnabledDevicesAndProcessingFailsOthers() {
        device("2020_X", "0");
        device("3030_Y", "1");
        assertEquals(set("1010_S", "3030_Y"),
                PunchCardEquipmentHelper.getEquipmentList(set("1010_S", "2020_X", "3030_Y", "4040_Z")).keySet());
        assertTrue(PunchCardEquipmentHelper.getEquipmentList(set("9999_Q")).isEmpty());

        DynamicObject known = new DynamicObject(PUNCH_CARD);
        known.set("equipnumber", "1010_S");
        known.set("times", 1);
        DynamicObject disabled = new DynamicObject(PUNCH_CARD);
        disabled.set("equipnumber", "2020_X");
        disabled.set("times", 0);
        PunchCardDataService.dealWithData(new DynamicObject[]{known, disabled});
        List<DynamicObject> rows = DataStore.query(PUNCH_CARD);
        assertEquals("1", rows.get(0).getString("status"));
        assertEquals(2, rows.get(0).getInt("times"));
        assertEquals("2", rows.get(1).getString("status"));
        assertEquals(1, rows.get(1).getInt("times"));
    }

    private JobInfo job(String start, String end) {
        return PunchcardExample.jobInfo(server, start, end);
    }

    private List<DynamicObject> run(String start, String end) throws InterruptedException {
        ScheduleServiceHelper.dispatch(job(start, end));
        return PunchcardExample.awaitProcessed();
    }

    private static void assertRefused(String message, JobInfo jobInfo) {
        assertEquals(message, assertThrows(KDBizException.class, () -> ScheduleServiceHelper.dispatch(jobInfo)).getMessage());
    }

    private static void device(String number, String enable) {
        DynamicObject device = new DynamicObject("wtpm_punchcardequip");
        device.set("number", number);
        device.set("enable", enable);
        DataStore.save("wtpm_punchcardequip", device);
    }

    private static Set<String> dataIds(List<DynamicObject> rows) {
        return rows.stream().map(row -> row.getString("dataid")).collect(Collectors.toSet());
    }

    private static Set<String> set(String... values) {
        return new HashSet<>(Arrays.asList(values));
    }
}
