/*
 * Checks a task's generated attendance rows before they are pushed, marks the ones that must not
 * go out, then starts the push for the rest. execute hands a shared set of failed archive ids to
 * dealWithPush, which seeds it from the request, runs dealFailTask over the generated detail rows
 * and either stops or calls the push helper. dealFailTask reads the data rows for the task version
 * in batches of archive ids and applies each rejection rule in turn. Each rule writes a reason
 * code and status onto the row and adds its ids to the shared sets. saveData then writes the
 * detail and data rows and reports whether anything is left to push.
 */
package kd.wtc.wtis.business.attdata.task;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtbs.common.util.third.collect.Sets;
import kd.wtc.wtbs.common.util.third.util.StringUtils;
import kd.wtc.wtis.business.punchcarddata.PunchCardDataService;
import kd.wtc.wtis.business.web.attdataintegrate.AttDataGenerateHelper;
import kd.wtc.wtis.business.web.attdataintegrate.AttDataIntegrateHelper;
import kd.wtc.wtis.business.web.helper.BizDataFailStatusEnum;
import kd.wtc.wtis.common.constants.AttDataIntegrateConstants;
import kd.wtc.wtis.common.kdstring.IntegrationKDString;
import kd.wtc.wtis.enums.IntegrStatusEnum;
import kd.wtc.wtp.business.attstateinfo.AttStateInfoService;
import kd.wtc.wtp.common.model.attstateinfo.AttStateInfoBO;

/**
 * <p>下发后台任务：过滤掉不能下发的数据</p>
 */
public class AttDataPushTask extends AbstractTask {

    /**
     * Number of distinct archive ids read per data-row query in dealFailTask; read from project
     * parameters, 1000 when unset.
     */
    private static final int ATTDATA_PUSH_SIZE =
            WTCAppContextHelper.getProjectParams().getIntValue("kd.wtc.wtis.business.attdata.task.AttDataPushTask.push.size", 1000);
    /**
     * Task detail rows: one per archive in a task, carrying the push flag, status and failure
     * text.
     */
    private static HRBaseServiceHelper attDataDetServiceHelper = new HRBaseServiceHelper("wtis_payatttaskdetail");
    /**
     * Generated data rows, several per archive, keyed to a task version by number and to a detail
     * row by taskdetail.
     */
    private static HRBaseServiceHelper attDataInfoServiceHelper = new HRBaseServiceHelper("wtis_payattdatainfo");
    /**
     * Period entries, read only to put the period name into failure text.
     */
    private static HRBaseServiceHelper attPeriodServiceHelper = new HRBaseServiceHelper("wtp_attperiodentry");
    private static final Log LOG = LogFactory.getLog(PunchCardDataService.class);

    /**
     * Reports progress 0, runs the push and hands the counts and version from dealWithPush back as
     * custom data.
     */
    @Override
    public void execute(RequestContext requestContext, Map<String, Object> paramMap) throws KDException {
        feedbackProgress(0,IntegrationKDString.pushIng(), null);
        // Shared across the whole run: every archive id judged failed ends up here, and its size
        // drives the counts.
        Set<Long> attfileBidSet =  Sets.newLinkedHashSetWithExpectedSize(16);
        //返回结果
        Map<String, Object> result = Maps.newHashMapWithExpectedSize(16);
        //处理下发业务
        dealWithPush(paramMap, attfileBidSet, result);
        //返回结果
        feedbackCustomdata(result);
    }

