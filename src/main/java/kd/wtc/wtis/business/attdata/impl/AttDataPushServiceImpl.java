/*
 * Validates an attendance data task before pushing it, then drives the confirmation dialogs and
 * the background push from a list page. The list-level dispatch requires exactly one selected row
 * and one supplied record, then calls the version-based dispatch. That overload loads the task by
 * version, rejects it on creator, in-flight, status or push-interval checks, collects ids of
 * result files whose local storage date disagrees with their seal time, and packs everything into
 * a form cache. The cache is copied into the page cache. closeBack then reads it back to chain the
 * steps: storage confirm, push scope confirm, IntegrationService dispatch, and finally the result
 * form once the task reports back under "taskcloseback".
 */
package kd.wtc.wtis.business.attdata.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.IListView;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.form.TaskClientProxy;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.common.bean.annotations.SingletonBean;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtbs.common.util.third.collect.Sets;
import kd.wtc.wtis.business.attdata.service.IAttDataPushService;
import kd.wtc.wtis.business.attdata.service.IntegrationService;
import kd.wtc.wtis.business.punchcarddata.WTISSystemParamQueryUtil;
import kd.wtc.wtis.common.constants.AttDataIntegrateConstants;
import kd.wtc.wtis.common.kdstring.IntegrationKDString;
import kd.wtc.wtis.entity.AttPushAndValidResp;

/**
 * 考勤数据推送的业务类
 **/
@SingletonBean
public class AttDataPushServiceImpl implements IAttDataPushService {

    /**
     * Bound to the "wtis_payatttask" entity and used only to load a task by version; the bean is a
     * singleton, so this field is shared across calls and holds no per-request state.
     */
    private final HRBaseServiceHelper attDataGenerateServiceHelper = new HRBaseServiceHelper("wtis_payatttask");

    @Override
    public void dispatch(final AbstractFormPlugin abstractFormPlugin, DynamicObject[] attDatas, final List<Long> attFileList) {
        // Assumes the plugin's view is a list view; any other view type throws ClassCastException
        // here.
        IListView listView = (IListView) abstractFormPlugin.getView();
        ListSelectedRowCollection selectedRows = listView.getSelectedRows();
        if (selectedRows.isEmpty()) {
            return;
        }
        // The selected primary keys are gathered only to be counted against attDatas below.
        List<Object> idList = Lists.newArrayListWithExpectedSize(selectedRows.size());
        for (ListSelectedRow selectedRow : selectedRows) {
            idList.add(selectedRow.getPrimaryKeyValue());
        }

        // 1.只支持单条记录的计算处理
        if (attDatas == null || attDatas.length == 0) {
            return;
        }

        // Only one task can be pushed at a time: for example, selecting two rows, or passing two
        // records, shows pushSingleError instead.
        if (idList.size() == 1 && attDatas.length == 1) {
            DynamicObject attData = attDatas[0];
            // pushType is null, so this call only validates and builds the cache; the actual push
            // is dispatched later from closeBack.
            final AttPushAndValidResp pushResp = dispatch(attData.getString("version"), null);

            if (!pushResp.isSuccess()) {
                listView.showTipNotification(pushResp.getErrMsg());
                return;
            }
            Map<String, String> formCache = pushResp.getFormCache();

            // 4.放入缓存
            for (Map.Entry<String, String> cache : formCache.entrySet()) {
                // The confirm forms close asynchronously, and closeBack reads the task id,
                // version, error id string, special set and data source back from the page cache;
                // without this copy those push parameters would be null.
                abstractFormPlugin.getPageCache().put(cache.getKey(), cache.getValue());
            }

            // 4.判读本地是否存档
            if(WTCStringUtils.isNotEmpty(formCache.get(AttDataIntegrateConstants.ATTFILE_ERR_IDSET_STR))) {
                openStorageConfirm(formCache.get(AttDataIntegrateConstants.ATTFILE_ERR_IDSET_STR), pushResp.getAllAttfileBid(), abstractFormPlugin);
            }
            else
            {
                // 5.打开推送确认表单
                openPushScopeConfirm(abstractFormPlugin);
            }
        } else {
            listView.showTipNotification(IntegrationKDString.pushSingleError());
        }
    }

