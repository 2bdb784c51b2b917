// Stand-in for the attendance task framework's distributed tasks: saves a task and its detail to the data store, and names the main executor's job.
package kd.wtc.wtbs.business.task.base;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.common.collect.Lists;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.JobType;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.caltask.common.WTCTaskRequestStd;
import kd.wtc.wtbs.business.task.dispatch.WTCTaskDispatchRequest;
import kd.wtc.wtbs.business.task.executor.WTCMainTaskExecutor;

/**
 * Writes the task record to the category's task entity (category "wtis_payatt":
 * "wtis_payatttask") under the request's task id, with version, creator, org, startdate, enddate;
 * and one row per request detail to the detail entity ("wtis_payatttaskdetail") with taskid and
 * the detail's properties.
 */
public class WTCDistributeTaskHelper {

    /**
     * Detail rows per dispatch request.
     */
    public static final int SHARDING_SIZE = 500;

    /**
     * Saves the task and its detail, and hands the detail back in slices of SHARDING_SIZE; the
     * request keeps no detail afterwards.
     */
    public static List<WTCTaskDispatchRequest> shardingSaveAndSlimReqStd(WTCTaskRequestStd request) {
        Map<String, Object> params = request.getParams() == null ? Collections.emptyMap() : request.getParams();
        HRBaseServiceHelper taskHelper = new HRBaseServiceHelper(request.getCategory() + "task");
        DynamicObject task = taskHelper.generateEmptyDynamicObject();
        task.set("id", request.getTaskId());
        task.set("version", request.getVersion());
        task.set("creator", request.getCreatorId());
        task.set("org", params.get("orgid"));
        task.set("startdate", request.getStartDate());
        task.set("enddate", request.getEndDate());
        taskHelper.saveOne(task);

        List<Map<String, Object>> detail = request.getDetail() == null ? Collections.emptyList() : request.getDetail();
        HRBaseServiceHelper detailHelper = new HRBaseServiceHelper(request.getCategory() + "taskdetail");
        List<DynamicObject> detailRows = new ArrayList<>(detail.size());
        for (Map<String, Object> each : detail) {
            DynamicObject row = detailHelper.generateEmptyDynamicObject();
            each.forEach(row::set);
            row.set("taskid", request.getTaskId());
            detailRows.add(row);
        }
        detailHelper.save(detailRows.toArray(new DynamicObject[0]));

        List<WTCTaskDispatchRequest> subRequests = new ArrayList<>();
        for (List<Map<String, Object>> slice : Lists.partition(detail, SHARDING_SIZE)) {
            subRequests.add(new WTCTaskDispatchRequest(new ArrayList<>(slice)));
        }
        request.setDetail(Collections.emptyList());
        return subRequests;
    }

    /**
     * A real-time job of the request's app for {@link WTCMainTaskExecutor}, run by the creator
     * under the request's org, with the task id, version, category and the size of each slice.
     */
    public static JobInfo getMainTaskExecutorJobInfo(WTCTaskRequestStd request, List<WTCTaskDispatchRequest> subRequests) {
        Map<String, Object> requestParams = request.getParams() == null ? Collections.emptyMap() : request.getParams();
        List<Integer> sliceSizes = new ArrayList<>(subRequests.size());
        for (WTCTaskDispatchRequest subRequest : subRequests) {
            sliceSizes.add(subRequest.getDetail().size());
        }
        Map<String, Object> params = new HashMap<>(8);
        params.put("taskId", request.getTaskId());
        params.put("version", request.getVersion());
        params.put("category", request.getCategory());
        params.put("sliceSizes", sliceSizes);
        JobInfo jobInfo = new JobInfo();
        jobInfo.setAppId(request.getAppId());
        jobInfo.setJobType(JobType.REALTIME);
        jobInfo.setName((String) requestParams.get("name"));
        jobInfo.setCaption((String) requestParams.get("name"));
        jobInfo.setId(String.valueOf(request.getTaskId()));
        jobInfo.setTaskClassname(WTCMainTaskExecutor.class.getName());
        jobInfo.setRunByUserId(request.getCreatorId());
        Object orgId = requestParams.get("orgid");
        jobInfo.setRunByOrgId(orgId instanceof Number ? ((Number) orgId).longValue() : 0L);
        jobInfo.setParams(params);
        return jobInfo;
    }
}
