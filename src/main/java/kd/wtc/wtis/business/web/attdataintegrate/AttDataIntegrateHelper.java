/*
 * Stores and returns the integration state of attendance data batches, identified by a version and
 * a task id, as they are pushed to and withdrawn from the payroll side reached through the "swc"
 * application's HSAS integration service. Two entity helpers are shared by every method: one for
 * per-file task detail rows ("wtis_payatttaskdetail") and one for per-record data info rows
 * ("wtis_payattdatainfo"). Most set* methods only query rows, change fields and append them to
 * caller-owned lists, so callers must pass those lists to saveTaskDetail and saveTaskDataInfo
 * afterwards. The two-argument setRecordState and the global-failure path save at once instead.
 * Remote calls go through recallAttRecord (withdraw) and attDataIntegratePush (push), and the
 * response decides which state codes are written.
 */
package kd.wtc.wtis.business.web.attdataintegrate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.bos.workflow.engine.msg.info.MessageInfo;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.servicehelper.WTCServiceHelper;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtis.business.web.helper.BizDataFailStatusEnum;
import kd.wtc.wtis.common.constants.AttDataIntegrateConstants;
import kd.wtc.wtis.common.kdstring.IntegrationKDString;
import kd.wtc.wtis.enums.WithDrawResultEnum;

/**
 * Used as a lazily created singleton through getInstance, so both helper fields below are shared
 * by every caller.
 */
public class AttDataIntegrateHelper {

    private static final Log LOGGER = LogFactory.getLog(AttDataIntegrateHelper.class);
    /**
     * Reads and writes task detail rows, one per attendance file in a task, keyed by "taskid" and
     * "attfileboid".
     */
    private final HRBaseServiceHelper ATTDATA_TASKDETAIL_HELPER = new HRBaseServiceHelper("wtis_payatttaskdetail");
    /**
     * Reads and writes data info rows, matched by version through "number" and by file through
     * "attfilebase", or directly by "id".
     */
    private final HRBaseServiceHelper ATTDATA_DATAINFO_HELPER = new HRBaseServiceHelper("wtis_payattdatainfo");

    /**
     * Message type used by sendGenerateMessage.
     */
    private static final String SYSNOTICE = "sysnotice";

    /**
     * The holder class is initialised on first call, which creates the single instance without
     * explicit locking.
     */
    public static AttDataIntegrateHelper getInstance() {
        return AttDataIntegrateHelper.Instance.INSTANCE;
    }

    private static class Instance {
        private final static AttDataIntegrateHelper INSTANCE = new AttDataIntegrateHelper();
    }

