/*
 * Loads full wtis_punchcarddata records whose batchnumber equals a given batch number, through one
 * shared static service helper.
 */
package kd.wtc.wtis.business.punchcarddata;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * <p>打卡数据的查询</p>
 */
public class PunchCardDataHelper {

    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("wtis_punchcarddata");

    /**
     * Only static methods are meant to be used.
     */
    private PunchCardDataHelper() {
    }

    /**
     * 按批次号查询打卡数据
     *
     * @param batchNumber 批次号
     * @return 该批次的打卡数据
     */
    public static DynamicObject[] getDataByBatchNumber(String batchNumber) {
        return HELPER.loadDynamicObjectArray(new QFilter[]{new QFilter("batchnumber", "=", batchNumber)});
    }
}
