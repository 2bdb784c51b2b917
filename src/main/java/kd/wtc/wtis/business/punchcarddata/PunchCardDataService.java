/*
 * Checks a batch of punch rows against enabled punch devices and records the outcome. Distinct
 * non-empty device numbers are collected and looked up once through PunchCardEquipmentHelper. Each
 * row is then marked processed ("1") if its number is among the returned keys, or failed ("2")
 * otherwise. Every row's times is incremented, the whole batch is saved in one call, and the size
 * and failure count are logged.
 */
package kd.wtc.wtis.business.punchcarddata;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * <p>打卡数据的处理：按打卡设备校验每条数据，记下处理结果与次数</p>
 */
public class PunchCardDataService {

    private static final Log LOG = LogFactory.getLog(PunchCardDataService.class);

    /**
     * 处理成功
     */
    private static final String STATUS_PROCESSED = "1";

    /**
     * 处理失败
     */
    private static final String STATUS_FAILED = "2";

    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("wtis_punchcarddata");

    private PunchCardDataService() {
    }

    /**
     * 处理一批打卡数据：设备编码属于已启用的打卡设备时为处理成功，否则为处理失败；处理次数加一，然后保存
     *
     * @param rows 打卡数据
     */
    public static void dealWithData(DynamicObject[] rows) {
        // A null or empty batch returns before any lookup, save or log.
        if (rows == null || rows.length == 0) {
            return;
        }
        // The set removes duplicates, so ten rows from one device produce a single lookup key.
        // Empty numbers are not looked up.
        Set<String> equipNumbers = new HashSet<>(rows.length);
        for (DynamicObject row : rows) {
            String equipNumber = row.getString("equipnumber");
            if (HRStringUtils.isNotEmpty(equipNumber)) {
                equipNumbers.add(equipNumber);
            }
        }
        Map<String, DynamicObject> equipments = PunchCardEquipmentHelper.getEquipmentList(equipNumbers);
        int failed = 0;
        for (DynamicObject row : rows) {
            boolean known = equipments.containsKey(row.getString("equipnumber"));
            row.set("status", known ? STATUS_PROCESSED : STATUS_FAILED);
            // Incremented whether or not the row passes, so times counts processing attempts, for
            // example going from 0 to 1 on the first run.
            row.set("times", row.getInt("times") + 1);
            if (!known) {
                failed++;
            }
        }
        // Saved only after every row has been marked, as one array.
        HELPER.save(rows);
        LOG.info("PunchCardDataService.dealWithData size={},failed={}", rows.length, failed);
    }
}
