/*
 * Withdraws an attendance integration task that the current user created, by validating the
 * selected record, collecting its withdrawable file detail rows and starting a background withdraw
 * task through IntegrationService. dispatch runs the checks and then withDraw, which queries the
 * detail rows, blocks repeat requests by keeping task ids in a cache list held by
 * IntegrationService, and passes a parameter map to IntegrationService.dispatch. When that task's
 * dialog closes, closeBack receives the serialized TaskInfo. Once the task has ended, it deletes
 * the withdraw sub-task record named in the task data, opens the result view and refreshes the
 * form.
 */
package kd.wtc.wtis.business.attdata.impl;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.form.IFormView;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.IListView;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.form.TaskClientProxy;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.task.common.WTCTaskBusinessStatusEnum;
import kd.wtc.wtbs.common.bean.annotations.SingletonBean;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtbs.common.util.third.util.StringUtils;
import kd.wtc.wtis.business.attdata.service.IAttDataPushService;
import kd.wtc.wtis.business.attdata.service.IntegrationService;
import kd.wtc.wtis.common.constants.AttDataIntegrateConstants;
import kd.wtc.wtis.common.kdstring.IntegrationKDString;

/**
 * The class declares no fields, so one shared instance can serve every form; the only shared state
 * is the cache list held by IntegrationService.
 */
@SingletonBean
public class AttDataWithDrawServiceImpl implements IAttDataPushService {

    @Override
    public void dispatch(AbstractFormPlugin abstractFormPlugin, DynamicObject[] attDatas, List<Long> attFileList) {
        if (!checkWithDraw(attDatas,abstractFormPlugin,attFileList)){
            return;
        }
        withDraw(attDatas[0],abstractFormPlugin,attFileList);

    }

    @Override
    public void closeBack(AbstractFormPlugin abstractFormPlugin, ClosedCallBackEvent closedCallBackEvent) {
        if (StringUtils.equals(closedCallBackEvent.getActionId(), AttDataIntegrateConstants.WITH_DRAW_TASK_CLOSEBACK)) {
            Object returnData = closedCallBackEvent.getReturnData();
            if (returnData == null) {
                return;
            }
            if (returnData instanceof Map) {
                Map<String, Object> result = (Map<String, Object>) returnData;
                Object taskInfoStringResult = result.get(AttDataIntegrateConstants.TASKINFO);
                if (taskInfoStringResult == null){
                    return;
                }
                if (taskInfoStringResult instanceof String) {
                    openResultView(taskInfoStringResult, abstractFormPlugin);
                }
            }
        }
    }

    private void openResultView(Object taskInfoStringResult, AbstractFormPlugin abstractFormPlugin) {
        // If the scheduler still holds the task, the view is only refreshed. If the task has
        // ended, its sub-task is cleaned up and the result view opens. If neither holds, nothing
        // happens.
        IFormView iFormView =abstractFormPlugin.getView();
        String taskInfoStr = (String) taskInfoStringResult;
        if (StringUtils.isNotBlank(taskInfoStr)) {
            TaskInfo taskInfo = SerializationUtils.fromJsonString(taskInfoStr, TaskInfo.class);
            if (TaskClientProxy.isExistTask(taskInfo.getId())) {
                iFormView.invokeOperation("refresh");
                return;
            }
            if (taskInfo.isTaskEnd()) {
                //删除之前新增的子任务
                String data = taskInfo.getData();
                if (!WTCStringUtils.isEmpty(data)) {
                    Map<String, Object> dataMap = SerializationUtils.fromJsonString(data, Map.class);
                    // Task data that is present but parses to an empty map shows an error and
                    // skips both the result view and the refresh.
                    if (WTCCollections.isEmpty(dataMap)) {
                        //参数是处理撤回时，撤回作业中的数据
                        iFormView.showErrorNotification(IntegrationKDString.withDrawDataError());
                        return;
                    }
                    HRBaseServiceHelper withDrawTaskHelper = new HRBaseServiceHelper(AttDataIntegrateConstants.PAGE_WTIS_WITHDRAWTASK);
                    // The sub-task id comes from the finished task's data map, not from this
                    // class.
                    withDrawTaskHelper.deleteOne(dataMap.get(AttDataIntegrateConstants.SUBTASKID));
                }
                // This line is also reached when the task data is empty; in that case no sub-task
                // record was deleted.
                IntegrationService.getInstance().openResultView(taskInfo.getData(), abstractFormPlugin.getView());
                iFormView.invokeOperation("refresh");
            }
        }
    }


