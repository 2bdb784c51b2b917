/*
 * Synchronises attendance-person data for a batch of personnel revise logs and records the outcome
 * on each log. The public entry first marks every log as succeeded with an empty message, then
 * runs the sync. If the sync throws, every log is marked failed and the exception is not rethrown,
 * so the caller can still save the logs. The logs are only changed in memory here; saving is left
 * to the caller.
 */
package kd.wtc.wtis.business.coordination;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.model.attendperson.AttendPersonCurrResult;
import kd.wtc.wtbs.business.util.WTCDynamicObjectUtils;
import kd.wtc.wtbs.business.web.attendperson.AttendPersonSynService;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtis.enums.ReviseEventStatusEnum;
import kd.wtc.wtp.common.kdstring.AttFileKDString;

public class PersonInfoReviseLogService {
	private static final Log logger = LogFactory.getLog(PersonInfoReviseLogService.class);
	/**
	 * Single instance taken from the application context and returned by getInstance.
	 */
	private static final PersonInfoReviseLogService INS = WTCAppContextHelper.getBean(PersonInfoReviseLogService.class);

	public static PersonInfoReviseLogService getInstance() {
		return INS;
	}

	private void reviseSynAttPerson(List<DynamicObject> entityLogDyList) {
		// The person and employment-relation id lists are built in the same order, so entries at
		// the same position come from the same log.
		List<Long> personList = entityLogDyList.stream().map((d) -> WTCDynamicObjectUtils.getBaseDataId(d, "person")).collect(Collectors.toList());
		List<Long> empPosOrgRelList = entityLogDyList.stream().map((d) -> WTCDynamicObjectUtils.getBaseDataId(d, "empposorgrel")).collect(Collectors.toList());
		Map<Long, String> warnInfoMap = Maps.newHashMapWithExpectedSize(16);
		Map<String, Object> customMap = Maps.newHashMapWithExpectedSize(16);
		customMap.put("ignorecheckrel", Boolean.TRUE);
		AttendPersonCurrResult attendPersonCurrResult = AttendPersonSynService.getInstance().checkAndGetPersonDataCustom(personList, empPosOrgRelList, warnInfoMap, customMap);
		// Any warning at all fails the whole batch: every log gets the person-info message and a
		// failed status, and no attendance person is updated.
		if (WTCCollections.isNotEmpty(warnInfoMap)) {
			for (DynamicObject dynamicObject:entityLogDyList) {
				dynamicObject.set("failmsg", AttFileKDString.personInfoEx());
				dynamicObject.set("eventstatus", ReviseEventStatusEnum.FAIL.getCode());
			}
		} else {
			AttendPersonSynService.getInstance().updateAttPerson(attendPersonCurrResult);
		}

		// Regardless of the warning outcome, logs with revise type "1" on hrpi_empposorgrel have
		// their relation ids collected, with duplicates collapsing in the set, and the matching
		// wtp_depempjob rows get data status "-1".
		Set<Long> deleteRelIdSet = entityLogDyList.stream().filter((d) -> "1".equals(d.getString("revisetype")) && "hrpi_empposorgrel".equals(d.getString("revisenumber"))).map((d) -> WTCDynamicObjectUtils.getBaseDataId(d, "empposorgrel")).collect(Collectors.toSet());
		if (WTCCollections.isNotEmpty(deleteRelIdSet)) {
			HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("wtp_depempjob");
			DynamicObject[] query = hrBaseServiceHelper.query("id,datastatus", new QFilter[]{new QFilter("id", "in", deleteRelIdSet)});
			Arrays.stream(query).forEach((dynamicObject) -> dynamicObject.set("datastatus", "-1"));
			hrBaseServiceHelper.updateDatas(query);
		}

	}

	public void synAttPersonAndUpdatePersonInfoReviseLog(List<DynamicObject> entityLogDyList) {
		try {
			for (DynamicObject dynamicObject : entityLogDyList) {
				dynamicObject.set("eventstatus", ReviseEventStatusEnum.SUCCESS.getCode());
				dynamicObject.set("failmsg", "");
			}

			this.reviseSynAttPerson(entityLogDyList);
		} catch (Exception exception) {
			if (logger.isWarnEnabled()) {
				logger.warn("reviseSynAttPerson failed", exception);
			}

			for (DynamicObject dynamicObject : entityLogDyList) {
				dynamicObject.set("failmsg", AttFileKDString.personSynEx());
				dynamicObject.set("eventstatus", ReviseEventStatusEnum.FAIL.getCode());
			}
		}

	}
}