    /**
     * Returns early with counts when nothing was generated or when dealFailTask finds nothing left
     * to push; only otherwise does it call the push helper and report progress 100.
     */
    private void dealWithPush(Map<String, Object> paramMap, Set<Long> attfileBidSet, Map<String, Object> result) {
        Long pushTimeMillis = System.currentTimeMillis();
        Date  pushDate  = HRDateTimeUtils.getNowDateTime();
        // taskId must arrive as a numeric string and currentUserId as a Number, or the cast or
        // parse throws.
        Long  taskId    = Long.parseLong((String) paramMap.get("taskId"));
        Long  currentUserId  = ((Number)paramMap.get("currentUserId")).longValue();
        //查询对应taskId中的明细表
        QFilter filter =new QFilter("taskid","=", taskId);
        // Only detail rows whose generation status matches GENSTATU_ONE take part in the push.
        filter.and(new QFilter("generstatus","=",AttDataIntegrateConstants.GENSTATU_ONE));
        //假勤数据下发的明细行
        DynamicObject[] attDataDets = attDataDetServiceHelper.query("integrdown,id,attfileboid.id,attfileboid.usablestatus,integrstatus,integrexinfo",filter.toArray());
        // With no generated rows both counts are 0 and no push is attempted.
        if (attDataDets == null || attDataDets.length == 0 ) {
            LOG.info("attDataDets is null");
            setResult(result, 0, 0, paramMap);
            return;
        }
        //集成文件错误的id
        String attFileErrIdSetStr = (String) paramMap.get("attFileErrIdSetStr");
        // Comma-separated archive ids already marked bad upstream; a null value means none.
        Set<Long>  attfileBidErrSet = attFileErrIdSetStr == null ? Sets.newHashSetWithExpectedSize(16) : Arrays.asList(attFileErrIdSetStr.split(",")).stream().map(ob -> Long.parseLong(ob)).collect(Collectors.toSet());
        // Seeding the shared set makes these archives fail the later check in setStopTime for
        // every one of their rows.
        attfileBidSet.addAll(attfileBidErrSet);
        //任务版本
        String       taskVersion = (String) paramMap.get("taskVersion");
        //处理失败的任务
        List<DynamicObject> attDataDetList = Arrays.asList(attDataDets);
        // A false result means every archive failed and the task was closed in saveData, so the
        // error count is the full detail-row count and the push helper is never called.
        if (!dealFailTask(attDataDetList, attfileBidSet, taskId, paramMap, pushTimeMillis, pushDate, taskVersion)) {
            setResult(result, attDataDets.length - attfileBidSet.size(), attDataDets.length, paramMap);
            return;
        }
        //调用下发的方法
        AttDataIntegrateHelper.getInstance().attDataIntegratePush(taskVersion, attDataDets.length - attfileBidSet.size(), currentUserId, pushTimeMillis,
                (String) paramMap.get(AttDataIntegrateConstants.INTEGRATIONRULE_DATASOURCE));
        //下发100%
        feedbackProgress(100,IntegrationKDString.pushIng(), null);
        //返回结果
        setResult(result, attDataDets.length - attfileBidSet.size(), attfileBidSet.size(), paramMap);
    }

    /**
     * The success count is the detail-row count minus the failed-archive count, so five rows with
     * two failed archives reports 3 and 2.
     */
    private void setResult(Map<String, Object> result, int successAttfileBidSize, int errorAttfileBidSize, Map<String, Object> paramMap) {
        result.put("successAttfileBidSize", successAttfileBidSize);
        result.put("errorAttfileBidSize", errorAttfileBidSize);
        result.put("version",paramMap.get("taskVersion"));
    }

    /**
     * 判断标识中是否包含特殊字符
     * @param matchValue 需要被匹配的字符
     * @param originValue 原始值（可能包含需要被匹配的值）
     * @return boolean
     */
    private boolean isExistSpecial(String matchValue, String originValue) {
        // Plain substring test, so a flag counts as set wherever its text appears in the
        // special-settings string.
        return StringUtils.contains(originValue, matchValue);
    }

