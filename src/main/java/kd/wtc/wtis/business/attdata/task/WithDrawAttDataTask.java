/*
 * Background job that withdraws attendance data already pushed for a set of attendance files,
 * working through them in fixed-size batches. execute reports a starting progress message, lets
 * dealWithDrawWith fill a result map, and feeds that map back as custom data. dealWithDrawWith
 * reads the file ids, version and task id from the job parameters and adds up the per-batch
 * success and failure ids. It then records the counts both in the result map and in a sub-task row
 * that WithDrawTaskClick later reads and deletes. The task id is also taken off the cached task
 * list held by IntegrationService.
 */
package kd.wtc.wtis.business.attdata.task;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtis.business.attdata.service.IntegrationService;
import kd.wtc.wtis.business.punchcarddata.PunchCardDataService;
import kd.wtc.wtis.business.web.attdataintegrate.AttDataGenerateHelper;
import kd.wtc.wtis.business.web.attdataintegrate.AttDataIntegrateHelper;
import kd.wtc.wtis.common.constants.AttDataIntegrateConstants;
import kd.wtc.wtis.common.kdstring.IntegrationKDString;

/**
 * <p>
 * 计薪考勤撤回后台任务
 * </p>
 */

public class WithDrawAttDataTask extends AbstractTask {

