/*
 * Generates attendance data from a set of attendance files over one attendance period. Subclasses
 * supply the file business ids, period id, period dates and display names. On first use the base
 * queries and caches the attendance files the current user is authorized for, and each file's
 * per-period state info. From these it derives file validity dates, splits usable files from
 * discarded ones, picks a period by date or id, and builds error messages. It also sums detail
 * rows into one rounded row per group. The caches are never reset, so the subclass getters must
 * already return final values when any cached getter is first called.
 */
package kd.wtc.wtis.business.attdata.service;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.business.web.attperiod.PerAttPeriodQueryServiceImpl;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.common.model.attfile.AttFileF7QueryParam;
import kd.wtc.wtbs.common.model.period.PerAttPeriod;
import kd.wtc.wtbs.common.model.period.PerAttPeriodAndStateInfo;
import kd.wtc.wtbs.common.model.period.PerAttPeriodQueryParam;
import kd.wtc.wtbs.common.model.wtteinfo.AttStateInfo;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Sets;
import kd.wtc.wtis.common.kdstring.IntegrationKDString;
import kd.wtc.wtis.common.model.AttDetailsDto;
import kd.wtc.wtis.enums.AttDataTypeEnum;

/**
 * @Description 抽象的考勤数据公共参数与方法抽取
 */
public abstract class AbsAttDataGenService implements IAttDataGenService {

    /**
     * Index of attFileAuthList by version "id"; stays null until getAuthAttFileMap first runs.
     */
    private Map<Long, DynamicObject> attFileAuthMap;
    private List<DynamicObject> attFileAuthList;
    /**
     * Per-period state info keyed by attendance file boid, loaded once for the single period from
     * getPeriodId().
     */
    private Map<Long, PerAttPeriodAndStateInfo> perAttPeriodInfoMap;

    /**
     * The query runs only on the first call, because queryPerAttPeriodInfoMap never returns null.
     * An empty result is cached as an empty map and is not queried again.
     */
    protected Map<Long, PerAttPeriodAndStateInfo> getPerAttPeriodInfoMap() {
        if (null == perAttPeriodInfoMap) {
            this.perAttPeriodInfoMap = queryPerAttPeriodInfoMap();
        }
        return this.perAttPeriodInfoMap;
    }

    /**
     * Cached after the first call; queryAuthAttFile returns an empty list rather than null, so an
     * empty result is also never re-queried.
     */
    protected List<DynamicObject> getAuthAttFileList() {
        if (null == attFileAuthList) {
            this.attFileAuthList = queryAuthAttFile();
        }
        return this.attFileAuthList;
    }

    /**
     * Boids of authorized file versions whose usablestatus is not "0", the complement of
     * getAuthAttFileBoIds over the same list. A boid whose versions have mixed statuses appears in
     * both sets.
     */
    protected Set<Long> getDiscardAttFileBoIds() {
        List<DynamicObject> authAttFileList = getAuthAttFileList();
        return authAttFileList.stream()
                .filter(attFile -> !WTCStringUtils.equals(attFile.getString("usablestatus"), "0"))
                .map(attFile -> attFile.getLong("boid")).collect(Collectors.toSet());
    }

    /**
     * Built from the cached list on first call; for duplicate ids the first version in list order
     * is kept.
     */
    protected Map<Long, DynamicObject> getAuthAttFileMap() {
        if (null == attFileAuthMap) {
            List<DynamicObject> authAttFileList = getAuthAttFileList();
            // 以id为key，重复时保留第一个
            this.attFileAuthMap = authAttFileList.stream().collect(
                    Collectors.toMap(dyn -> dyn.getLong("id"), Function.identity(), (key1, key2) -> key1));
        }
        return this.attFileAuthMap;
    }