    /**
     * Recall attendance record.
     *
     * @param version the version number
     * @param attfile the attfile id list
     */
    public Map<String, List<Long>> recallAttRecord(final String version, final List<Long> attfile, final Long taskId, final String sessionId) {
        // A null return means nothing was sent or no response came back. An empty map means the
        // service answered with no data, and in that case no rows are changed.
        if (WTCStringUtils.isEmpty(version) || WTCCollections.isEmpty(attfile)) {
            return null;
        }

        // The remote call receives the version, the file ids and the session id as one map
        // argument.
        Map<String, Object> recallRequest = new HashMap<>(16);
        recallRequest.put("version", version);
        recallRequest.put(AttDataIntegrateConstants.ATTFILE, attfile);
        recallRequest.put(AttDataIntegrateConstants.SESSION_ID, sessionId);
        LOGGER.info("AttDataGenerate recallAttRecord recallRequest :{}", recallRequest);
        long startTime = System.currentTimeMillis();
        // Synchronous call to the HSAS "batchWithdrawAttBizData" operation. The elapsed time is
        // logged so slow withdrawals can be spotted.
        Map<String, Object> recallResponse = (Map<String, Object>) DispatchServiceHelper.invokeBizService(
                "swc", AttDataIntegrateConstants.HSAS,
                AttDataIntegrateConstants.IATTINTEG_SERVICE, "batchWithdrawAttBizData",
                new Object[]{recallRequest});
        long endTime = System.currentTimeMillis();
        LOGGER.debug("AttDataGenerate batchWithdrawAttBizData cost time:{}", endTime - startTime);
        if (recallResponse == null) {
            LOGGER.debug("AttDataGenerate recallAttRecord recallResponse is null");
            return null;
        }
        LOGGER.info("AttDataGenerate recallAttRecord recallResponse :{}", recallResponse);
        // The interesting content sits under the DATA key. It holds the successful file ids and an
        // "errorinfo" list of per-file failures.
        Map<String, Object> data = (Map<String, Object>) recallResponse.get(AttDataIntegrateConstants.DATA);

        if (CollectionUtils.isEmpty(data)) {
            return Collections.emptyMap();
        }

        // The cast trusts that the service returns Long elements. Other numeric types would fail
        // only later, when used as filter values or map keys.
        List<Long> successfileid = (List<Long>) data.get(AttDataIntegrateConstants.SUCCESSFILE_IDS);

        // A missing or empty success list is replaced by an empty mutable list, so later code can
        // size and addAll from it without null checks.
        if (WTCCollections.isEmpty(successfileid)) {
            successfileid = Lists.newArrayListWithExpectedSize(attfile.size());
        }
        List<Map<String, Object>> failFileList = (List<Map<String, Object>>) data.get("errorinfo");
        // Each failing file id maps to the error codes reported for it. Entries with the same
        // "attfileid" merge their codes into one list.
        Map<Long, List<String>> failMap = Maps.newHashMapWithExpectedSize(attfile.size());
        if (!CollectionUtils.isEmpty(failFileList)) {
            failMap = Maps.newHashMapWithExpectedSize(failFileList.size());
            for (Map<String, Object> entry : failFileList) {
                if (WTCCollections.isEmpty(entry)) {
                    continue;
                }
                // A file listed with no codes still becomes a key with an empty list. It therefore
                // appears in the returned error ids, yet setWithDrawRecordState gives it the
                // success branch.
                List<String> attFiles = failMap.computeIfAbsent((Long) entry.get("attfileid"), key -> new ArrayList<>());
                List<String> errorCodes = (List<String>) entry.get("errorcodes");
                if (!CollectionUtils.isEmpty(errorCodes)) {
                    attFiles.addAll(errorCodes);
                }
            }
        }

        // Both lists are filled by the two set* calls below and then saved, so updates are built
        // first and written together at the end.
        List<DynamicObject> taskDetailUpdateList = Lists.newArrayListWithExpectedSize(attfile.size());
        List<DynamicObject> taskDataInfoUpdateList = Lists.newArrayListWithExpectedSize(attfile.size());
        // Task detail rows get a withdraw result per file. Data info rows of successful files only
        // are moved to INTEGRATESTATU_FIVE.
        setWithDrawRecordState(taskId, successfileid, failMap, taskDetailUpdateList);
        setRecordStateEditiondet(version, successfileid, AttDataIntegrateConstants.INTEGRATESTATU_FIVE, taskDataInfoUpdateList);
        // Nothing is persisted before this point. The detail rows are written first, then the data
        // info rows.
        saveTaskDetail(taskDetailUpdateList);
        saveTaskDataInfo(taskDataInfoUpdateList);
        // Result shape: SUCCESSFILE_IDS gives the successful file ids, and ERRORFILE_IDS gives
        // every file id named in "errorinfo".
        Map<String, List<Long>> recallMap = Maps.newHashMapWithExpectedSize(16);
        recallMap.put(AttDataIntegrateConstants.SUCCESSFILE_IDS, successfileid);
        recallMap.put(AttDataIntegrateConstants.ERRORFILE_IDS, Lists.newArrayList(failMap.keySet()));
        LOGGER.debug("AttDataGenerate recallAttRecord cost time:{}", System.currentTimeMillis() - endTime);
        return recallMap;
    }