    @Override
    public AttPushAndValidResp dispatch(String version, String pushType) {
        //1.先校验待推送的核算结果档案是否满足推送
        if(WTCStringUtils.isEmpty(version))
        {
            // An empty version fails immediately with a parameter error, before any query runs.
            return new AttPushAndValidResp(IntegrationKDString.paramNotValidError());
        }

        // Yields null when no task has this version; getErrPushList turns that into a
        // task-not-exist error.
        DynamicObject attData = attDataGenerateServiceHelper.loadDynamicObject(new QFilter("version", "=", version).toArray());
        // On failure the response carries only the error message and no form cache, so callers
        // must check isSuccess before reading the cache.
        AttPushAndValidResp pushResp = getErrPushList(attData);
        if (!pushResp.isSuccess()) {
            return pushResp;
        }

        // 2.特殊校验：【卸载本地存档】选中，校验封存操作时间与本地存档日期不一致的核算结果档案
        List<Object> allAttfileBid = Lists.newArrayListWithExpectedSize(16);

        Map<String, String> formCache = new HashMap<>(5);

        // Besides returning mismatched ids, this fills allAttfileBid with every distinct file id
        // it checked.
        Set<String> attfileErrorIdSet = getErrorStorageDateAttfile(attData, allAttfileBid);
        pushResp.setAttfileErrorIdSet(attfileErrorIdSet);
        pushResp.setAllAttfileBid(allAttfileBid);

        //3.保存传递的参数
        //3.1 缓存任务ID，任务版本号
        formCache.put(AttDataIntegrateConstants.TASK_ID, attData.getString("id"));
        formCache.put(AttDataIntegrateConstants.TASK_VERSION, attData.getString("version"));
        //3.2 放入特殊集合的值（是否推送记录，是否独立存档）及客户数据来源
        formCache.put("specialset", attData.getString("integrationrule.specialset"));
        // The flag is "2" only when the task's data source is "A" and IS_SUM_COMP is false; every
        // other case, including a null source, yields "1".
        formCache.put(AttDataIntegrateConstants.INTEGRATIONRULE_DATASOURCE,
                (HRStringUtils.equals(attData.getString(AttDataIntegrateConstants.INTEGRATIONRULE_DATASOURCE), "A")
                        && !attData.getBoolean(AttDataIntegrateConstants.IS_SUM_COMP)) ? "2" : "1");

        //3.3 缓存本地存档信息
        formCache.put(AttDataIntegrateConstants.ATTFILE_ERR_IDSET_STR, WTCCollections.isNotEmpty(attfileErrorIdSet) ? WTCStringUtils.join(new ArrayList<>(attfileErrorIdSet), ",") : null);
        pushResp.setFormCache(formCache);
        // When a push type is given, the push is dispatched at once with no owning form; the
        // response is returned either way.
        if(WTCStringUtils.isNotEmpty(pushType)) {
            IntegrationService.getInstance().dispatch(builtParamsMap(pushType,
                    formCache.get(AttDataIntegrateConstants.TASK_ID),
                    formCache.get(AttDataIntegrateConstants.TASK_VERSION),
                    formCache.get(AttDataIntegrateConstants.ATTFILE_ERR_IDSET_STR),
                    formCache.get("specialset"),
                    formCache.get(AttDataIntegrateConstants.INTEGRATIONRULE_DATASOURCE)), null);
        }
        return pushResp;
    }

