/*
 * Adapts scheduler parameters, given as JSON text, into an AttSumTaskReq, then rebuilds the base
 * class's parameter map from that request and runs the base generation flow. It also overrides
 * beforeGenTask to require an existing attendance period and integration rule before any files are
 * read. The paramMap field holds the rebuilt map for one execute call and is shared with the base
 * class, which writes the resolved org into it.
 */
package kd.wtc.wtis.business.timingtask.gen;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;

import java.text.ParseException;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.sdk.wtc.wtbs.task.DispatchTaskResp;
import kd.sdk.wtc.wtis.business.task.AttSumTaskReq;
import kd.wtc.wtbs.common.lang.WTCException;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCStringUtils;

/**
 * 生成任务的生成器
 *
 */
public class GenTaskGenerator extends AbsGenTimingTask {

    /**
     * Rebuilt by each execute(AttSumTaskReq) call; the base class writes the resolved "orgid" into
     * it during generation.
     */
    private Map<String, Object> paramMap;

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        // An empty parameter map does nothing.
        if (WTCCollections.isNotEmpty(map)) {
            try {
                // A failed response and parsing errors, such as bad JSON or a non-numeric id,
                // surface wrapped in WTCException, so the scheduler sees the failure.
                DispatchTaskResp resp = this.execute(this.buildReqParam(map));
                if (!resp.isSuccess()) {
                    throw new KDException(resp.toString());
                }
            } catch (Exception e) {
                throw new WTCException(e);
            }
        }
    }

    /**
     * 将map封装为明细对象
     *
     * @param map 任务参数
     * @return 明细对象
     */
    private AttSumTaskReq buildReqParam(Map<String, Object> map) throws ParseException {
        AttSumTaskReq req = new AttSumTaskReq();
        // 内部档案列表
        if (null != map.get("personentity")) {
            // Expects JSON array text, for example "[11,12]" becoming the Long list 11 and 12.
            req.setAttFileBoIds(JSONObject.parseArray(map.get("personentity").toString(), Long.class));
        }
        // 本组织
        Object adminOrg = map.get("ADMIN_ORG_ID_LIST");
        if (null != adminOrg) {
            req.setAdminOrgIds(JSONObject.parseArray(map.get("ADMIN_ORG_ID_LIST").toString(), Long.class));
        }
        // 本期任务需要排除的档案对象
        Object excludeFile = map.get("EXCLUDE_FILE_LIST");
        if (null != excludeFile) {
            // Exclusions are held as extantFileBoIds and go back under EXCLUDE_FILE_LIST in init.
            req.setExtantFileBoIds(JSONObject.parseArray(map.get("EXCLUDE_FILE_LIST").toString(), Long.class));
        }
        // 考勤期间
        Object attPeriod = map.get("attperiodId");
        if (null != attPeriod && WTCStringUtils.isNotEmpty(attPeriod.toString())) {
            // Expects a JSON object with an id, for example {"id":"5"} giving 5; without an id the
            // period stays unset and beforeGenTask returns ERROR_CODE_001.
            Map<String, Object> planObj = JSONObject.parseObject(attPeriod.toString(), Map.class);
            if (null != planObj && null != planObj.get("id")) {
                req.setAttPeriodId(Long.parseLong(planObj.get("id").toString()));
            }
        }
        // 生成规则Id
        Object genRule = map.get("attgenerateruleId");
        if (null != genRule && WTCStringUtils.isNotEmpty(genRule.toString())) {
            // The rule takes the same JSON object form; a missing id ends in ERROR_CODE_002.
            Map<String, Object> genRuleObj = JSONObject.parseObject(genRule.toString(), Map.class);
            if (null != genRuleObj && null != genRuleObj.get("id")) {
                req.setGenRuleId(Long.parseLong(genRuleObj.get("id").toString()));
            }
        }
        // 组织Id
        Object orgIdInfo = map.get("orgid");
        if (null != orgIdInfo && WTCStringUtils.isNotEmpty(orgIdInfo.toString())) {
            Map<String, Object> orgIdMap = JSONObject.parseObject(orgIdInfo.toString(), Map.class);
            if (null != orgIdMap && null != orgIdMap.get("id")) {
                // The org id is only a starting hint: getEvaluateRequest replaces it with the
                // user's permitted org.
                req.setOrg(Long.parseLong(orgIdMap.get("id").toString()));
            }
        }
        return req;
    }

    /**
     * 初始化参数列表
     *
     * @param req 请求参数
     */
    private void init(AttSumTaskReq req) {
        // Maps the request back under the same keys the base class getters read, so both input
        // forms reach one flow.
        this.paramMap = Maps.newHashMapWithExpectedSize(16);
        this.paramMap.put("ADMIN_ORG_ID_LIST", req.getAdminOrgIds());
        this.paramMap.put("EXCLUDE_FILE_LIST", req.getExtantFileBoIds());
        this.paramMap.put("attperiodId", req.getAttPeriodId());
        this.paramMap.put("attgenerateruleId", req.getGenRuleId());
        this.paramMap.put("personentity", req.getAttFileBoIds());
        this.paramMap.put("orgid", req.getOrg());
    }

    /**
     * 执行
     *
     * @param req 汇总任务请求
     */
    public DispatchTaskResp execute(AttSumTaskReq req) {
        try {
            this.init(req);
            // Runs with the thread's current RequestContext, not a context passed to the other
            // execute overload.
            DispatchTaskResp genTaskResp = super.executeRetTaskId(RequestContext.get(), this.paramMap);
            log.info("TieTaskGenerator_execute_result_{}", genTaskResp);
            return genTaskResp;
        } catch (KDException e) {
            log.warn("TieTaskGenerator.execute.error", e);
            return new GenTaskRespImpl(e.getMessage());
        } catch (Exception e) {
            // Any other exception becomes ERROR_CODE_000, so this method reports failures as
            // responses rather than throwing.
            log.warn("TieTaskGenerator.execute.error", e);
            return new GenTaskRespImpl(GenTaskErrorCode.ERROR_CODE_000);
        }
    }

    /**
     * 生成任务前，进行必要的校验
     *
     * @param requestContext 上下文
     * @param map 任务参数
     * @return 校验的返回结果
     */
    protected DispatchTaskResp beforeGenTask(RequestContext requestContext, Map<String, Object> map) {
        // Checks run in order period id, period record, rule id, rule record, and the first
        // failure is returned; an id of 0 counts as missing, so a valid period with rule id 0
        // returns ERROR_CODE_002.
        Long attPeriod = this.getAttPeriod(map);
        if (null == attPeriod || 0L == attPeriod) {
            return new GenTaskRespImpl(GenTaskErrorCode.ERROR_CODE_001);
        }
        DynamicObject attPeriodDy = this.getAttPeriodDy(map);
        if (null == attPeriodDy) {
            return new GenTaskRespImpl(GenTaskErrorCode.ERROR_CODE_001);
        }
        Long attGenRule = this.getAttGenRule(map);
        if (null == attGenRule || 0L == attGenRule) {
            return new GenTaskRespImpl(GenTaskErrorCode.ERROR_CODE_002);
        }
        DynamicObject ruleDy = this.getGenRuleDy(map);
        if (null == ruleDy) {
            return new GenTaskRespImpl(GenTaskErrorCode.ERROR_CODE_002);
        }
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
}