    /**
     * Batch size comes from project parameters, with a default of 500; no withdrawal call receives
     * more file ids than this.
     */
    private static final int ATTDATA_WITH_DRAW_SIZE =  WTCAppContextHelper.getProjectParams().getIntValue("kd.wtc.wtis.business.attdata.task.WithDrawAttDataTask.withdraw.size", 500);
    private static final Log LOG = LogFactory.getLog(PunchCardDataService.class);

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        // 上传进度：推送中...
        feedbackProgress(0, IntegrationKDString.pushIng(), null);
        // Stays empty when there are no files, or when a batch throws before setResult runs; in
        // that case empty custom data is fed back.
        Map<String, Object> result = Maps.newHashMapWithExpectedSize(16);
        dealWithDrawWith(map, result);
        // 上传反馈
        feedbackCustomdata(result);
    }

    /**
     * 撤回
     *
     * @param params 参数
     * @param result 结果
     */
    private void dealWithDrawWith(Map<String, Object> params, Map<String, Object> result) {
        String attDataNumber = (String) params.get("version");
        // Parsed before the try block, so a missing or non-numeric task id propagates to the
        // caller.
        Long taskId = Long.parseLong((String) params.get(AttDataIntegrateConstants.TASK_ID));
        List<Long> successFileIds = getIntegrateSuccessFile(params);
        // With nothing selected there is nothing to withdraw, but the task id must still leave the
        // cached list, so cleanup happens before the early return.
        if (CollectionUtils.isEmpty(successFileIds)) {
            removeTaskCache(taskId);
            return;
        }
        int size = successFileIds.size();
        // One id is generated per run, and the same value is passed to every batch's recall call.
        String sessionId = UUID.randomUUID().toString();
        // 撤回成功
        List<Long> successFileId = Lists.newArrayListWithExpectedSize(successFileIds.size());
        // 撤回失败
        List<Long> failFileId = Lists.newArrayListWithExpectedSize(successFileIds.size());
        try {
            // 按批次大小分批撤回，汇总成功和失败的考勤档案
            for (int index = 0; index < size; index += ATTDATA_WITH_DRAW_SIZE) {
                int end = index + ATTDATA_WITH_DRAW_SIZE;
                int limit = ATTDATA_WITH_DRAW_SIZE;
                if (end > size) {
                    limit = ATTDATA_WITH_DRAW_SIZE - (end - size);
                } else {
                    feedbackProgress(BigDecimal.valueOf(end)
                            .divide(BigDecimal.valueOf(size), 2, RoundingMode.DOWN).multiply(BigDecimal.valueOf(100L))
                            .intValue(), IntegrationKDString.withDrawDataIng(), null);
                }
                // 获取本批次的考勤档案id
                List<Long> attfileList = successFileIds.stream().skip(index).limit(limit).collect(Collectors.toList());
                // An empty result map skips the batch, so its files count as neither succeeded nor
                // failed.
                Map<String, List<Long>> recallAttRecordMap =
                        AttDataIntegrateHelper.getInstance().recallAttRecord(attDataNumber, attfileList, taskId, sessionId);
                if (WTCCollections.isEmpty(recallAttRecordMap)) {
                    continue;
                }
                // 撤回成功的人员数据
                List<Long> batchSuccessFileId = recallAttRecordMap.get(AttDataIntegrateConstants.SUCCESSFILE_IDS);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("AttDataIntegrateList afterDoOperation successFileId:{}", SerializationUtils.toJsonString(batchSuccessFileId));
                }
                if (!CollectionUtils.isEmpty(batchSuccessFileId)) {
                    successFileId.addAll(batchSuccessFileId);
                }
                // 撤回失败的人员数据
                List<Long> batchfailFileId = recallAttRecordMap.get(AttDataIntegrateConstants.ERRORFILE_IDS);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("AttDataIntegrateList_afterDoOperation_failFileId:{}", SerializationUtils.toJsonString(batchfailFileId));
                }
                if (!CollectionUtils.isEmpty(batchfailFileId)) {
                    failFileId.addAll(batchfailFileId);
                }
            }

            // These steps run only after every batch has finished; if a batch throws, the
            // exception is just logged and none of them run.
            AttDataGenerateHelper.updateAttDataIntegrate(taskId);
            //上传进度：100%
            feedbackProgress(100, IntegrationKDString.pushIng(), null);
            setResult(result, successFileId.size(), failFileId.size(), params);
            // The counts are saved on the sub-task row whose id came in as a job parameter, which
            // is where WithDrawTaskClick reads them.
            HRBaseServiceHelper subTaskHelper = new HRBaseServiceHelper(AttDataIntegrateConstants.PAGE_WTIS_WITHDRAWTASK);
            DynamicObject dynamicObject = new DynamicObject(MetadataServiceHelper.getDataEntityType(AttDataIntegrateConstants.PAGE_WTIS_WITHDRAWTASK));
            dynamicObject.set("id", params.get(AttDataIntegrateConstants.SUBTASKID));
            dynamicObject.set("succeedattfile", successFileId.size());
            dynamicObject.set("failedattfile", failFileId.size());
            dynamicObject.set("taskId", taskId);
            subTaskHelper.save(new DynamicObject[]{dynamicObject});
        } catch (Exception e) {
            LOG.warn("withdraw error", e);
        } finally {
            removeTaskCache(taskId);
        }
    }

    /**
     * Reads the whole cached list, removes this id and writes the list back; because taskId is a
     * Long, List.remove(Object) removes the matching value rather than an index.
     */
    private void removeTaskCache(Long taskId) {
        List<Long> cacheList = IntegrationService.getInstance().getCacheList();
        cacheList.remove(taskId);
        IntegrationService.getInstance().refreshCache(cacheList);
    }

    /**
     * Parses the JSON string of selected file ids; a missing parameter yields an empty list, which
     * makes the caller return early.
     */
    private List<Long> getIntegrateSuccessFile(Map<String, Object> params) {
        Object attfileSelectObject = params.get(AttDataIntegrateConstants.ATTFILE＿LIST＿STR);
        // 这边做一层保护
        if (attfileSelectObject == null) {
            return Collections.emptyList();
        }
        return (List<Long>) SerializationUtils.fromJsonString((String) attfileSelectObject, List.class);
    }

    /**
     * 设置结果集
     */
    private void setResult(Map<String, Object> result, int successAttfileBidSize, int errorAttfileBidSize,
                           Map<String, Object> params) {
        result.put(AttDataIntegrateConstants.SUCCESS, successAttfileBidSize);
        result.put(AttDataIntegrateConstants.ERROR, errorAttfileBidSize);
        result.put("version", params.get("version"));
        result.put(AttDataIntegrateConstants.SUBTASKID, params.get(AttDataIntegrateConstants.SUBTASKID));
    }

}
