// Stand-in for the attendance platform's query of per-file attendance periods, over the data store (entity "wtp_perattperiod").
package kd.wtc.wtbs.business.web.attperiod;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.wtc.wtbs.common.model.period.PerAttPeriod;
import kd.wtc.wtbs.common.model.period.PerAttPeriodAndStateInfo;
import kd.wtc.wtbs.common.model.period.PerAttPeriodQueryParam;
import kd.wtc.wtbs.common.model.wtteinfo.AttStateInfo;

/**
 * Reads the attendance periods of files: rows of "wtp_perattperiod" with id, attfileboid (file
 * id), attperiodentry (the period, a "wtp_attperiodentry" row or id) and the file's own
 * perattbegindate..perattenddate in that period.
 */
public class PerAttPeriodQueryServiceImpl {

    public static final String ENTITY = "wtp_perattperiod";

    private static final PerAttPeriodQueryServiceImpl INSTANCE = new PerAttPeriodQueryServiceImpl();

    public static PerAttPeriodQueryServiceImpl getInstance() {
        return INSTANCE;
    }

    /**
     * One entry per file that has a period among those asked, holding its periods in id order.
     */
    public List<PerAttPeriodAndStateInfo> queryPerAttPeriodAndStateInfo(PerAttPeriodQueryParam param) {
        QFilter fileFilter = param.getAttFileBoIdSet() == null ? null : new QFilter("attfileboid", "in", param.getAttFileBoIdSet());
        QFilter periodFilter = param.getPeriodIdSet() == null ? null : new QFilter("attperiodentry", "in", param.getPeriodIdSet());
        Map<Long, PerAttPeriodAndStateInfo> infoMap = new LinkedHashMap<>();
        for (DynamicObject row : DataStore.query(ENTITY, fileFilter, periodFilter)) {
            PerAttPeriod perAttPeriod = new PerAttPeriod();
            perAttPeriod.setPrimaryId(row.getLong("id"));
            perAttPeriod.setPerAttBeginDate(row.getDate("perattbegindate"));
            perAttPeriod.setPerAttEndDate(row.getDate("perattenddate"));
            AttStateInfo attStateInfo = new AttStateInfo();
            attStateInfo.setPerAttPeriod(perAttPeriod);
            PerAttPeriodAndStateInfo info = infoMap.computeIfAbsent(row.getLong("attfileboid"), boId -> {
                PerAttPeriodAndStateInfo created = new PerAttPeriodAndStateInfo();
                created.setAttFileBoID(boId);
                return created;
            });
            info.getAttStateInfoList().add(attStateInfo);
        }
        return new ArrayList<>(infoMap.values());
    }
}