    /**
     * 校验能否撤回
     */
    private boolean checkWithDraw(DynamicObject[] attDatas, AbstractFormPlugin abstractFormPlugin, List<Long> attFileList) {
        // An empty or null selection fails without any tip.
        if (attDatas == null || attDatas.length == 0) {
            return false;
        }
        IFormView iFormView =abstractFormPlugin.getView();
        // List views require exactly one selected record. Other views may pass several records,
        // but only the first is checked and used.
        if (iFormView instanceof IListView) {
            if (attDatas.length != 1){
                iFormView.showTipNotification(IntegrationKDString.withDrawSingleError());
                return false;
            }
        }
        DynamicObject attData = attDatas[0];
        long currentUserId = UserServiceHelper.getCurrentUserId();
        long creatorId = attData.getLong("creator.id");
        // Only the creator of the integration record may withdraw it.
        if (creatorId != currentUserId) {
            iFormView.showTipNotification(IntegrationKDString.drawMySelfIntegrate());
            return false;
        }
        String integrateStatus = attData.getString("integratestatus");
        String integrateBusStatus = attData.getString(AttDataIntegrateConstants.INTEGRATEBUSSTATUS);
        // Statuses A and B, or a business status of failed or unexecuted, are refused with the
        // same tip.
        if ("B".equals(integrateStatus)||"A".equals(integrateStatus)||WTCStringUtils.equals(integrateBusStatus,WTCTaskBusinessStatusEnum.FAILED.getSign())||WTCStringUtils.equals(integrateBusStatus,WTCTaskBusinessStatusEnum.UNEXECUTED.getSign())){
            iFormView.showTipNotification(IntegrationKDString.WithDrawOfSuccess());
            return false;
        }
        //考勤文件列表没有选择，直接返回，在文件列表中需要判断是否选了文件
        if (!(iFormView instanceof IListView) && WTCCollections.isEmpty(attFileList)) {
            iFormView.showTipNotification(IntegrationKDString.leastOne());
            return false;
        }
        // Status C with zero successful files leaves nothing to withdraw. The tip depends on
        // whether a file list object was passed at all; a non-null list, even an empty one, gives
        // the file-list message.
        if (HRStringUtils.equals("C",integrateStatus)) {
            int successNum = attData.getInt("insuccessnum");
            if (successNum == 0) {
                //文件列表中由文件信息，枚举列表中数据为从后台获取。
                //如果传文件列表
                if (attFileList != null) {
                    iFormView.showTipNotification(IntegrationKDString.withDrawError());
                } else {
                    iFormView.showTipNotification(IntegrationKDString.notValiteDrawDataError());
                }
                return false;
            }
        }
        return true;
    }

    /**
     * 根据撤回的列表获取撤回可以撤回的数据列表
     *
     * @return 返回可以撤回的数据列表
     */
    private List<Long> getIntegrateSuccessFile(Long taskId, List<Long> attFileList,IFormView iFormView) {
        //相同考勤任务
        QFilter taskIdQFilter = new QFilter("taskid", "=", taskId);
        // A null list means every file of the task is considered.
        if (attFileList != null) {
            //枚举文件列表
            taskIdQFilter.and(new QFilter("attfileboid", "in", attFileList));
        }
        QFilter statusQFilter = new QFilter("integrstatus", "in", Lists.newArrayList(AttDataIntegrateConstants.INTEGRATESTATU_TWO, AttDataIntegrateConstants.INTEGRATESTATU_FOUR));
        HRBaseServiceHelper attDataDetServiceHelper = new HRBaseServiceHelper("wtis_payatttaskdetail");
        DynamicObject[] taskDetails = attDataDetServiceHelper.queryOriginalArray("integrstatus,attfileboid", new QFilter[]{taskIdQFilter, statusQFilter});
        //获取数据只查出来AttfileBoid属性
        List<Long> detailList = Arrays.stream(taskDetails).map(dyn -> dyn.getLong("attfileboid")).collect(Collectors.toList());
        if (WTCCollections.isEmpty(detailList)){
            //如果传文件列表
            if (attFileList != null) {
                iFormView.showTipNotification(IntegrationKDString.withDrawError());
            } else {
                iFormView.showTipNotification(IntegrationKDString.notValiteDrawDataError());
            }
        }
        return detailList;
    }


