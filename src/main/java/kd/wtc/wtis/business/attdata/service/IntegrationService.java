/*
 * Singleton helpers for attendance data integration pushes. It opens the push result form and
 * turns a JSON map of task numbers to file ids into lists. It also reads and overwrites one shared
 * JSON list of ids kept in the distributed cache under a fixed key. Finally, it submits a realtime
 * background job, either directly or through a progress form that calls the plugin back on close.
 */
package kd.wtc.wtis.business.attdata.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.context.RequestContext;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.JobType;
import kd.bos.schedule.form.JobForm;
import kd.bos.schedule.form.JobFormInfo;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.common.util.WTCCacheUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtis.common.constants.AttDataIntegrateConstants;

/**
 * <p>提供集成公共服务类</p>
 *
 */
public class IntegrationService {

    /**
     * Passed to JobFormInfo.setTimeout only when a progress form is shown.
     */
    public static final int TIME_OUT = 6000;

    public static final String CUS_FAILMAP = "failMap";

    private IntegrationService() {
    }

    /**
     * Created eagerly, so every getInstance call returns this one instance.
     */
    private static IntegrationService service = new IntegrationService();

    public static IntegrationService getInstance() {
        return service;
    }

    /**
     * 推送结果打开于界面信息
     * @param data 数据
     * @param view 视图
     */
    public void openResultView(String data, IFormView view) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("wtis_withdrawproresult");
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCustomParam("data", data);
        view.showForm(showParameter);
    }

    /**
     * For each non-empty key, adds the task number to the returned list and appends the key's ids
     * to both that task's entry in map and sumAttFileIdList, mutating both arguments. For example,
     * {"T1":[1,2]} with map holding T1→[5] gives T1→[5,1,2], appends 1 and 2 to the sum list, and
     * returns ["T1"]. Each value must be a JSONArray or null, with Long elements, or the casts
     * throw. A null json returns an empty list.
     */
    public List<String> trans(JSONObject json, Map<String, List<Long>> map, List<Long> sumAttFileIdList){
        List<String> numberList = Lists.newArrayListWithCapacity(16);
        if (json != null) {
            Set<Map.Entry<String, Object>> entries = json.entrySet();
            Iterator<Map.Entry<String, Object>> iterator = entries.iterator();
            while(iterator.hasNext()){
                Map.Entry<String, Object> next = iterator.next();
                String taskNumber = next.getKey();
                if(HRStringUtils.isEmpty(taskNumber)){
                    continue;
                }
                numberList.add(taskNumber);
                // 任务已有档案列表时在其后追加
                List<Long> attFileList = map.get(taskNumber);
                // A new list is created when the task is absent; the put below stores it.
                if (attFileList == null) {
                    attFileList = Lists.newArrayListWithExpectedSize(16);
                }
                JSONArray value = (JSONArray) next.getValue();
                if (value != null) {
                    Iterator<Object> attFileIterator = value.iterator();
                    while (attFileIterator.hasNext()) {
                        Long attFileId = (Long) attFileIterator.next();
                        attFileList.add(attFileId);
                        sumAttFileIdList.add(attFileId);
                    }
                }
                map.put(taskNumber, attFileList);
            }
        }
        return numberList;
    }

    /**
     * A missing or empty cache value yields a new empty list; otherwise the stored JSON array is
     * parsed as Longs.
     */
    public List<Long> getCacheList() {
        DistributeSessionlessCache cache = WTCCacheUtils.getCache();
        String cacheKey = WTCCacheUtils.getKey("wtis", "attdataintegrate_cache");
        String cacheValue = cache.get(cacheKey);
        List<Long> cacheList;
        if (HRStringUtils.isEmpty(cacheValue)) {
            cacheList = Lists.newArrayListWithExpectedSize(0);
        } else {
            cacheList = JSONObject.parseArray(cacheValue, Long.class);
        }
        return cacheList;
    }

    /**
     * Replaces the whole cached value under the same key that getCacheList reads.
     */
    public void refreshCache(List<Long> cacheList) {
        DistributeSessionlessCache cache = WTCCacheUtils.getCache();
        String cacheKey = WTCCacheUtils.getKey("wtis", "attdataintegrate_cache");
        cache.put(cacheKey, JSONObject.toJSONString(cacheList));
    }

    /**
     * Builds a realtime job from params: title, task id, task class, the current user and org, and
     * all params as job parameters. With no plugin the job is only scheduled. With a plugin it
     * runs behind a progress form that can go to background, and closing the form triggers the
     * plugin callback under ACTION_ID.
     */
    public void dispatch(Map<String, Object> params, AbstractFormPlugin abstractListPlugin) {
        /*
        用于创建jobInfo
         */
        JobInfo jobInfo = new JobInfo();
        // 考勤appid写死
        jobInfo.setAppId("wtis");
        // 调度类型
        jobInfo.setJobType(JobType.REALTIME);
        // 作业名称
        jobInfo.setName((String) params.get(AttDataIntegrateConstants.TITLE_NAME));
        // 作业标题
        jobInfo.setCaption((String) params.get(AttDataIntegrateConstants.TITLE_NAME));
        // 任务id
        jobInfo.setId(String.valueOf(params.get(AttDataIntegrateConstants.TASK_ID)));
        // 后台处理类
        jobInfo.setTaskClassname((String) params.get(AttDataIntegrateConstants.TASK_CLASS_NAME));
        // 操作人
        jobInfo.setRunByUserId(RequestContext.get().getCurrUserId());
        // 操作组织
        jobInfo.setRunByOrgId(RequestContext.get().getOrgId());
        // 自定义参数
        jobInfo.setParams(params);
        // Without a plugin there is no view to show progress in, so no close callback is
        // registered.
        if (null == abstractListPlugin) {
            ScheduleServiceHelper.dispatch(jobInfo);
            return;
        }
        /*
        用于创建关闭回调后的回调操作
         */
        CloseCallBack closeCallBack = new CloseCallBack(abstractListPlugin, (String) params.get(AttDataIntegrateConstants.ACTION_ID));
        /*
        用于使用jobInfo填充jobFormInfo
         */
        JobFormInfo clientJobInfo = new JobFormInfo(jobInfo);
        clientJobInfo.setClickClassName((String) params.get(AttDataIntegrateConstants.CLICK_CLASS_NAME));
        clientJobInfo.setCanBackground(true);
        clientJobInfo.setCloseCallBack(closeCallBack);
        // 超时时间
        clientJobInfo.setTimeout(TIME_OUT);

        IFormView iFormView = abstractListPlugin.getView();
        // 提交作业并显示进度界面
        JobForm.dispatch(clientJobInfo, iFormView);
    }

}