    /**
     * Attendance data integration
     *
     * @param version   the version number
     */
    public void attDataIntegratePush(final String version, final int fileQuantity,
                                     final long creatorId, final Long pushTimeMillis, final String dataType) {
        LOGGER.info("AttDataGenerate attDataIntegratePush version:{}, fileQuantity:{}, creatorId:{},dataType:{}",
                version, fileQuantity, creatorId, dataType);
        // The version is marked "B" together with the push time before the remote call, so its
        // state is recorded even if the push then reports failure.
        AttDataGenerateHelper.updateAttDataIntegrateState(version, "B", pushTimeMillis);

        Map<String, Object> publisherMap = new HashMap<>();
        publisherMap.put("version", version);
        publisherMap.put("fileQuantity", fileQuantity);
        publisherMap.put("creatorId", creatorId);
        publisherMap.put("dataType", dataType);
        // Hands the batch to the HSAS "pushAttData" operation. Its result map drives the failure
        // write-back below.
        Map<String, Object> resMap = (Map<String, Object>) WTCServiceHelper.invokeBizService("swc",
                AttDataIntegrateConstants.HSAS, AttDataIntegrateConstants.IATTINTEG_SERVICE, "pushAttData",
                new Object[]{publisherMap});

        // Only an explicit failure in the response changes row states here. A success leaves
        // further updates to other code.
        setGlobalAttRecordState(resMap, version);
    }

    /**
     * Writes back the failure state of all records when the push was not successful.
     *
     * @param recordState the record state
     */
    private void setGlobalAttRecordState(Map<String, Object> recordState, String version) {
        // A null response is only logged, and no state is changed.
        if (recordState == null) {
            LOGGER.info("AttDataGenerate SalaryIntegrationService setGlobalAttRecordState recordState is null");
            return;
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("AttDataGenerate SalaryIntegrationService setGlobalAttRecordState recordState:{}", SerializationUtils.toJsonString(recordState));
        }
        // Without a version the task and its data info rows cannot be located.
        if (WTCStringUtils.isEmpty(version)) {
            return;
        }
        // Only an explicit false counts as failure. A missing "success" key is treated like
        // success and nothing is written.
        Boolean status = (Boolean) recordState.get("success");
        if (status != null && !status) {
            String reasonCode = (String) recordState.get("errorCode");

            // deal with integral state.
            Long taskId = SeeAttDataHelper.getInstance().getTaskIdByVersion(version);
            // Marks every task detail row of the task and every data info row of the version as
            // INTEGRATESTATU_THREE with the returned error code, then recomputes the task-level
            // state.
            setGlobalRecordFailStateWithId(reasonCode, taskId, version);
            AttDataGenerateHelper.updateAttDataIntegrate(taskId);
        }
    }

    /**
     * Sends one system notice to the current user, titled with all versions of the given rows.
     */
    public void sendGenerateMessage(DynamicObject[] dynamicObjects) {
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.setType(SYSNOTICE);
        // The title text comes from the versions joined by commas.
        messageInfo.setTitle(IntegrationKDString.generateMessage(getVersions(dynamicObjects)));
        messageInfo.setUserIds(Collections.singletonList(RequestContext.get().getCurrUserId()));
        MessageCenterServiceHelper.sendMessage(messageInfo);
    }

    /**
     * Reads "version" from each row in array order, for example rows with V1 and V2 give "V1,V2".
     * An empty array gives "".
     */
    private String getVersions(DynamicObject[] dynamicObjects) {
        List<String> versions = Arrays.stream(dynamicObjects)
                .map(dynamicObject -> dynamicObject.getString("version")).collect(Collectors.toList());
        return String.join(",", versions);
    }

    /**
     * Sums an integer property over all rows. For values 3 and 5 the result is 8, and an empty
     * array gives 0.
     */
    public int getPropertyCount(DynamicObject[] dynamicObjects, String property) {
        return Arrays.stream(dynamicObjects).map(dynamicObject -> dynamicObject.getInt(property))
                .reduce(0, Integer::sum);
    }

    /**
     * Set state in list.
     */
    public void setRecordState(final Long taskId, final List<Long> fileId, final String integerStatus, final List<DynamicObject> taskDetailUpdateList) {
        // A zero task id or no file ids means no rows are selected. taskId must be non-null
        // because the comparison unboxes it.
        if (taskId == 0 || WTCCollections.isEmpty(fileId)) {
            return;
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.info("AttDataGenerate setRecordState taskId:{}, fileId:{}, integerStatus:{}",
                    taskId, SerializationUtils.toJsonString(fileId), integerStatus);
        }
        // Selects the detail rows of this task whose file id is in the list. Only id and
        // integrstatus are loaded, so only those fields should be changed.
        QFilter qFilter1 = new QFilter("taskid", "=", taskId);
        QFilter qFilter2 = new QFilter("attfileboid", "in", fileId);
        QFilter[] filters = {qFilter1, qFilter2};
        String select = WTCStringUtils.joinOnComma("id", "integrstatus");
        DynamicObject[] taskDetails = ATTDATA_TASKDETAIL_HELPER.query(select, filters);
        for (DynamicObject taskDetail : taskDetails) {
            taskDetail.set("integrstatus", integerStatus);
            // The rows are only collected here. The caller must save the list, for example through
            // saveTaskDetail.
            taskDetailUpdateList.add(taskDetail);
        }
    }