    /**
     * Returns false only when saveData finds every archive failed; failTaskIdSet collects detail
     * ids and failInfoList the failed data rows, both saved together at the end.
     */
    private boolean dealFailTask(List<DynamicObject> attDataDets, Set<Long> attfileBidSet, Long taskId, Map<String, Object> paramMap, Long pushTimeMillis, Date pushDate, String taskVersion) {
        String specialSet = (String) paramMap.get("specialSet");
        // Distinct archive ids; batching runs over this set, not over the detail rows.
        Set<Long> fileBoIds = attDataDets.stream().map(ob -> ob.getLong("attfileboid.id")).collect(Collectors.toSet());
        //挑出来审核失效的档案id
        Set<Long> discardAttFileBoIds = attDataDets.stream().filter(attFile
                -> !WTCStringUtils.equals("0",attFile.getString("attfileboid.usablestatus")))
                .map(attFile -> attFile.getLong("attfileboid.id")).collect(Collectors.toSet());
        // Counts distinct archives, which can be fewer than the detail rows passed in.
        int size = fileBoIds.size();
        boolean isExistSpecialStatus = false;
        Set<Long> failTaskIdSet = Sets.newHashSetWithExpectedSize(16);
        List<DynamicObject> failInfoList = Lists.newArrayListWithExpectedSize(size);
        //当拦截规则包含停薪先生，生成的假勤中数据剔除所选版本中结束日期在停薪先生之后的记录，状态为“下发失败”
        // 获取特殊设置设置中是否带C标识 - 为停薪后剔除
        //当拦截规则选择为停薪后剔除，生成假勤先筛选出结算周期结束日期大于停薪先生日期的数据，在下发时判断假勤中人员是否停薪，若停薪，则剔除该记录，否则，进行下发。
        if (isExistSpecial(AttDataIntegrateConstants.SPECIAL_SET_C,specialSet)) {
            isExistSpecialStatus = true;
        }
        String pushType = (String) paramMap.get("pushType");
        List<DynamicObject> checkedRows = Lists.newArrayListWithExpectedSize(size);
        // Each batch holds ATTDATA_PUSH_SIZE archive ids, so all data rows of one archive fall in
        // the same batch and per-archive sums are complete.
        for (int index = 0;index < size;index += ATTDATA_PUSH_SIZE) {
            int end = index + ATTDATA_PUSH_SIZE;
            int limit = ATTDATA_PUSH_SIZE;
            if (end > size) {
                // The last batch takes what remains: size 2500 with batch 1000 gives index 2000,
                // end 3000, limit 1000 - 500 = 500.
                limit = ATTDATA_PUSH_SIZE - (end - size);
            }
            // skip and limit walk the same unchanged set on every pass, so the batches do not
            // overlap.
            List<Long> failInfoLimitList = fileBoIds.stream()
                    .skip(index)
                    .limit(limit)
                    .collect(Collectors.toList());
            QFilter qFilter = new QFilter("number", "=", taskVersion);
            qFilter.and(new QFilter("attfilebase", "in", failInfoLimitList));
            DynamicObject[] queryDynObj = attDataInfoServiceHelper.queryOriginalArray("id,value,number,attfilebase," +
                    "perperiodenddate,taskdetail,integrstatus,abnreason,attperiodentry", new QFilter[]{qFilter});
            // A batch with no data rows still marks its disabled archives failed, but sends no
            // progress for that batch.
            if (queryDynObj == null || queryDynObj.length == 0) {
                attfileBidSet.addAll(discardAttFileBoIds);
                continue;
            }
            List<AttStateInfoBO> attStateInfoBOS = AttStateInfoService.getInstance().queryAttStateInfoByBoid(new ArrayList<>(failInfoLimitList));
            // Keyed by archive id; if two state records share an id, the later one wins.
            Map<Long, AttStateInfoBO> attStateInfoBOMap = new HashMap<>(attStateInfoBOS.size());
            for (AttStateInfoBO attStateInfoBO : attStateInfoBOS) {
                attStateInfoBOMap.put(attStateInfoBO.getFileBoid(), attStateInfoBO);
            }
            // Archives failed by the storage-date rule are kept apart until the batch ends, so the
            // other rows of that archive are checked on their own dates and not all marked 9001 by
            // setStopTime.
            Set<Long> failStorageToAttfileIdSet = Sets.newHashSetWithExpectedSize(16);
            //在生成的假勤中所有数据都是0，则数据全部给过来改为本期取消下发，状态为“下发失败”
            Map<Long, BigDecimal> attfileValue = Maps.newHashMapWithExpectedSize(16);
            for (DynamicObject dynamicObject : queryDynObj) {
                Long attfileBid = dynamicObject.getLong("attfilebase");
                //当任务内出现档案审核失效的人员数据时，则审核失效的人员行状态置为“下发失败”
                if (discardAttFileBoIds.contains(attfileBid)) {
                    // Rows of an archive whose status is not "0" fail with 9004 and are left out
                    // of the value sum.
                    dynamicObject.set("abnreason", BizDataFailStatusEnum.FAILSTATUS_9004.getCode());
                    dynamicObject.set("integrstatus", IntegrStatusEnum.NON.getCode());
                    failTaskIdSet.add(dynamicObject.getLong("taskdetail"));
                    failInfoList.add(dynamicObject);
                    continue;
                }
                //将值放入到MAP中
                BigDecimal sumValue = attfileValue.getOrDefault(attfileBid, BigDecimal.ZERO).add(dynamicObject.getBigDecimal("value"));
                // The sum covers every row of an archive that is not disabled, including rows that
                // later checks fail.
                attfileValue.put(attfileBid, sumValue);
                //当拦截规则包含停薪先生，生成的假勤中数据剔除所选版本中结束日期在停薪先生之后的记录，状态为“下发失败”
                //当拦截规则选择为停薪后剔除，生成假勤先筛选出结算周期结束日期大于停薪先生日期的数据，在下发时判断假勤中人员是否停薪，若停薪，则剔除该记录，否则，进行下发。
                if (setStopTime(dynamicObject, attfileBidSet, failTaskIdSet, failInfoList) && isExistSpecialStatus) {
                   // The storage-date rule runs only when setStopTime let the row through and the
                   // C flag is set.
                   setStopStatus(dynamicObject,failStorageToAttfileIdSet, failTaskIdSet, failInfoList,attStateInfoBOMap);
                }
            }
            // Published only after the loop, so later batches and the all-staff rule see these
            // archives as failed.
            attfileBidSet.addAll(failStorageToAttfileIdSet);
            attfileBidSet.addAll(discardAttFileBoIds);
            // Progress is the files handled so far over size, rounded down to two decimals, times
            // 100: 1000 of size 2500 gives 40, and the last batch gives 100.
            feedbackProgress(BigDecimal.valueOf(index + limit).divide(BigDecimal.valueOf(size), 2, RoundingMode.DOWN).multiply(BigDecimal.valueOf(100)).intValue(), IntegrationKDString.withDrawDataIng(), null);
            // Runs after the batch loop so each archive's sum is complete before the zero-value
            // rule is applied.
            setElseReason(specialSet, attfileBidSet, queryDynObj, failTaskIdSet, failInfoList, attfileValue);
            // Kept so setNotSelfReason can revisit every checked row once all batches are done.
            checkedRows.addAll(Arrays.asList(queryDynObj));
        }
        // The all-staff rule runs once every batch has been checked, so a failure found in any
        // batch fails the rows handled before it too.
        for (DynamicObject dynamicObject : checkedRows) {
            setNotSelfReason(attfileBidSet, dynamicObject, failTaskIdSet, failInfoList, pushType);
        }
        //循环结束  表示所有参与下发的数据已经排查完毕  对数据进行统一保存
        return saveData(attDataDets, failTaskIdSet, attfileBidSet, failInfoList, taskId, pushTimeMillis, pushDate);
    }