    @Override
    public void closeBack(AbstractFormPlugin abstractFormPlugin, ClosedCallBackEvent closedCallBackEvent) {
        // Action ids match the CloseCallBack ids set when the two confirm forms open, plus
        // "taskcloseback", which builtParamsMap passes as ACTION_ID.
        if (AttDataIntegrateConstants.PAGE_WTIS_PUSHCONFIRM.equals(closedCallBackEvent.getActionId())) {
            // Null return data means the form closed without a choice, so nothing is pushed;
            // otherwise the return data itself becomes the push type.
            if (closedCallBackEvent.getReturnData() != null) {
                IntegrationService.getInstance().dispatch(builtParamsMap(closedCallBackEvent.getReturnData(),
                        // 任务ID
                        abstractFormPlugin.getPageCache().get(AttDataIntegrateConstants.TASK_ID),
                        // 任务版本号
                        abstractFormPlugin.getPageCache().get(AttDataIntegrateConstants.TASK_VERSION),
                        abstractFormPlugin.getPageCache().get(AttDataIntegrateConstants.ATTFILE_ERR_IDSET_STR),
                        // 特殊集合，（用于是否推送记录，是否独立存档的特殊功能）
                        abstractFormPlugin.getPageCache().get("specialset"),
                        abstractFormPlugin.getPageCache().get(AttDataIntegrateConstants.INTEGRATIONRULE_DATASOURCE))
                        , abstractFormPlugin);
            }
        } else if (AttDataIntegrateConstants.PAGE_WTIS_STORAGE_CONFIRM.equals(closedCallBackEvent.getActionId())) {
            // Only the literal "success" continues the flow; any other value ends it silently.
            if ("success".equals(closedCallBackEvent.getReturnData())) {
                // 5.打开推送确认表单
                openPushScopeConfirm(abstractFormPlugin);
            }
        } else if (WTCStringUtils.equals(closedCallBackEvent.getActionId(), "taskcloseback")) {
            taskCallBack(closedCallBackEvent.getReturnData(), abstractFormPlugin);
        }
    }

    private void taskCallBack(Object returnData, AbstractFormPlugin abstractFormPlugin) {
        if (returnData == null) {
            return;
        }
        // Only a Map holding a String under "taskinfo" goes on; any other shape is ignored.
        if (returnData instanceof Map) {
            Map<String, Object> result = (Map<String, Object>) returnData;
            Object taskInfoStringResult = result.get("taskinfo");
            if (taskInfoStringResult == null) {
                return;
            }
            if (taskInfoStringResult instanceof String) {
                openPushResultView(taskInfoStringResult, abstractFormPlugin);
            }

        }
    }
    private void openPushResultView(Object taskInfoStringResult, AbstractFormPlugin abstractFormPlugin) {
        IListView listView = (IListView) abstractFormPlugin.getView();
        String taskInfoStr = (String) taskInfoStringResult;
        if (WTCStringUtils.isNotEmpty(taskInfoStr)) {
            TaskInfo taskInfo = SerializationUtils.fromJsonString(taskInfoStr, TaskInfo.class);
            // A task still known to TaskClientProxy is treated as running, so the list is only
            // refreshed and no result form opens.
            if (TaskClientProxy.isExistTask(taskInfo.getId())) {
                listView.invokeOperation("refresh");
                return;
            }
            // A task that neither still exists nor has ended leads to no action at all.
            if (taskInfo.isTaskEnd()) {
                openPushResult(taskInfo.getData(), abstractFormPlugin);
                listView.invokeOperation("refresh");
            }
        }
    }

    private void openPushResult(String data, AbstractFormPlugin abstractFormPlugin) {
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.setFormId("wtis_pushresult");
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        // closeBack has no branch for "wtis_pushresult", so closing the result form triggers
        // nothing in this class.
        formShowParameter.setCloseCallBack(new CloseCallBack(abstractFormPlugin, "wtis_pushresult"));
        formShowParameter.setCustomParam("data", data);
        IListView listView = (IListView) abstractFormPlugin.getView();
        listView.showForm(formShowParameter);
    }

