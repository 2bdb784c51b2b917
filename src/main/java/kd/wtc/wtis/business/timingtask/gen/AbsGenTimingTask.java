/*
 * Builds an attendance summary task for one period: it checks parameters, gathers attendance
 * files, records the task and dispatches a main executor job built from the sharded requests.
 * Parameters arrive in a map and are read through overridable getters keyed by fixed names, so
 * subclasses supply their own input shapes and checks by overriding those getters and
 * beforeGenTask. Files come from two sources, the subordinate tree of the given administrative
 * orgs and an explicit list of file ids, each reduced to the latest version per boid before
 * merging. getEvaluateRequest writes the resolved org back into the shared map and updateTaskInfo
 * reads it afterward, so the call order in executeRetTaskId matters.
 */
package kd.wtc.wtis.business.timingtask.gen;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.AppMetadataCache;
import kd.bos.exception.KDException;
import kd.bos.id.IDService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.wtc.wtbs.task.DispatchTaskResp;
import kd.wtc.wtbs.business.auth.HRAuthUtil;
import kd.wtc.wtbs.business.auth.WTCBizDataPermissionServiceImpl;
import kd.wtc.wtbs.business.caltask.common.WTCTaskRequestStd;
import kd.wtc.wtbs.business.task.base.WTCDistributeTaskHelper;
import kd.wtc.wtbs.business.task.common.WTCSource;
import kd.wtc.wtbs.business.task.dispatch.WTCTaskDispatchRequest;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.business.web.mservice.HAOSMServiceImpl;
import kd.wtc.wtbs.common.enums.file.AttStatusEnum;
import kd.wtc.wtbs.common.model.attfile.AttFileF7QueryParam;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCOrgUnitServiceHelper;
import kd.wtc.wtis.common.constants.AttDataIntegrateConstants;

import org.apache.commons.collections.CollectionUtils;

/**
 * Subclasses extend the scheduler's AbstractTask; execute is the scheduler entry and
 * executeRetTaskId is the entry that returns a response.
 */
public abstract class AbsGenTimingTask extends AbstractTask {

    protected static final Log log = LogFactory.getLog(AbsGenTimingTask.class);