    /**
     * With flag A set, rows of an archive whose values add up to zero fail with 9003. Rows that
     * already have a reason are left unchanged.
     */
    private void setElseReason(String specialSet, Set<Long> attfileBidSet, DynamicObject[] queryDynObj, Set<Long> failTaskIdSet, List<DynamicObject> failInfoList, Map<Long, BigDecimal> attfileValue) {
        boolean isExistSpecialAttitem = false;
        if (isExistSpecial(AttDataIntegrateConstants.SPECIAL_SET_A,specialSet)) {
            isExistSpecialAttitem = true;
        }
        for (DynamicObject dynamicObject : queryDynObj) {
            //处理其余异常原因
            String code = dynamicObject.getString("abnreason");
            // A reason from an earlier rule, or one already stored on the row, is kept and not
            // replaced.
            if(!HRStringUtils.isEmpty(code)){
                continue;
            }
            //在生成的假勤中所有数据都是0，则数据全部给过来改为本期取消下发，状态为“下发失败”
            Long attfileBid = dynamicObject.getLong("attfilebase");
            BigDecimal sumValue = attfileValue.getOrDefault(attfileBid,BigDecimal.ZERO);
            // Values 0, 0 and 0 sum to zero and fail; 2, -2 also sum to zero and fail; 0 and 1
            // pass.
            if (isExistSpecialAttitem && (sumValue.compareTo(BigDecimal.ZERO) == 0)) {
                dynamicObject.set("abnreason", BizDataFailStatusEnum.FAILSTATUS_9003.getCode());
                dynamicObject.set("integrstatus", IntegrStatusEnum.NON.getCode());
                failTaskIdSet.add(dynamicObject.getLong("taskdetail"));
                attfileBidSet.add(attfileBid);
                failInfoList.add(dynamicObject);
            }
        }
    }