    /**
     * 批量撤销考勤状态设置
     */
    private void setWithDrawRecordState(final Long taskId, final List<Long> successfileId,final Map<Long, List<String>> failfileMap, final List<DynamicObject> taskDetailUpdateList) {
        // Returns when both the success list and the failure map are empty. successfileId must be
        // non-null, because its size is read below whenever the method goes on.
        if (taskId == 0 || (WTCCollections.isEmpty(successfileId) && WTCCollections.isEmpty(failfileMap))) {
            return;
        }
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("AttDataGenerate setRecordState taskId:{}, successfileId:{}, failfileId:{}",
                    taskId, SerializationUtils.toJsonString(successfileId), failfileMap);
        }
        // 真正的文件列表
        List<Long> allAttfileIds;
        // The query covers failed and successful files together, so each detail row of the task
        // gets exactly one withdraw result.
        if (!CollectionUtils.isEmpty(failfileMap)) {
            allAttfileIds = Lists.newArrayListWithExpectedSize(successfileId.size() + failfileMap.size());
            allAttfileIds.addAll(failfileMap.keySet());
            allAttfileIds.addAll(successfileId);
        } else {
            allAttfileIds = Lists.newArrayListWithExpectedSize(successfileId.size());
            allAttfileIds.addAll(successfileId);
        }
        QFilter qFilter1 = new QFilter("taskid", "=", taskId);
        QFilter qFilter2 = new QFilter("attfileboid", "in", allAttfileIds);
        QFilter[] filters = {qFilter1, qFilter2};
        // 获取需要处理的detail数据
        DynamicObject[] taskDetails = ATTDATA_TASKDETAIL_HELPER.queryOriginalArray(
                WTCStringUtils.joinOnComma("id", "attfileboid"), filters);
        // No matching detail rows means there is nothing to update.
        if(taskDetails == null || taskDetails.length == 0) {
            return;
        }
        // 转成map方便取值
        Map<Long, Long> detailMap = Arrays.stream(taskDetails).collect(Collectors.toMap(
                ob -> ob.getLong("id"), entry -> entry.getLong("attfileboid")));
        // 查询需要更新的实体数据
        String select = WTCStringUtils.joinOnComma("id", "integrstatus",
                "withdrawresult", "withdrawexinfo");
        // Second query on the same filters loads the writable fields. The earlier raw query
        // supplies the id-to-file map because this select has no "attfileboid".
        DynamicObject[] taskDetailList = ATTDATA_TASKDETAIL_HELPER.query(select, filters);
        for (DynamicObject taskDetail : taskDetailList) {
            // Finds the row's file through the id map, then that file's error codes. A file with
            // no codes is treated as withdrawn.
            Long attfileBid = detailMap.get(taskDetail.get("id"));
            List<String> errorMsgList = failfileMap.get(attfileBid);
            // Failure keeps the current integrstatus and stores the codes joined by commas. For
            // example, codes E1 and E2 give "E1,E2".
            if(!CollectionUtils.isEmpty(errorMsgList)) {
                taskDetail.set("withdrawresult", WithDrawResultEnum.FAIL.getCode());
                taskDetail.set("withdrawexinfo",
                        WTCStringUtils.join(errorMsgList, ","));
            }else {
                // Success sets a single space as the exception text and moves the row to
                // INTEGRATESTATU_FIVE. This matches the status given to its data info rows in
                // recallAttRecord.
                taskDetail.set("withdrawresult", WithDrawResultEnum.SUCCESS.getCode());
                taskDetail.set("withdrawexinfo", " ");
                taskDetail.set("integrstatus", AttDataIntegrateConstants.INTEGRATESTATU_FIVE);
            }

            // Rows are collected only. recallAttRecord saves them through saveTaskDetail.
            taskDetailUpdateList.add(taskDetail);
        }
    }

    /**
     * Set fail record state.
     * @param taskId the task id
     * @param integrstatus the status.
     */
    public void setRecordState(final Long taskId, final String integrstatus) {
        // Unlike the list-based overload, this one loads every detail row of the task with all
        // fields and saves them at once.
        if (taskId == 0) {
            return;
        }

        LOGGER.info("AttDataGenerate setRecordState version:{}, integrstatus:{}", taskId, integrstatus);
        QFilter qFilter1 = new QFilter("taskid", "=", taskId);
        QFilter[] filters = {qFilter1};

        // No file filter is used, so every file of the task gets the same status.
        DynamicObject[] atteditiondet = ATTDATA_TASKDETAIL_HELPER.loadDynamicObjectArray(filters);

        for (DynamicObject dynamicObject : atteditiondet) {
            dynamicObject.set("integrstatus", integrstatus);
        }

        // Persists immediately, so any change already queued in a caller's list for the same rows
        // may be overwritten by a later save.
        ATTDATA_TASKDETAIL_HELPER.save(atteditiondet);
    }

    /**
     * Update dataInfo.
     * @param version the version number.
     * @param attFileBoId the primary key list of attfile.
     * @param integerStatus the status to set.
     */
    public void setRecordStateEditiondet(final String version, List<Long> attFileBoId, final String integerStatus, final List<DynamicObject> taskDataInfoUpdateList) {
        // A null version or no file ids leaves the list unchanged.
        if (version == null || WTCCollections.isEmpty(attFileBoId)) {
            return;
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("AttDataGenerate setRecordStateEditiondet version:{}, boid:{}, integrstatus:{}",
                    version, SerializationUtils.toJsonString(attFileBoId), integerStatus);
        }
        // Restricts to data info rows of this version that belong to the given files.
        QFilter qFilter1 = new QFilter("number", "=", version);
        QFilter qFilter2 = new QFilter("attfilebase", "in", attFileBoId);
        QFilter[] filters = {qFilter1, qFilter2};
        String select = WTCStringUtils.joinOnComma("id",
                "integrstatus",
                "abnreason");
        DynamicObject[] dataInfos = ATTDATA_DATAINFO_HELPER.query(select, filters);

        for (DynamicObject dynamicObject : dataInfos) {
            dynamicObject.set("integrstatus", integerStatus);
            // Status INTEGRATESTATU_FOUR also sets the fixed abnormal reason FAILSTATUS_3050.
            // Other statuses leave abnreason unchanged.
            if (HRStringUtils.equals(integerStatus, AttDataIntegrateConstants.INTEGRATESTATU_FOUR)) {
                dynamicObject.set("abnreason", BizDataFailStatusEnum.FAILSTATUS_3050.getCode());
            }

            // Collected only. The caller saves through saveTaskDataInfo.
            taskDataInfoUpdateList.add(dynamicObject);
        }

    }

    /**
     * set state by id list.
     * @param errorInfo the error info.
     */
    public void setRecordStateWithId(List<Map<String, Object>> errorInfo, final Long taskId, final List<DynamicObject> taskDetailUpdateList, final List<DynamicObject> taskDataInfoUpdateList) {
        if (CollectionUtils.isEmpty(errorInfo)) {
            return;
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.info("AttDataGenerate setRecordStateWithId errorinfo:{}", SerializationUtils.toJsonString(errorInfo));
        }
        // fids holds the data info ids named in the errors. allErrorMap keeps each id's detail
        // map, where a later duplicate id replaces an earlier one. failFiles holds one file id per
        // error entry.
        List<Long> fids = new ArrayList<>(10);
        Map<Long, Object> allErrorMap = new HashMap<>(16);
        List<Long> failFiles = new ArrayList<>(10);
        for (Map<String, Object> errorMap : errorInfo) {
            List<Map<String, Object>> detail = (List<Map<String, Object>>) errorMap.get("detail");

            // Each error entry must carry a "detail" list. Each detail supplies an "id", a
            // "reasonCode" and a "state".
            for (Map<String, Object> detailMap : detail) {
                fids.add((Long) detailMap.get("id"));
                allErrorMap.put((Long) detailMap.get("id"), detailMap);
            }
            failFiles.add((Long) errorMap.get("attfileid"));
        }

        // Every file in the errors is moved to INTEGRATESTATU_THREE at task detail level, queued
        // in the caller's list.
        setRecordState(taskId, failFiles, AttDataIntegrateConstants.INTEGRATESTATU_THREE, taskDetailUpdateList);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.info("AttDataGenerate setRecordStateWithId fids:{}", SerializationUtils.toJsonString(fids));
            LOGGER.info("AttDataGenerate setRecordStateWithId allErrorMap:{}", SerializationUtils.toJsonString(allErrorMap));
        }
        // Data info rows are matched by their own ids, not by version, so only records named in a
        // detail are changed.
        QFilter qFilter = new QFilter("id", "in", fids);
        String dataInfoSelect = WTCStringUtils.joinOnComma("id", "abnreason", "integrstatus");
        DynamicObject[] dataInfos = ATTDATA_DATAINFO_HELPER.query(dataInfoSelect, new QFilter[]{qFilter});

        // Rows with no detail entry are skipped. In practice all are matched, since the query uses
        // the same ids.
        for (DynamicObject dynamicObject : dataInfos) {
            Map<String, Object> objectMap = (Map<String, Object>) allErrorMap.get(dynamicObject.getLong("id"));
            if (objectMap == null) {
                continue;
            }
            dynamicObject.set("abnreason", objectMap.get("reasonCode"));
            dynamicObject.set("integrstatus", AttDataIntegrateConstants.INTEGRATESTATU_THREE);
            // String.valueOf makes both an integer 3 and the string "3" match. Such records end as
            // INTEGRATESTATU_FOUR instead of THREE, keeping the reason code.
            String state = String.valueOf(objectMap.get("state"));
            // Ignored.
            if (WTCStringUtils.equals(state, "3")) {
                dynamicObject.set("integrstatus", AttDataIntegrateConstants.INTEGRATESTATU_FOUR);
            }
            taskDataInfoUpdateList.add(dynamicObject);
        }
    }

    /**
     * set state by ignored info.
     * @param ignoredInfo the ignored info.
     */
    public void setIgnoredInfoRecordStateWithId(List<Map<String, Object>> ignoredInfo,
                                                final Long taskId, final String version, final List<DynamicObject> taskDetailUpdateList,
                                                final List<DynamicObject> taskDataInfoUpdateList) {
        if (CollectionUtils.isEmpty(ignoredInfo)) {
            return;
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.info("AttDataGenerate setIgnoredInfoRecordStateWithId ignoredInfo:{}", SerializationUtils.toJsonString(ignoredInfo));
        }
        // Same collection pattern as the error case. Here the listed files are considered
        // successful, and the detail ids are the records that were ignored.
        List<Long> fids = new ArrayList<>(10);
        Map<Long, Object> allIgnoredMap = new HashMap<>(16);
        List<Long> successFiles = new ArrayList<>(10);
        for (Map<String, Object> ignoredMap : ignoredInfo) {
            List<Map<String, Object>> detail = (List<Map<String, Object>>) ignoredMap.get("detail");

            for (Map<String, Object> detailMap : detail) {
                fids.add((Long) detailMap.get("id"));
                allIgnoredMap.put((Long) detailMap.get("id"), detailMap);
            }
            successFiles.add((Long) ignoredMap.get("attfileid"));
        }

        // Each listed file is moved to INTEGRATESTATU_TWO at task detail level.
        setRecordState(taskId, successFiles, AttDataIntegrateConstants.INTEGRATESTATU_TWO, taskDetailUpdateList);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.info("AttDataGenerate setRecordStateWithId fids:{}", SerializationUtils.toJsonString(fids));
            LOGGER.info("AttDataGenerate setRecordStateWithId allIgnoredMap:{}", SerializationUtils.toJsonString(allIgnoredMap));
        }
        // Unlike the error case, every data info row of the listed files in this version is
        // loaded, not just the ignored ones.
        QFilter qFilter = new QFilter("number", "=", version);
        QFilter attfileQFilter = new QFilter("attfilebase", "in", successFiles);

        String dataInfoSelect = WTCStringUtils.joinOnComma("id", "abnreason", "integrstatus");
        DynamicObject[] dataInfos = ATTDATA_DATAINFO_HELPER.query(dataInfoSelect, new QFilter[]{qFilter, attfileQFilter});

        // Example: file 7 has records 1, 2 and 3, and only 2 is in the details. Record 2 becomes
        // INTEGRATESTATU_FOUR with its reason code, while 1 and 3 become INTEGRATESTATU_TWO.
        for (DynamicObject dynamicObject : dataInfos) {
            Long id = dynamicObject.getLong("id");
            Map<String, Object> objectMap = (Map<String, Object>) allIgnoredMap.get(id);

            // Ignored records take their reason code and status FOUR. The null check only guards
            // the map lookup.
            if (fids.contains(id)) {
                if (objectMap != null) {
                    dynamicObject.set("abnreason", objectMap.get("reasonCode"));
                    dynamicObject.set("integrstatus", AttDataIntegrateConstants.INTEGRATESTATU_FOUR);
                }
            } else {
                // Records of a listed file that were not ignored count as integrated.
                dynamicObject.set("integrstatus", AttDataIntegrateConstants.INTEGRATESTATU_TWO);
            }
            taskDataInfoUpdateList.add(dynamicObject);
        }
    }

    /**
     * Global fail state logic.
     */
    private void setGlobalRecordFailStateWithId(String reasonCode, final Long taskId, String version) {
        // Applies one reason code to the whole version, for a push rejected as a whole.
        LOGGER.info("AttDataGenerate setRecordStateWithId reasonCode:{}", reasonCode);
        // Saves every detail row of the task immediately as INTEGRATESTATU_THREE.
        setRecordState(taskId, AttDataIntegrateConstants.INTEGRATESTATU_THREE);

        QFilter qFilter = new QFilter("number", "=", version);

        // Loads every data info row of the version with all fields, then overwrites reason and
        // status and saves them at once.
        DynamicObject[] atteditiondet = ATTDATA_DATAINFO_HELPER.loadDynamicObjectArray(new QFilter[]{qFilter});

        for (DynamicObject dynamicObject : atteditiondet) {
            dynamicObject.set("abnreason", reasonCode);
            dynamicObject.set("integrstatus", AttDataIntegrateConstants.INTEGRATESTATU_THREE);
        }

        ATTDATA_DATAINFO_HELPER.save(atteditiondet);
    }

    public List<Long> getIgnoreList(final Long taskId, List<Long> fileids) {
        // Returns null, not an empty list, for a missing or zero task id.
        if (taskId == null || taskId == 0) {
            return null;
        }
        QFilter qFilter1 = new QFilter("taskid", "=", taskId);
        QFilter qFilter2 = new QFilter("integrstatus", "=", AttDataIntegrateConstants.INTEGRATESTATU_FOUR);
        // qFilter3 stays null when fileids is null or empty, and that null is still placed in the
        // filter array.
        QFilter qFilter3 = null;
        if (!CollectionUtils.isEmpty( fileids)) {
            qFilter3 = new QFilter("attfileboid", "in", fileids);
        }
        List<QFilter> filters = Lists.newArrayList();
        filters.add(qFilter1);
        filters.add(qFilter2);
        filters.add(qFilter3);

        // Loads the task's detail rows in status INTEGRATESTATU_FOUR, narrowed to the given files
        // when any were given.
        DynamicObject[] atteditiondet = ATTDATA_TASKDETAIL_HELPER.loadDynamicObjectArray(filters.toArray(new QFilter[0]));

        // Returns the referenced file id of each row, read through "attfileboid.id".
        return Arrays.stream(atteditiondet).map(dynamicObject -> dynamicObject.getLong("attfileboid.id")).collect(Collectors.toList());
    }

    /**
     * Writes the rows queued by the list-based set* methods. An empty list is passed through as an
     * empty array.
     */
    public void saveTaskDetail(final List<DynamicObject> lists) {
        final DynamicObject[] dynamicObjects = lists.toArray(new DynamicObject[0]);
        ATTDATA_TASKDETAIL_HELPER.update(dynamicObjects);
    }

    /**
     * Writes the data info rows queued by setRecordStateEditiondet and the two *WithId methods.
     */
    public void saveTaskDataInfo(final List<DynamicObject> lists) {
        final DynamicObject[] dynamicObjects = lists.toArray(new DynamicObject[0]);
        ATTDATA_DATAINFO_HELPER.update(dynamicObjects);
    }
}