    private Map<String, Object> builtParamsMap(Object pushType, String taskId,
                                               String taskVersion,
                                               String attFileErrIdSetStr, String specialSet, String dataSource) {
        // Consumed by IntegrationService.dispatch; the keys are the same constants used for the
        // page cache, except "currentUserId", "pushType" and "specialSet".
        Map<String, Object> params = Maps.newHashMapWithExpectedSize(16);
        // Read when the map is built, so when called from closeBack it is the user who confirmed
        // the push scope.
        long currentUserId = UserServiceHelper.getCurrentUserId();
        // 1.任务ID
        params.put(AttDataIntegrateConstants.TASK_ID, taskId);
        // 2.当前登录人
        params.put("currentUserId", currentUserId);
        // 3.记录存档日期不一致的核算结果档案id串串
        params.put(AttDataIntegrateConstants.ATTFILE_ERR_IDSET_STR, attFileErrIdSetStr);
        // 4.任务版本号
        params.put(AttDataIntegrateConstants.TASK_VERSION, taskVersion);
        // 5.推送类型
        params.put("pushType", pushType);
        // 6.特殊集合，（用于是否推送记录，是否独立存档的特殊功能）
        params.put("specialSet", specialSet);
        // 7.客户数据来源
        params.put(AttDataIntegrateConstants.INTEGRATIONRULE_DATASOURCE, dataSource);
        // 8.任务类的类名
        params.put(AttDataIntegrateConstants.TASK_CLASS_NAME, "kd.wtc.wtis.business.attdata.task.AttDataPushTask");
        // 9.click类
        params.put(AttDataIntegrateConstants.CLICK_CLASS_NAME, "kd.wtc.wtis.business.attdata.task.click.PushTaskClick");
        // 10.actionId
        params.put(AttDataIntegrateConstants.ACTION_ID, "taskcloseback");
        // 11.title_name
        params.put(AttDataIntegrateConstants.TITLE_NAME, IntegrationKDString.pushGenerateData(taskVersion));

        return params;
    }

    /**
     * 打开本地存档校验表单
     *
     * @param attfileErrorIdSet
     */
    private void openStorageConfirm(String attfileErrorIdSet, List<Object> allAttfileBid, AbstractFormPlugin abstractFormPlugin) {
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.setFormId(AttDataIntegrateConstants.PAGE_WTIS_STORAGE_CONFIRM);
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        formShowParameter.setCustomParam(AttDataIntegrateConstants.ATTFILE_ERR_IDSET_STR, attfileErrorIdSet);
        // The form receives both the mismatch ids and the total checked; for example, 10 distinct
        // files with 3 mismatches give three ids and "10".
        formShowParameter.setCustomParam("allAttfileNum", String.valueOf(allAttfileBid.size()));
        formShowParameter.setCloseCallBack(new CloseCallBack(abstractFormPlugin, AttDataIntegrateConstants.PAGE_WTIS_STORAGE_CONFIRM));
        IListView listView = (IListView) abstractFormPlugin.getView();
        listView.showForm(formShowParameter);
    }

    /**
     * 打开推送范围校验页面
     */
    private void openPushScopeConfirm(AbstractFormPlugin abstractFormPlugin) {
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.setFormId(AttDataIntegrateConstants.PAGE_WTIS_PUSHCONFIRM);
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        formShowParameter.setCloseCallBack(new CloseCallBack(abstractFormPlugin, AttDataIntegrateConstants.PAGE_WTIS_PUSHCONFIRM));
        IListView listView = (IListView) abstractFormPlugin.getView();
        listView.showForm(formShowParameter);
    }

