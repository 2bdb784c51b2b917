package kd.wtc.wtis.business.timingtask.gen;

import static kd.wtc.wtis.example.GenerateExample.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import com.google.common.collect.ImmutableSet;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.orm.DataStore;
import kd.bos.schedule.api.JobInfo;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.sdk.wtc.wtis.business.task.AttSumTaskReq;
import kd.wtc.wtbs.common.lang.WTCException;
import kd.wtc.wtis.example.Example;
import kd.wtc.wtis.example.GenerateExample;

class GenerateJobTest {

    @BeforeEach
    void setUp() {
        Example.setUpHost();
        GenerateExample.seed();
    }

    private static void dispatch(Map<String, Object> params) {
        JobInfo jobInfo = new JobInfo();
        jobInfo.setTaskClassname(GenTaskGenerator.class.getName());
        jobInfo.setParams(params);
        ScheduleServiceHelper.dispatch(jobInfo);
    }

    private static void assertCode(String code, Object resp) {
        assertTrue(resp.toString().contains("status=false, errorCode='" + code + "'"), resp.toString());
    }

    @Test
    void scheduledJobCreatesTaskWithLatestVersionOfEachFile() {
        dispatch(scheduleParams());

        List<DynamicObject> tasks = DataStore.query("wtis_payatttask");
        assertEquals(1, tasks.size());
        DynamicObject task = tasks.get(0);
        assertEquals(PERIOD_ID, task.getLong("attperiodentry"));
        assertEquals(RULE_ID, task.getLong("integrationrule"));
        assertEquals("A", task.getString("status"));
        assertEquals(Example.ORG_ID, task.getLong("org"));
        assertEquals("A", task.getString("integratestatus"));
        assertEquals("B", task.getString("genstatus"));
        assertTrue(task.getString("version").startsWith("WTIS_PAYATTTASK-"));
        assertEquals(3, task.getInt("totalopnum"));
        // the team's file (two levels below), the later version, the file named by id; not the
        // file outside the period nor the excluded one
        Set<Long> versions = details(task.getLong("id")).stream().map(d -> d.getLong("attfilevid")).collect(Collectors.toSet());
        assertEquals(ImmutableSet.of(1_700_000_002_021L, LATEST_VERSION, 1_700_000_002_051L), versions);
    }

    @Test
    void requestGivesTaskIdOrErrorCode() {
        GenTaskRespImpl resp = (GenTaskRespImpl) new GenTaskGenerator().execute(request(PERIOD_ID, RULE_ID));
        assertTrue(resp.isSuccess());
        assertEquals(1, details(resp.getTaskId()).size());
        assertNotNull(DataStore.get("wtis_payatttask", resp.getTaskId()));
        // a file given by id that the org path also finds is listed once
        AttSumTaskReq both = request(PERIOD_ID, RULE_ID);
        both.setAdminOrgIds(Collections.singletonList(TEAM_ORG));
        both.setAttFileBoIds(Collections.singletonList(FILE_IN_TEAM));
        assertEquals(1, details(((GenTaskRespImpl) new GenTaskGenerator().execute(both)).getTaskId()).size());

        assertCode("100001", new GenTaskGenerator().execute(request(null, RULE_ID)));
        assertCode("100001", new GenTaskGenerator().execute(request(0L, RULE_ID)));
        assertCode("100001", new GenTaskGenerator().execute(request(1_700_000_000_199L, RULE_ID)));
        assertCode("100002", new GenTaskGenerator().execute(request(PERIOD_ID, null)));
        assertCode("100002", new GenTaskGenerator().execute(request(PERIOD_ID, 1_700_000_000_299L)));
        AttSumTaskReq noFiles = request(PERIOD_ID, RULE_ID);
        noFiles.setAttFileBoIds(Collections.singletonList(FILE_OUTSIDE_PERIOD));
        assertCode("100003", new GenTaskGenerator().execute(noFiles));
        assertEquals(2, DataStore.query("wtis_payatttask").size());
    }

    @Test
    void exceptionsComeBackAsFailures() {
        GenTaskGenerator failing = new GenTaskGenerator() {
            @Override
            public String getTaskVersion() {
                throw new KDException("code rule unavailable");
            }
        };
        GenTaskRespImpl resp = (GenTaskRespImpl) failing.execute(request(PERIOD_ID, RULE_ID));
        assertFalse(resp.isSuccess());
        assertEquals("code rule unavailable", resp.getErrorMsg());
        assertCode("null", resp);

        // a second version of the file with no start: choosing the latest fails
        version(1_700_000_002_052L, FILE_BY_ID, OTHER_ORG, null, null);
        assertCode("100000", new GenTaskGenerator().execute(request(PERIOD_ID, RULE_ID)));
        assertTrue(DataStore.query("wtis_payatttask").isEmpty());
    }

    @Test
    void schedulerParameterText() {
        Map<String, Object> params = scheduleParams();
        params.put("ADMIN_ORG_ID_LIST", "[" + ROOT_ORG + ",");
        assertThrows(WTCException.class, () -> dispatch(params));
        params.putAll(scheduleParams());
        params.put("attperiodId", "{\"id\":\"May\"}");
        assertThrows(WTCException.class, () -> dispatch(params));
        // a schedule with no period generates nothing and fails
        params.putAll(scheduleParams());
        params.remove("attperiodId");
        assertTrue(assertThrows(WTCException.class, () -> dispatch(params)).getMessage().contains("errorCode='100001'"));

        dispatch(Collections.emptyMap());
        assertTrue(DataStore.query("wtis_payatttask").isEmpty());
    }
}
