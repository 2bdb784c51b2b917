/*
 * Entry point for incoming coordination messages, which dispatches on the message sub-number.
 * Personnel revision events are handled synchronously: the Base64 content is unpacked, revise logs
 * are built from the HR service comparison, attendance persons are synced and the logs are saved.
 * Any exception on that path becomes a failed service result. Other messages get a coordination
 * log keyed by message-center id, created if absent, and task creation is handed to
 * CoordinationHelper's thread pool so the call returns success at once. If preparing that log or
 * submitting the work throws, the log is marked failed and the exception is rethrown.
 */
package kd.wtc.wtis.business.coordination;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.hr.hbp.business.openservicehelper.hrpi.HRPIReviseLogServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.mservice.HRMServiceResult;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.wtc.wtbs.business.servicehelper.WTCServiceHelper;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCInteDateUtil;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtis.enums.ReviseEventStatusEnum;
import kd.wtc.wtis.enums.ReviseHandlingStatusEnum;
import kd.wtc.wtp.business.coordination.helper.CoordinationHelper;
import kd.wtc.wtp.enums.coordination.TaskCreateStatusEnum;

public class MessageAccessor {
	private static final Log logger = LogFactory.getLog(MessageAccessor.class);

	/**
	 * 消息接入处理器
	 */
	public HRMServiceResult accessExecute(DynamicObject messageDy) {
		if (logger.isInfoEnabled()) {
			logger.info("MessageAccessor accessExecute  msgContent {}", messageDy.getString("msgcontent"));
		}

		String msgSubNo = messageDy.getString("msgsubno");
		if (CoordinationHelper.getInstance().isReviseEvent(msgSubNo)) {
			try {
				this.personInfoRevise(messageDy);
			} catch (Exception exception) {
				if (logger.isInfoEnabled()) {
					logger.info("personInfoReviseEvent failed {}", exception);
				}

				return HRMServiceResult.fail(exception.getMessage());
			}

			return HRMServiceResult.success();
		} else {
			// The id is read from msgcenterbo_id first and, when that gives 0, from msgcenterbo.
			Long msgCenterBoId = messageDy.getLong("msgcenterbo_id");
			if (msgCenterBoId.equals(0L)) {
				msgCenterBoId = messageDy.getLong("msgcenterbo");
			}

			DynamicObject logDynamicObject = null;

			try {
				HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("wtis_coordinationlog");
				// An existing log with the same message-center id is reused, so a repeated message
				// adds no second row; a new log copies the message fields and starts as
				// to-be-created.
				logDynamicObject = hrBaseServiceHelper.loadDynamicObject(new QFilter("msgcenterbo", "=", msgCenterBoId));
				if (logDynamicObject == null) {
					logDynamicObject = hrBaseServiceHelper.generateEmptyDynamicObject();
					HRDynamicObjectUtils.copy(messageDy, logDynamicObject);
					logDynamicObject.set("taskcreatestatus", TaskCreateStatusEnum.TOBE_CREATE.getCode());
					hrBaseServiceHelper.saveOne(logDynamicObject);
				}

				DynamicObject finalLogDynamicObject = logDynamicObject;
				// The work runs on another thread, so its exceptions never reach the catch blocks
				// below, and success is returned without waiting.
				CoordinationHelper.THREAD_POOL.execute(() -> CoordinationHelper.getInstance().createExecute(finalLogDynamicObject, false));
				return HRMServiceResult.success();
			} catch (KDBizException ex) {
				// A business exception is rethrown unchanged; other exceptions are wrapped in a
				// KDBizException that carries their message.
				saveExceptionLog(logDynamicObject, ex);
				throw ex;
			} catch (Exception ex) {
				saveExceptionLog(logDynamicObject, ex);
				throw new KDBizException(ex, new ErrorCode("", ex.getMessage()));
			}
		}
	}