    /**
     * 校验任务是否可推送
     *
     * @param attData
     * @return
     */
    private AttPushAndValidResp getErrPushList(DynamicObject attData) {
        if(null == attData)
        {
            return new AttPushAndValidResp(IntegrationKDString.taskNotExistError());
        }

        // 没有核算成功的人员时不可推送
        if (attData.getInt("succeedattperson") <= 0) {
            return new AttPushAndValidResp(IntegrationKDString.noSucceedAttPersonError());
        }

        // A set, so duplicate messages collapse: a task that is both cached as in-flight and in a
        // status other than not-executed adds the same pushCom text only once.
        Set<String> errMsg = Sets.newHashSetWithExpectedSize(16);
        long currentUserId = UserServiceHelper.getCurrentUserId();
        String version = attData.getString("version");

        // 1.校验创建人是由当前登录人
        long creatorId = attData.getLong("creator.id");
        // Only the creator of the task may push it.
        if (creatorId != currentUserId) {
            errMsg.add(IntegrationKDString.pushMySelfIntegrate(version));
        }

        // 2.校验是否正在被推送
        List<Long> cacheList = IntegrationService.getInstance().getCacheList();
        Long taskId = attData.getLong("id");
        // The cache holds ids of tasks currently being pushed; a hit blocks a second push of the
        // same task.
        if (cacheList.contains(taskId)) {
            errMsg.add(IntegrationKDString.pushCom(version));
        }

        // 3.校验业务状态
        String integrateBusStatus = attData.getString(AttDataIntegrateConstants.INTEGRATEBUSSTATUS);
        // RUNNING is allowed once the push interval has passed, NOTEXECUTE is always allowed here,
        // and every other status is rejected.
        if (AttDataIntegrateConstants.RUNNING.equals(integrateBusStatus)) {
            // 3.1 跑批中在推送间隔内无法重复推送
            Date lastPushTime = attData.getDate(AttDataIntegrateConstants.LAST_PUSH_TIME);
            int pushLapse = WTISSystemParamQueryUtil.getPushLapse();
            // Example: last push 10:00 with a 30-minute lapse blocks until 10:30 inclusive, since
            // compareTo >= 0 rejects when the deadline is now or later; a null last push time
            // never blocks.
            if (lastPushTime != null && HRDateTimeUtils.addMinute(lastPushTime, pushLapse).compareTo(HRDateTimeUtils.getNowDateTime()) >= 0) {
                errMsg.add(IntegrationKDString.resetPushSplit(version, pushLapse));
            }
        } else if (!AttDataIntegrateConstants.NOTEXECUTE.equals(integrateBusStatus)) {
            // 3.2 状态不是未执行时不支持推送
            errMsg.add(IntegrationKDString.pushCom(version));
        }

        if (WTCCollections.isNotEmpty(errMsg)) {
            return new AttPushAndValidResp(getErrorMsg(errMsg));
        }
        // Success carries the task id; the caller then adds the error id set, file ids and form
        // cache.
        return new AttPushAndValidResp(attData.getLong("id"));
    }


    /**
     * 收集校验不通过的消息
     *
     * @param errorMsgList
     * @return
     */
    private String getErrorMsg(Set<String> errorMsgList) {
        // Each message is followed by CRLF, so the text ends with a line break, and the order
        // follows HashSet iteration rather than check order.
        StringBuilder msg = new StringBuilder();
        for (String errorMsg : errorMsgList) {
            msg.append(errorMsg).append("\r\n");
        }
        return msg.toString();
    }

    /**
     * 获取存档不一致的核算结果档案的ID列表（【卸载本地存档】选中时才校验）
     *
     * @param attData
     * @param allAttfileBid
     * @return
     */
    private Set<String> getErrorStorageDateAttfile(DynamicObject attData, List<Object> allAttfileBid) {
        // errorAttfileIdSet存储Id串串
        Set<String> attfileErrorId = Sets.newHashSetWithExpectedSize(16);

        // 1.校验【卸载本地存档】选中
        if (this.isExistSpecial(attData, AttDataIntegrateConstants.SPECIAL_SET_D)) {
            String version = attData.getString("version");

            // Details are matched by number equal to the task version and generation status
            // GENSTATU_ONE.
            QFilter filter = new QFilter("number", "=", version);
            filter.and(new QFilter("generstatus", "=", AttDataIntegrateConstants.GENSTATU_ONE));
            // 查询考勤数据明细
            HRBaseServiceHelper attDataInfoServiceHelper = new HRBaseServiceHelper("wtis_payattdatainfo");

            DynamicObject[] attDataDets = attDataInfoServiceHelper.queryOriginalArray("settleinfo,attfilebase,sealopertime", filter.toArray());

            if (attDataDets == null || attDataDets.length == 0) {
                return attfileErrorId;
            }

            // 结算信息
            HRBaseServiceHelper settleInfoServiceHelper = new HRBaseServiceHelper("wtte_settleinfo");
            // Distinct settle info ids from all details, used in a single IN query.
            QFilter idfilter = new QFilter("id", "in", Arrays.asList(attDataDets).stream().map(ob -> ob.getLong("settleinfo")).collect(Collectors.toSet()));
            DynamicObject[] settleInfos = settleInfoServiceHelper.queryOriginalArray("id,busstatus,storagedate", new QFilter[]{idfilter});

            // Returning here leaves allAttfileBid empty, because it is filled only after both
            // queries return rows.
            if (settleInfos == null || settleInfos.length == 0) {
                return attfileErrorId;
            }

            // Grouped by id; only the first entry of each list is read later.
            Map<Long, List<DynamicObject>> settleInfosMap = Arrays.asList(settleInfos).stream().collect(Collectors.groupingBy(ob -> ob.getLong("id")));
            // Keys are the distinct file ids; these are exactly what is added to allAttfileBid.
            Map<Long, List<DynamicObject>> attfileDetailMap = Arrays.asList(attDataDets).stream().collect(Collectors.groupingBy(ob -> ob.getLong("attfilebase")));
            allAttfileBid.addAll(attfileDetailMap.keySet());

            // 2.校验本地存档日期和封存操作时间是否一致
            builtAttfileErrorIds(attfileDetailMap, attfileErrorId, settleInfosMap);
        }

        return attfileErrorId;
    }