    private List<DynamicObject> queryAuthAttFile() {
        // Versions are not limited to the current one (setBeCurrent false), so several versions of
        // one boid can come back. The boids come from the subclass, and the date range is the
        // period's start and end.
        AttFileF7QueryParam attFileQueryParam = new AttFileF7QueryParam(false);
        attFileQueryParam.setSetBoIds(getAttFileBoIds());
        attFileQueryParam.setBeCurrent(Boolean.FALSE);
        // 开启自定义权限控制
        attFileQueryParam.setOrgAuthCheck(true);
        attFileQueryParam.setAppId("wtis");
        attFileQueryParam.setFormId("wtis_payattdatainfo");
        attFileQueryParam.setPermField("attfile");
        attFileQueryParam.setStartDate(getPeriodStartDate());
        attFileQueryParam.setEndDate(getPeriodEndDate());
        attFileQueryParam.setUsableStatus(Sets.newHashSet("0", "-1"));

        List<DynamicObject> attFileDyList =
                AttFileQueryServiceImpl.getInstance().queryAttFilesByCustomAuth(attFileQueryParam);
        // A null or empty result becomes an immutable empty list, so callers can stream it without
        // null checks but must not add to it.
        if (WTCCollections.isNotEmpty(attFileDyList)) {
            return attFileDyList;
        }
        return Collections.emptyList();
    }

    /**
     * Looks up by version id, not boid. If the version is not among the authorized files, the
     * period start is returned.
     */
    protected Date getAttFileStartDate(Long attFileVid) {
        DynamicObject attFileInfo = getAuthAttFileMap().get(attFileVid);
        if (null == attFileInfo) {
            return getPeriodStartDate();
        }
        return attFileInfo.getDate("bsed");
    }

    /**
     * The end is the earlier of bsled and enddate; for example bsled 31 Dec and enddate 15 Dec
     * gives 15 Dec. Unknown versions fall back to the period end.
     */
    protected Date getAttFileEndDate(Long attFileVid) {
        DynamicObject attFileInfo = getAuthAttFileMap().get(attFileVid);
        if (null == attFileInfo) {
            return getPeriodEndDate();
        }
        return WTCDateUtils.getMinDate(attFileInfo.getDate("bsled"), attFileInfo.getDate("enddate"));
    }

    /**
     * Only versions with usablestatus "0" count here.
     */
    protected Set<Long> getAuthAttFileBoIds() {
        List<DynamicObject> authAttFileList = getAuthAttFileList();
        return authAttFileList.stream()
                .filter(attFile -> WTCStringUtils.equals(attFile.getString("usablestatus"), "0"))
                .map(attFile -> attFile.getLong("boid")).collect(Collectors.toSet());
    }

    /**
     * Duplicate boids in the result keep the first entry.
     */
    private Map<Long, PerAttPeriodAndStateInfo> queryPerAttPeriodInfoMap() {
        PerAttPeriodQueryParam queryParam = new PerAttPeriodQueryParam();
        queryParam.setAttFileBoIdSet(getAttFileBoIds());
        queryParam.setPeriodIdSet(Sets.newHashSet(getPeriodId()));
        List<PerAttPeriodAndStateInfo> listInfo =
                PerAttPeriodQueryServiceImpl.getInstance().queryPerAttPeriodAndStateInfo(queryParam);
        if (WTCCollections.isNotEmpty(listInfo)) {
            return listInfo.stream()
                    .collect(Collectors.toMap(PerAttPeriodAndStateInfo::getAttFileBoID, Function.identity(), (v1, v2) -> v1));
        }
        return Collections.emptyMap();
    }

    protected PerAttPeriodAndStateInfo getPeriodAndStateInfo(Long attFileBoId) {
        return getPerAttPeriodInfoMap().get(attFileBoId);
    }