	/**
	 * 人员信息变化后更新日志并同步到考勤人员
	 */
	private void personInfoRevise(DynamicObject messageDy) {
		String msgContentStr = messageDy.getString("msgcontent");
		if (!WTCStringUtils.isEmpty(msgContentStr)) {
			if (logger.isInfoEnabled()) {
				logger.info("kd.wtc.wtis.business.coordination.MessageAccessor.personInfoRevise start.");
			}

			// Content is a Base64-serialized map expected to hold entityNumber and
			// reviserecordList; an empty map, service result or "data" entry ends the method with
			// nothing saved.
			Map<String, Object> map = (Map)SerializationUtils.deSerializeFromBase64(msgContentStr);
			if (WTCCollections.isEmpty(map)) {
				return;
			}

			String entityNumber = (String)map.get("entityNumber");
			List<Long> reviserecordList = (List)map.get("reviserecordList");
			Map<String, Object> resultMap = (Map)WTCServiceHelper.invokeHRService("hspm", "IReviseRecordService", "queryAndCompareReviseLog", new Object[]{entityNumber, reviserecordList});
			if (WTCCollections.isEmpty(resultMap)) {
				return;
			}

			Map<String, Object> entityLogDataMap = (Map)resultMap.get("data");
			if (WTCCollections.isEmpty(entityLogDataMap)) {
				return;
			}

			List<DynamicObject> entityLogDyList = HRPIReviseLogServiceHelper.generateReviseLogDynList("wtis_personreviselog", entityLogDataMap);

			DynamicObject entityLogDy = entityLogDyList.get(0);
			if (entityLogDy == null) {
				return;
			}

			Date nowDate = new Date();
			Date userDate = WTCInteDateUtil.getUserDate(nowDate);
			// The first log serves as the template for the code-rule call, which asks for one
			// number per log; number i goes to log i.
			String[] batchNumber = CodeRuleServiceHelper.getBatchNumber("wtis_personreviselog", entityLogDy, null, entityLogDyList.size());

			for (int i = 0; i < entityLogDyList.size(); ++i) {
				DynamicObject dynamicObject = entityLogDyList.get(i);
				dynamicObject.set("msgreceivedate", userDate);
				dynamicObject.set("eventstatus", ReviseEventStatusEnum.SUCCESS.getCode());
				dynamicObject.set("msgcenter", messageDy.get("msgcenterbo"));
				dynamicObject.set("handlingstatus", ReviseHandlingStatusEnum.PROCESSING.getCode());
				if (batchNumber != null) {
					dynamicObject.set("number", batchNumber[i]);
				}
			}

			// Syncing runs before saving so that the status and failure message it may set are
			// persisted; content and revise info type are copied onto each log afterwards.
			PersonInfoReviseLogService.getInstance().synAttPersonAndUpdatePersonInfoReviseLog(entityLogDyList);
			entityLogDyList.forEach((dynamicObject) -> dynamicObject.set("msgcontent", msgContentStr));
			entityLogDyList.forEach((dynamicObject) -> dynamicObject.set("reviseinfotype", dynamicObject.getString("revisenumber")));
			if (logger.isInfoEnabled()) {
				logger.info("kd.wtc.wtis.business.coordination.MessageAccessor.personInfoRevise size:{}", entityLogDyList.size());
			}

			HRPIReviseLogServiceHelper.saveReviseLogDyn(entityLogDyList);
		}
	}

	/**
	 * 日志存储异常
	 */
	private void saveExceptionLog(DynamicObject logDynamicObject, Exception ex) {
		// Nothing is recorded when no log exists yet. The cause is capped at 500 characters, so a
		// 620-character message keeps only its first 500.
		if (logDynamicObject != null) {
			logDynamicObject.set("taskcreatestatus", TaskCreateStatusEnum.FAIL.getCode());
			logDynamicObject.set("taskcreatefailcause", ex.getMessage());
			String failCause = logDynamicObject.getString("taskcreatefailcause");
			if (WTCStringUtils.isNotEmpty(failCause) && failCause.length() > 500) {
				failCause = failCause.substring(0, 500);
				logDynamicObject.set("taskcreatefailcause", failCause);
			}

			CoordinationHelper.getInstance().saveLog(logDynamicObject);
		}
	}
}