    /**
     * 是否存在匹配值
     *
     * @param attData
     * @param matchValue
     * @return
     */
    private boolean isExistSpecial(DynamicObject attData, String matchValue) {
        // Containment is a substring test on the raw special set string, so the value matches
        // anywhere within it.
        String matchStr = attData.getString("integrationrule.specialset");
        if (matchStr == null) {
            return false;
        }
        return matchStr.contains(matchValue);
    }

    /**
     * 构建存在本地存档和封存操作不一致的核算结果档案的id串串
     *
     * @param attfileDetailMap
     * @param attfileErrorId
     * @param settleInfosMap
     */
    private void builtAttfileErrorIds(Map<Long, List<DynamicObject>> attfileDetailMap, Set<String> attfileErrorId, Map<Long, List<DynamicObject>> settleInfosMap) {
        // Each file is judged only by its first detail; any other details of the same file are not
        // examined.
        for (Map.Entry<Long, List<DynamicObject>> detail : attfileDetailMap.entrySet()) {
            if (WTCCollections.isEmpty(detail.getValue())) {
                continue;
            }
            // 取该核算结果档案的第一条明细
            DynamicObject dynamicObject = detail.getValue().get(0);
            if (dynamicObject == null) {
                continue;
            }
            String attfileId = String.valueOf(dynamicObject.get("attfilebase"));
            // 通过settleinfo关联到的结算信息
            List<DynamicObject> settleDynamicObjectList = settleInfosMap.get(dynamicObject.getLong("settleinfo"));
            // A file whose settle info was not returned by the query counts as a mismatch.
            if (WTCCollections.isEmpty(settleDynamicObjectList)) {
                attfileErrorId.add(attfileId);
                continue;
            }
            DynamicObject settleDynamicObject = settleDynamicObjectList.get(0);
            String busStatus = settleDynamicObject.getString("busstatus");
            // 本地存档日期和封存操作时间
            Date sealOperTime = dynamicObject.getDate("sealopertime");
            Date storageDate = settleDynamicObject.getDate("storagedate");

            // A file passes only when busstatus is not "0" and both dates are present and equal;
            // for example, busstatus "0" always marks the file, whatever the dates.
            if (!HRStringUtils.equals(busStatus, "0") && isMatchOperTime(sealOperTime, storageDate)) {
                continue;
            }
            attfileErrorId.add(attfileId);
        }
    }

    private boolean isMatchOperTime(Date sealOperTime, Date storageDate) {
        // A missing date on either side counts as a mismatch.
        if (sealOperTime == null || storageDate == null) {
            return false;
        }
        // Compares to the millisecond, so the same day at a different time still counts as a
        // mismatch.
        if (sealOperTime.compareTo(storageDate)!=0) {
            return false;
        }
        return true;
    }

}