    /**
     * Returns the first entry whose period contains targetDate, inclusive at both ends by
     * millisecond. A target equal to the end timestamp still matches. Returns null for an empty
     * list or when no period matches; targetDate must be non-null once the list is non-empty.
     */
    protected AttStateInfo getTargetPerAttPeriod(List<AttStateInfo> perAttPeriods, Date targetDate) {
        if (WTCCollections.isEmpty(perAttPeriods)) {
            return null;
        }
        for (AttStateInfo attStateInfo : perAttPeriods) {
            PerAttPeriod perAttPeriod = attStateInfo.getPerAttPeriod();
            if (targetDate.getTime() >= perAttPeriod.getPerAttBeginDate().getTime()
                    && targetDate.getTime() <= perAttPeriod.getPerAttEndDate().getTime()) {
                return attStateInfo;
            }
        }
        return null;
    }

    /**
     * Returns the first entry whose period primary id equals perAttPeriodId, or null when the list
     * is empty or none match.
     */
    protected AttStateInfo getTargetPerAttPeriod(List<AttStateInfo> perAttPeriods, Long perAttPeriodId) {
        if (WTCCollections.isEmpty(perAttPeriods)) {
            return null;
        }
        for (AttStateInfo attStateInfo : perAttPeriods) {
            PerAttPeriod perAttPeriod = attStateInfo.getPerAttPeriod();
            if (perAttPeriod.getPrimaryId().equals(perAttPeriodId)) {
                return attStateInfo;
            }
        }
        return null;
    }

    /**
     * Parses the segment before the first "-" as a Long; for example "1001-7" gives 1001. A
     * non-numeric segment throws NumberFormatException.
     */
    protected Long getAttFileId(String key) {
        return Long.valueOf(key.split("-")[0]);
    }

    public abstract Set<Long> getAttFileBoIds();

    public abstract Long getPeriodId();

    public abstract String getAttPeriodName();

    public abstract String getAttItemName();

    public abstract Date getPeriodStartDate();

    public abstract Date getPeriodEndDate();

    protected String allSealError() {
        return IntegrationKDString.allSealError(getAttPeriodName());
    }

    /**
     * Subclasses may override this; by default it returns the same message as allSealError.
     */
    protected String sealError() {
        return allSealError();
    }

    protected String notResultError() {
        return IntegrationKDString.notResultError(getAttPeriodName());
    }

    protected String attFileDiscardError() {
        return IntegrationKDString.attFileDiscard();
    }

    protected String stopPeriodError() {
        return IntegrationKDString.stopPeriodError(getAttPeriodName());
    }

    protected String overlapError() {
        return IntegrationKDString.overlapError(getAttPeriodName(), getAttItemName());
    }

    /**
     * Rounding: "1" is half-up, "2" is down, "3" is up, and anything else is half-up. For example,
     * 1.235 at accuracy 2 becomes 1.24, 1.23 and 1.24 for these three modes. precisionTail must be
     * non-null, because a switch on a null String throws.
     */
    protected BigDecimal scale(BigDecimal sumVal, Integer dataAccuracy, String precisionTail) {
        int precision;
        switch (precisionTail) {
            case "1":
                precision = BigDecimal.ROUND_HALF_UP;
                break;
            case "2":
                precision = BigDecimal.ROUND_DOWN;
                break;
            case "3":
                precision = BigDecimal.ROUND_UP;
                break;
            default:
                precision = BigDecimal.ROUND_HALF_UP;
                break;
        }
        return sumVal.setScale(dataAccuracy, precision);
    }

