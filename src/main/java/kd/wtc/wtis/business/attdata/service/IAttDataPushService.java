package kd.wtc.wtis.business.attdata.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.wtc.wtis.entity.AttPushAndValidResp;

/**
 * <p>推送异步服务接口</p>
 */
public interface IAttDataPushService {

    /**
     * 异步调用推送
     * @param formPlugin 表单视图
     * @param dataEntities 考勤档案
     * @param integrationTask 推送任务ID
     */
    void dispatch(AbstractFormPlugin formPlugin, DynamicObject[] dataEntities, List<Long> integrationTask);

    /**
     * 回调入口
     * @param formPlugin 表单视图
     * @param args 回调参数
     */
    void closeBack(AbstractFormPlugin formPlugin, ClosedCallBackEvent args);

	/**
	 * 异步调用推送
	 * @param version 版本
	 * @param pushType 推送类型
	 * @return 推送与校验结果，默认为空结果
	 */
	default AttPushAndValidResp dispatch(String version, String pushType){
		// Implementations that do not support version-based push return an empty response instead
		// of failing.
		return new AttPushAndValidResp();
	}
}