    /**
     * With push type "2", a single failed archive anywhere fails every still-clean row of the task
     * with 9002.
     */
    private void setNotSelfReason(Set<Long> attfileBidSet, DynamicObject dynamicObject, Set<Long> failTaskIdSet,
                                  List<DynamicObject> failInfoList,String pushType) {
        //当拦截规则选择为全员一致下发，且行内下发状态为取消时，按档案维度看，若剔除非当前任务外，若存在其余数据均采集完毕，则下发成功，反之取消下发，取消下发原因为“任务内存在下发失败的数据，全员一致性未通过”
        if (HRStringUtils.equals(pushType, "2")) {
            // An empty set means nothing failed, so every row keeps its state.
            if (WTCCollections.isEmpty(attfileBidSet)) {
                return;
            }
            String code = dynamicObject.getString("abnreason");
            // Only rows without a reason are changed, so their first failure cause is kept.
            if(HRStringUtils.isEmpty(code)){
                Long attfileBid = dynamicObject.getLong("attfilebase");
                dynamicObject.set("abnreason", BizDataFailStatusEnum.FAILSTATUS_9002.getCode());
                dynamicObject.set("integrstatus", IntegrStatusEnum.NON.getCode());
                failTaskIdSet.add(dynamicObject.getLong("taskdetail"));
                attfileBidSet.add(attfileBid);
                failInfoList.add(dynamicObject);
            }
        }
    }

    /**
     * Fails the row with 9000 when its period ends after the archive's storageTo date; returns
     * false then, true otherwise.
     */
    private boolean setStopStatus(DynamicObject dynamicObject, Set<Long> failStorageToAttfileIdSet, Set<Long> failTaskIdSet, List<DynamicObject> failInfoList, Map<Long, AttStateInfoBO> attStateInfoBOMap) {
        Long attfileBid = dynamicObject.getLong("attfilebase");
        AttStateInfoBO attStateInfoBO = attStateInfoBOMap.get(attfileBid);
        Date perPeriodEndDate = dynamicObject.getDate("perperiodenddate");
        if (attStateInfoBO != null) {
            Date storageTo = attStateInfoBO.getStorageTo();
            // A period ending after storageTo fails; one ending on the same day passes; a missing
            // date on either side never fails.
            if (storageTo != null && perPeriodEndDate != null && perPeriodEndDate.compareTo(storageTo) > 0) {
                dynamicObject.set("abnreason", BizDataFailStatusEnum.FAILSTATUS_9000.getCode());
                dynamicObject.set("integrstatus", IntegrStatusEnum.NON.getCode());
                failTaskIdSet.add(dynamicObject.getLong("taskdetail"));
                failStorageToAttfileIdSet.add(attfileBid);
                failInfoList.add(dynamicObject);
                return false;
            }
        }
        return true;
    }

    /**
     * Fails the row with 9001 when its archive is already in the failed set, from the request or
     * an earlier batch; returns false then.
     */
    private boolean setStopTime(DynamicObject dynamicObject,Set<Long> attfileBidSet,Set<Long> failTaskIdSet,List<DynamicObject> failInfoList) {
        Long attfileBid = dynamicObject.getLong("attfilebase");
        if (attfileBidSet.contains(attfileBid)) {
            dynamicObject.set("abnreason", BizDataFailStatusEnum.FAILSTATUS_9001.getCode());
            dynamicObject.set("integrstatus", IntegrStatusEnum.NON.getCode());
            failTaskIdSet.add(dynamicObject.getLong("taskdetail"));
            failInfoList.add(dynamicObject);
            return false;
        }
        return true;
    }