    /**
     * 封装数据进行撤回
     */
    private void withDraw(DynamicObject attData, AbstractFormPlugin abstractFormPlugin, List<Long> attFileList) {
        // The record's own id is the task id that detail rows are filtered by.
        Long taskId = attData.getLong("id");
        IFormView iFormView=abstractFormPlugin.getView();
        List<Long> detailList = getIntegrateSuccessFile(taskId, attFileList, abstractFormPlugin.getView());
        if (WTCCollections.isEmpty(detailList)){
            return;
        }
        if (!WTCCollections.isEmpty(attFileList)) {
            // Every chosen file must be in an accepted state. For example, 3 chosen files with 2
            // matching rows gives sizes 3 and 2, so the withdrawal is refused.
            if (attFileList.size()!=detailList.size()){
                iFormView.showTipNotification(IntegrationKDString.withDrawError());
                return;
            }
        }
        // The cache holds ids of tasks already being withdrawn. For example, with cache [7] and
        // task 7, commonList becomes [7] and the user is told all data is already withdrawing.
        // With task 9, the cache becomes [7, 9], it is written back, and dispatch continues.
        List<Long> cacheList = IntegrationService.getInstance().getCacheList();
        List<Long> commonList = Lists.newArrayListWithExpectedSize(1);
        dealCommonNumber(taskId, cacheList, commonList);
        IntegrationService.getInstance().refreshCache(cacheList);
        if (!WTCCollections.isEmpty(commonList)) {
            iFormView.showSuccessNotification(IntegrationKDString.allWithDraw());
            return;
        }

        // The task and click handler classes are named by fully qualified string. The action id
        // matches the one closeBack checks, so the dialog's close event routes back to this class.
        Map<String, Object> params = Maps.newHashMapWithExpectedSize(16);
        params.put(AttDataIntegrateConstants.TASK_CLASS_NAME, "kd.wtc.wtis.business.attdata.task.WithDrawAttDataTask");
        params.put(AttDataIntegrateConstants.CLICK_CLASS_NAME, "kd.wtc.wtis.business.attdata.task.click.WithDrawTaskClick");
        params.put(AttDataIntegrateConstants.ACTION_ID, AttDataIntegrateConstants.WITH_DRAW_TASK_CLOSEBACK);
        params.put(AttDataIntegrateConstants.TITLE_NAME, IntegrationKDString.withDrawData(attData.getString("version")));
        params.put(AttDataIntegrateConstants.TASK_ID, String.valueOf(taskId));
        params.put("version",attData.getString("version"));

        // A fresh id for the withdraw-task entity is generated here and travels with the task
        // parameters.
        params.put(AttDataIntegrateConstants.SUBTASKID, DB.genLongId(AttDataIntegrateConstants.PAGE_WTIS_WITHDRAWTASK));
        if (!WTCCollections.isEmpty(detailList)) {
            // Selected detail file ids are sent as a JSON array string.
            params.put(AttDataIntegrateConstants.ATTFILE＿LIST＿STR, SerializationUtils.toJsonString(detailList));
        }
        IntegrationService.getInstance().dispatch(params, abstractFormPlugin);
    }

    /**
     * Either records the task id in the cache or, if it is already cached, marks it as a duplicate
     * in commonList; the caller decides based on commonList.
     */
    private void dealCommonNumber(Long taskId, List<Long> cacheList, List<Long> commonList) {
        if (cacheList.contains(taskId)) {
            commonList.add(taskId);
        } else {
            cacheList.add(taskId);
        }
    }

}