    /**
     * Groups rows by attRecordGroupKey and mutates the first row of each group in place as the
     * summed result. The input objects change, and the output order follows the grouping map, not
     * the input.
     */
    protected List<AttDetailsDto> attFileVIdSumValue(List<AttDetailsDto> attDetails) {
        Map<String, List<AttDetailsDto>> detailGroupMap = attDetails.stream().collect(Collectors.groupingBy(AttDetailsDto::attRecordGroupKey));
        List<AttDetailsDto> sumAttDetail = Lists.newArrayListWithExpectedSize(detailGroupMap.size());
        for (Map.Entry<String, List<AttDetailsDto>> entry : detailGroupMap.entrySet()) {
            Long attFileId = getAttFileId(entry.getKey());
            List<AttDetailsDto> value = entry.getValue();
            // 取组内明细最晚的入库日期
            Optional<Date> ownDateOp = value.stream().map(AttDetailsDto::getStorageDate).filter(Objects::nonNull).max(Comparator.comparing(Date::getTime));
            Date storageDate = null;
            if (ownDateOp.isPresent()) {
                storageDate = ownDateOp.get();
            }
            BigDecimal sumVal = BigDecimal.ZERO;
            // Only the first row's accuracy and precision tail decide rounding for the whole
            // group; the other rows only contribute their values.
            AttDetailsDto attDetailsDto = value.get(0);
            for (AttDetailsDto dto : value) {
                sumVal = sumVal.add(dto.getValue());
            }
            sumVal = scale(sumVal, attDetailsDto.getDataAccuracy(), attDetailsDto.getPrecisionTail());
            attDetailsDto.setValue(sumVal);
            attDetailsDto.setOwnDate(null);
            // 汇总后data_type类型变化
            if (AttDataTypeEnum.QT_RECORD.getCode().equals(attDetailsDto.getDataType())) {
                attDetailsDto.setDataType(AttDataTypeEnum.QT_RECORD_SUM.getCode());
            } else if (AttDataTypeEnum.ATT_RECORD.getCode().equals(attDetailsDto.getDataType())) {
                attDetailsDto.setDataType(AttDataTypeEnum.ATT_RECORD_SUM.getCode());
            }
            // 汇总区间取期间与考勤档案有效期的交集
            Date sumBeginDate = WTCDateUtils.getMaxDate(getPeriodStartDate(), getAttFileStartDate(attFileId));
            attDetailsDto.setSumBeginDate(sumBeginDate);
            Date sumEndDate = WTCDateUtils.getMinDate(getPeriodEndDate(), getAttFileEndDate(attFileId));
            attDetailsDto.setSumEndDate(sumEndDate);
            attDetailsDto.setStorageDate(storageDate);
            sumAttDetail.add(attDetailsDto);
        }

        return sumAttDetail;
    }

    /**
     * Works the same way, but groups by attPeriodSumGroupKey, leaves storage date and sum range
     * untouched, and switches to the period-sum type codes.
     */
    protected List<AttDetailsDto> periodSumValue(List<AttDetailsDto> attDetails) {
        Map<String, List<AttDetailsDto>> detailGroupMap = attDetails.stream().collect(Collectors.groupingBy(AttDetailsDto::attPeriodSumGroupKey));
        List<AttDetailsDto> sumAttDetail = Lists.newArrayListWithExpectedSize(detailGroupMap.size());
        for (Map.Entry<String, List<AttDetailsDto>> entry : detailGroupMap.entrySet()) {
            List<AttDetailsDto> value = entry.getValue();
            AttDetailsDto attDetailsDto = value.get(0);
            BigDecimal sumVal = BigDecimal.ZERO;
            // 对明细汇总
            for (AttDetailsDto dto : value) {
                sumVal = sumVal.add(dto.getValue());
            }
            sumVal = scale(sumVal, attDetailsDto.getDataAccuracy(), attDetailsDto.getPrecisionTail());
            attDetailsDto.setValue(sumVal);
            attDetailsDto.setOwnDate(null);
            // 汇总后data_type类型变化
            if (AttDataTypeEnum.QT_RECORD.getCode().equals(attDetailsDto.getDataType())) {
                attDetailsDto.setDataType(AttDataTypeEnum.QT_PERIOD_SUM.getCode());
            } else if(AttDataTypeEnum.ATT_RECORD.getCode().equals(attDetailsDto.getDataType())) {
                attDetailsDto.setDataType(AttDataTypeEnum.ATT_PERIOD_SUM.getCode());
            }
            sumAttDetail.add(attDetailsDto);
        }
        return sumAttDetail;
    }


}