    /**
     * Writes failures only when some archive failed; returns false when the failed-archive count
     * reaches the detail-row count, after closing the task.
     */
    private boolean saveData(List<DynamicObject> attDataDets, Set<Long> failTaskIdSet, Set<Long> attfileBidSet, List<DynamicObject> failInfoList, Long taskId, Long pushTimeMillis, Date pushDate) {
        // With no failed archive nothing is written and the push goes ahead.
        if (!WTCCollections.isEmpty(attfileBidSet)) {
            // Detail id to its failed data rows, used to pick the failure text.
            Map<Long, List<DynamicObject>> dataInfoMap = failInfoList.stream().collect(Collectors.groupingBy(dy -> dy.getLong("taskdetail")));
            // A detail row is marked when one of its data rows failed, or when its archive is in
            // the failed set.
            List<DynamicObject> filterDyList = attDataDets.stream().filter(ob -> failTaskIdSet.contains(ob.getLong("id"))||attfileBidSet.contains(ob.getLong("attfileboid.id"))).collect(Collectors.toList());
            //获取期间map
            Map<Long, String> periodMap = Maps.newHashMapWithExpectedSize(failInfoList.size());
            if (WTCCollections.isNotEmpty(failInfoList)) {
                // Period names are loaded in one query for all failed rows, to fill the failure
                // text.
                QFilter attPeriodFilter = new QFilter("id","in", failInfoList.stream().map(ob -> ob.getLong("attperiodentry")).collect(Collectors.toList()));
                DynamicObject[] attPeriodServiceObj = attPeriodServiceHelper.queryOriginalArray("id,name", new QFilter[]{attPeriodFilter});
                if (attPeriodServiceObj != null && attPeriodServiceObj.length != 0) {
                    periodMap.putAll(Arrays.stream(attPeriodServiceObj).collect(Collectors.toMap(ob->ob.getLong("id"),entry->entry.getString("name"))));
                }
            }
            //批量保存
            for (DynamicObject dynamicObject : filterDyList) {
                dynamicObject.set("integrstatus", IntegrStatusEnum.NON.getCode());
                // Clearing the push flag keeps the marked detail rows from being pushed.
                dynamicObject.set(AttDataIntegrateConstants.INTEGR_DOWN, false);
                List<DynamicObject> listDataInfo = dataInfoMap.get(dynamicObject.getLong("id"));
                if (WTCCollections.isNotEmpty(listDataInfo)) {
                    // Only the first failed data row's reason and period name is shown, even if
                    // others differ.
                    DynamicObject dataInfo = listDataInfo.get(0);
                    String desc = BizDataFailStatusEnum.getDesc(dataInfo.getString("abnreason"), periodMap.get(dataInfo.getLong("attperiodentry")));
                    dynamicObject.set(AttDataIntegrateConstants.INTEGR_EX_INFO, desc);
                } else {
                    //原因为空给任务内统一原因
                    dynamicObject.set(AttDataIntegrateConstants.INTEGR_EX_INFO, BizDataFailStatusEnum.FAILSTATUS_9004.getDesc());
                }
            }
            // Data rows are saved before detail rows; both come before the all-failed check.
            updateAttDataInfo(failInfoList);
            attDataDetServiceHelper.update(filterDyList.toArray(new DynamicObject[0]));
            // Compares the detail-row count with the distinct failed-archive count; when the
            // latter is as large, the task is closed and nothing is pushed.
            if (attDataDets.size() <= attfileBidSet.size()) {
                LOG.info("all attfile is error");
                AttDataGenerateHelper.updateAttDataIntegrate(taskId, pushTimeMillis, pushDate);
                return false;
            }
        }
        return true;
    }

    /**
     * Saves failed data rows in slices of 10000 to bound the size of each id-in query.
     */
    private void updateAttDataInfo(List<DynamicObject> failInfoList) {
        //分段进行批量的保存
        int maxValue = 10000;
        int size = failInfoList.size();
        for (int index = 0; index < size; index += maxValue) {
            int end = index + maxValue;
            int limit = maxValue;
            if (end > size) {
                // 25000 rows give slices of 10000, 10000 and 5000 (10000 - 5000).
                limit = maxValue - (end - size);
            }
            List<DynamicObject> failInfoLimitList = failInfoList.stream()
                    .skip(index)
                    .limit(limit)
                    .collect(Collectors.toList());
            segmentedUpdateAttDataInfo(failInfoLimitList);
        }
    }

    /**
     * Reloads the rows by id and copies only status and reason from the in-memory copies before
     * updating.
     */
    private void segmentedUpdateAttDataInfo(List<DynamicObject> failInfoList) {
        Map<Long, List<DynamicObject>> failInfoMap = failInfoList.stream().collect(Collectors.groupingBy(ob -> ob.getLong("id")));
        DynamicObject[] queryDynObj = attDataInfoServiceHelper.query("id,integrstatus,abnreason", new QFilter[]{new QFilter("id", "in", failInfoMap.keySet())});
        for (DynamicObject dynamicObject : queryDynObj) {
            List<DynamicObject> dynamicObjectList = failInfoMap.get(dynamicObject.get("id"));
            if (WTCCollections.isEmpty(dynamicObjectList)) {
                continue;
            }
            // When the same row appears more than once in a slice, the first copy's values are
            // used.
            DynamicObject newFailInfo = dynamicObjectList.get(0);
            if (newFailInfo == null) {
                continue;
            }
            dynamicObject.set("integrstatus",newFailInfo.get("integrstatus"));
            dynamicObject.set("abnreason",newFailInfo.get("abnreason"));
        }
        // Writes the reloaded rows, which now carry the new status and reason.
        attDataInfoServiceHelper.update(queryDynObj);
    }
}