    /**
     * 执行定时任务
     *
     * @param requestContext 上下文
     * @param map {@link AttDataIntegrateConstants}
     */
    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        // The response is dropped here, so neither the task id nor a failed check reaches the
        // scheduler through this path; GenTaskGenerator overrides execute to turn a failed
        // response into an exception.
        executeRetTaskId(requestContext, map);
    }

    /**
     * 执行定时任务
     *
     * @param requestContext 上下文
     * @param map {@link AttDataIntegrateConstants}
     * @return 结果
     */
    protected DispatchTaskResp executeRetTaskId(RequestContext requestContext, Map<String, Object> map) {
        // A failed check returns before any file query, task record or dispatch happens.
        DispatchTaskResp attSumTaskResp = this.beforeGenTask(requestContext, map);
        if (!attSumTaskResp.isSuccess()) {
            return attSumTaskResp;
        }
        // 根据管理组织查询档案
        List<DynamicObject> attFiles = new ArrayList<>(10);
        // A file matched both by org and by id is listed once: each path keeps one version per
        // file, so the file ids of the org path are skipped on the id path.
        List<DynamicObject> adminAttFile = getAttFileByAdminOrgId(map);
        if (WTCCollections.isNotEmpty(adminAttFile)) {
            attFiles.addAll(adminAttFile);
        }
        // 查询指定的档案信息
        List<DynamicObject> attFileBos = getAttFileByIds(map);
        if (WTCCollections.isNotEmpty(attFileBos)) {
            Set<Long> adminAttFileBoIds = attFiles.stream().map(dyn -> dyn.getLong("boid")).collect(Collectors.toSet());
            // Example: the org path gives boids 1 and 2 and the id path gives 2 and 3, so only the
            // id-path record for boid 3 is added.
            attFileBos.stream().filter(dyn -> !adminAttFileBoIds.contains(dyn.getLong("boid"))).forEach(attFiles::add);
        }
        // 判断档案信息
        if (WTCCollections.isEmpty(attFiles)) {
            // Reached when both sources are empty, including when neither admin orgs nor file ids
            // were given.
            return new GenTaskRespImpl(GenTaskErrorCode.ERROR_CODE_003);
        }
        // 统计人员数量
        int allPersonNum = (int) attFiles.stream().map(dyn -> dyn.getLong("attperson.id")).distinct().count();
        // 获取标准任务请求模型
        WTCTaskRequestStd request = getEvaluateRequest(requestContext, map);
        // Permission fields are taken from all merged files in one batch and become the request
        // detail.
        List<Map<String, Object>> personInfoList = HRAuthUtil.getAuthFieldByAttFileDynBatch(attFiles);
        request.setDetail(personInfoList);
        // 调用分片服务，保存并拆分任务申请明细请求
        List<WTCTaskDispatchRequest> subTaskDispatchReqList = WTCDistributeTaskHelper.shardingSaveAndSlimReqStd(request);
        // 为任务设置参数
        this.updateTaskInfo(map, allPersonNum, request.getTaskId());
        // 获取主任务执行器
        JobInfo mainTaskExecutorJobInfo = WTCDistributeTaskHelper.getMainTaskExecutorJobInfo(request, subTaskDispatchReqList);
        log.info("{} all ready to execute WTCMainTaskExecutor={}.", getClassName(), mainTaskExecutorJobInfo.getTaskClassname());
        // 执行主调度任务
        ScheduleServiceHelper.dispatch(mainTaskExecutorJobInfo);
        // 封装返回结果
        return new GenTaskRespImpl(request.getTaskId());
    }

    /**
     * 生成任务前，进行必要的校验
     *
     * @param requestContext 上下文
     * @param map {@link AttDataIntegrateConstants}
     * @return 校验的返回结果
     */
    protected DispatchTaskResp beforeGenTask(RequestContext requestContext, Map<String, Object> map) {
        // The default passes every request; overriding it is the place to reject missing input
        // before any work starts.
        return new GenTaskRespImpl();
    }

    /**
     * 返回当前上下文
     *
     * @return 上下文类名
     */
    protected String getClassName() {
        return this.getClass().getName();
    }

    /**
     * 获取编码规则
     *
     * @return 编码规则的编码
     */
    public String getTaskVersion() {
        // A new wtis_payatttask object is passed only so the code rule can produce a number, which
        // getEvaluateRequest uses as the request version.
        return CodeRuleServiceHelper.getNumber("wtis_payatttask", BusinessDataServiceHelper.newDynamicObject("wtis_payatttask"), null);
    }

    /**
     * 根据管理组织参数，获取档案数据
     *
     * @return 档案
     */
    protected List<DynamicObject> getAttFileByAdminOrgId(Map<String, Object> map) {
        // 获取本组织
        List<Long> adminOrgList = this.getAdminOrg(map);
        List<Long> excludeAttFileBoIds = this.excludeAttFileBoIds(map);
        // No admin orgs means the org path contributes nothing, leaving only the explicit file
        // ids.
        if (CollectionUtils.isEmpty(adminOrgList)) {
            // 不需要查询任何档案
            return Collections.emptyList();
        }
        // 查询组织下的所有下级组织
        List<Map<String, Object>> adminOrgAllSubList = Lists.newArrayListWithExpectedSize(10);
        if (!CollectionUtils.isEmpty(adminOrgList)) {
            // Sub-orgs are resolved as of the current date, and each returned map is expected to
            // hold an "orgId" read below.
            adminOrgAllSubList = HAOSMServiceImpl.getInstance().batchGetAllSubOrg(adminOrgList, new Date());
        }
        if (CollectionUtils.isEmpty(adminOrgAllSubList)) {
            log.info("AttDataAddHelper.queryAttFilesByOrgRange is empty");
            return Collections.emptyList();
        }
        // Without a period record the org path yields nothing rather than failing.
        DynamicObject periodDyn = this.getAttPeriodDy(map);
        if (null == periodDyn) {
            log.info("AttDataAddHelper.periodDyn is empty");
            return Collections.emptyList();
        }
        AttFileF7QueryParam param = new AttFileF7QueryParam();
        // The file query covers the period's begindate through enddate.
        param.setStartDate(periodDyn.getDate("begindate"));
        param.setEndDate(periodDyn.getDate("enddate"));
        // 排除指定的档案批次
        if (WTCCollections.isNotEmpty(excludeAttFileBoIds)) {
            // Files whose boid is in the exclusion list are passed as the set to drop from the
            // result.
            param.setBoDelSetIds(new HashSet<>(excludeAttFileBoIds));
        }
        param.setProperties(AttFileQueryParam.usuallyProperties + "," + "org" + ","
                + "usablestatus");
        // Each sub-org map's "orgId" is cast to Long, so any other type there throws
        // ClassCastException.
        Set<Long> adminAllOrgIds = adminOrgAllSubList.stream().map(adminOrg -> (Long) adminOrg.get("orgId")).collect(Collectors.toSet());
        // 给自定义人员f7参数设置管理组织
        param.setAffiliateAdminOrgSetIds(adminAllOrgIds);
        // 给自定义人员f7参数设置档案状态
        param.setAttStatus(AttStatusEnum.ATT_NORMAL);
        param.setBeCurrent(Boolean.FALSE);
        // 自定义人员f7参数设置是否需要权限校验
        param.setOrgAuthCheck(Boolean.TRUE);
        // Org permission is checked against the wtis app, the wtis_payattdatainfo form and its
        // attfile field.
        param.setAppId("wtis");
        param.setFormId("wtis_payattdatainfo");
        param.setPermField("attfile");
        // 根据条件查询人员
        List<DynamicObject> attFiles = AttFileQueryServiceImpl.getInstance().queryAttFilesByCustomAuth(param);
        // Versions of the same file within the period are collapsed to the latest by
        // filterNewAttFile.
        return this.filterNewAttFile(attFiles);
    }

    /**
     * 根据档案参数查询人员
     *
     * @param map {@link AttDataIntegrateConstants}
     * @return 档案
     */
    protected List<DynamicObject> getAttFileByIds(Map<String, Object> map) {
        List<Long> attFileIds = this.getAttFileIds(map);
        if (WTCCollections.isEmpty(attFileIds)) {
            return Collections.emptyList();
        }
        // The period record is used without a null check, so the period must exist;
        // GenTaskGenerator's beforeGenTask verifies this before this path runs.
        DynamicObject periodDyn = this.getAttPeriodDy(map);
        AttFileQueryParam param = new AttFileQueryParam();
        param.setStartDate(periodDyn.getDate("begindate"));
        param.setEndDate(periodDyn.getDate("enddate"));
        param.setProperties(AttFileQueryParam.usuallyProperties + "," + "org" + ","
                + "usablestatus");
        // Unlike the org path, explicitly listed files skip permission checks and set no
        // attendance status.
        param.setAuthCheck(Boolean.FALSE);
        param.setSetBoIds(new HashSet<>(attFileIds));
        param.setAttStatus(null);
        param.setBeCurrent(Boolean.FALSE);
        List<DynamicObject> attFiles = AttFileQueryServiceImpl.getInstance().queryAttFiles(param);
        return this.filterNewAttFile(attFiles);
    }

    /**
     * 去除重复的档案，保留最新的档案
     *
     * @param attFiles 档案
     * @return 档案
     */
    private List<DynamicObject> filterNewAttFile(List<DynamicObject> attFiles) {
        if (WTCCollections.isEmpty(attFiles)) {
            log.info("AttDataAddHelper.filterNewAttFile is empty");
            return Collections.emptyList();
        }
        // The merge keeps the version with the later bsed, and on equal times the first one met;
        // two versions of boid 7 with bsed times 100 and 200 keep the 200 one.
        Map<Long, DynamicObject> attFileMaps = attFiles.stream()
                .collect(Collectors.toMap(dy -> dy.getLong("boid"), Function.identity(),
                        (dyn1, dyn2) -> dyn1.getDate("bsed").getTime() >= dyn2.getDate("bsed").getTime() ? dyn1 : dyn2));
        // Result order follows the map's iteration, not the query order.
        return new ArrayList<>(attFileMaps.values());
    }

    /**
     * 批量为任务设置参数值
     *
     * @param params {@link AttDataIntegrateConstants}
     * @param allPersonNum 总人数
     * @param taskId 任务
     */
    public void updateTaskInfo(Map<String, Object> params, int allPersonNum, long taskId) {
        // Loads the task record by id and overwrites its period, rule, status, org, integration
        // status, generation status and total person count in one update.
        HRBaseServiceHelper taskHelper = new HRBaseServiceHelper("wtis_payatttask");
        DynamicObject dynamicObject = taskHelper.loadSingle(taskId);
        // Period and rule ids may be null when their keys are absent from the parameters.
        dynamicObject.set("attperiodentry", this.getAttPeriod(params));
        dynamicObject.set("integrationrule", this.getAttGenRule(params));
        dynamicObject.set("status", "A");
        // Reads the org that getEvaluateRequest wrote into params, not necessarily the one the
        // caller passed.
        dynamicObject.set("org", this.getOrgId(params));
        dynamicObject.set("integratestatus", AttDataIntegrateConstants.INTEGRATESTATU_A);
        // 设置任务状态
        dynamicObject.set(AttDataIntegrateConstants.GENSTATUS, AttDataIntegrateConstants.RUNNING);
        // 设置总人数
        dynamicObject.set("totalopnum", allPersonNum);
        taskHelper.updateOne(dynamicObject);
    }

    /**
     * 获取当前的标准任务请求模型
     *
     * @param context 上下文信息
     * @param map 入参信息
     * @return 标准任务请求模型
     */
    private WTCTaskRequestStd getEvaluateRequest(RequestContext context, Map<String, Object> map) {
        WTCTaskRequestStd taskRequest = new WTCTaskRequestStd();
        taskRequest.setVersion(getTaskVersion());
        Map<String, Object> paramMap = Maps.newHashMapWithExpectedSize(6);
        paramMap.put("name", ResManager.loadKDString("生成推送数据", "AttDataTaskProcessService_0", "wtc-wtis-business"));
        long orgId = this.getOrgId(map);
        // A nonzero org from the parameters is put on the current request context before the
        // permission lookup; zero means none was given.
        if (0L != orgId) {
            RequestContext.get().setOrgId(orgId);
        }
        // 取当前用户有权限的组织
        orgId = WTCBizDataPermissionServiceImpl.getInstance().getUserHasPerOrgId("wtis_payatttask",
                AppMetadataCache.getAppInfo("wtte").getId());
        // If the user has no permitted org for wtis_payatttask under the wtte app, the HR default
        // root org is used.
        if (0L == orgId) {
            orgId = WTCOrgUnitServiceHelper.getHRDefaultRootOrgId();
        }
        paramMap.put("orgid", orgId);
        // The resolved org is written back into the caller's map, so the map must be mutable;
        // updateTaskInfo later reads it from there.
        map.put("orgid", orgId);
        taskRequest.setParams(paramMap);
        // Start and end are both the current time.
        taskRequest.setStartDate(new Date());
        taskRequest.setEndDate(new Date());
        // This generated id is the task id for the shards, the task record update and the returned
        // response.
        taskRequest.setTaskId(IDService.get().genLongId());
        // 非试算
        taskRequest.setTrial(false);
        // 当前来源于手动
        taskRequest.setSource(WTCSource.MANUAL.code);
        // A context with user id 0 records user 1 as creator.
        taskRequest.setCreatorId((context.getCurrUserId() == 0L) ? 1L : context.getCurrUserId());
        // 分类
        taskRequest.setCategory("wtis_payatt");
        taskRequest.setAppId("wtis");
        return taskRequest;
    }

    protected long getOrgId(Map<String, Object> paramMap) {
        Object orgId = paramMap.get("orgid");
        if (null != orgId) {
            // The value must be a Long; any other numeric type throws ClassCastException.
            return (Long) orgId;
        }
        return 0L;
    }

    /**
     * 获取管理组织参数
     *
     * @param map {@link AttDataIntegrateConstants}
     * @return 管理组织参数长整型列表
     */
    protected List<Long> getAdminOrg(Map<String, Object> map) {
        Object adminOrg = map.get("ADMIN_ORG_ID_LIST");
        if (null == adminOrg) {
            return Collections.emptyList();
        }
        // Unchecked cast: elements are assumed to be Long, and a wrong element type fails only
        // when an element is read.
        return (List<Long>) adminOrg;
    }

    /**
     * 本期任务需要排除的数据
     *
     * @param map {@link AttDataIntegrateConstants}
     * @return 档案
     */
    protected List<Long> excludeAttFileBoIds(Map<String, Object> map) {
        Object excludeIds = map.get("EXCLUDE_FILE_LIST");
        if (null == excludeIds) {
            return Collections.emptyList();
        }
        return (List<Long>) excludeIds;
    }

    /**
     * 获取当前考勤期间
     *
     * @param map {@link AttDataIntegrateConstants}
     * @return 考勤期间
     */
    protected Long getAttPeriod(Map<String, Object> map) {
        Object period = map.get("attperiodId");
        if (null == period) {
            return null;
        }
        // A missing key gives null; GenTaskGenerator's beforeGenTask treats null and 0 alike as
        // missing.
        return (Long) period;
    }

    /**
     * 获取生成规则ID
     *
     * @param map {@link AttDataIntegrateConstants}
     * @return 规则ID
     */
    protected Long getAttGenRule(Map<String, Object> map) {
        Object genRule = map.get("attgenerateruleId");
        if (null == genRule) {
            return null;
        }
        return (Long) genRule;
    }

    /**
     * 获取当前档案数据
     *
     * @param map {@link AttDataIntegrateConstants}
     * @return 档案
     */
    protected List<Long> getAttFileIds(Map<String, Object> map) {
        Object attFileIds = map.get("personentity");
        if (null == attFileIds) {
            return Collections.emptyList();
        }
        // Same unchecked cast as getAdminOrg; elements must be file boids as Long.
        return (List<Long>) attFileIds;
    }

    /**
     * 获取考勤期间动态对象
     *
     * @param map {@link AttDataIntegrateConstants}
     * @return 期间对象
     */
    protected DynamicObject getAttPeriodDy(Map<String, Object> map) {
        Long attPeriod = this.getAttPeriod(map);
        HRBaseServiceHelper periodHelper = new HRBaseServiceHelper("wtp_attperiodentry");
        // A null result is treated as a missing period by GenTaskGenerator.
        return periodHelper.loadSingle(attPeriod);
    }

    /**
     * 获取生成规则动态对象
     *
     * @param map {@link AttDataIntegrateConstants}
     * @return 规则对象
     */
    protected DynamicObject getGenRuleDy(Map<String, Object> map) {
        Long ruleId = this.getAttGenRule(map);
        HRBaseServiceHelper ruleHelper = new HRBaseServiceHelper("wtis_integrationrule");
        // Loads the wtis_integrationrule record; only GenTaskGenerator's beforeGenTask uses it, to
        // confirm the rule exists.
        return ruleHelper.loadSingle(ruleId);
    }
}
