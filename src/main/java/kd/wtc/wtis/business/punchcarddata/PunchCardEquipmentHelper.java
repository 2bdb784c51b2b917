/*
 * Loads enabled punch-card equipment records whose number is in a given set and returns them keyed
 * by number, using one static service helper for the wtpm_punchcardequip entity.
 */
package kd.wtc.wtis.business.punchcarddata;

import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.util.third.collect.Maps;

public class PunchCardEquipmentHelper {

    private static final String  PAGE_WTPM_PUNCHCARDEQUIPMENT = "wtpm_punchcardequip";

    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper(PAGE_WTPM_PUNCHCARDEQUIPMENT);

    public static PunchCardEquipmentHelper getInstance(){
        return WTCAppContextHelper.getBean(PunchCardEquipmentHelper.class);
    }

    /**
     * 获取打卡机设备列表
     *
     * @param equipNumberSet 设备编码集合
     * @return 编码与设备的映射
     */
    public static Map<String,DynamicObject> getEquipmentList(Set<String> equipNumberSet){
        QFilter qFilter = new QFilter("number", "in", equipNumberSet);
        // Only records whose enable field is "1" are loaded along with the number match.
        QFilter enable = new QFilter("enable", "=", "1");
        DynamicObject[] dys = HELPER.loadDynamicObjectArray(new QFilter[]{qFilter, enable});
        // A null or empty result gives an empty map, never null.
        if (dys == null || dys.length == 0) {
            return Maps.newHashMapWithExpectedSize(0);
        }
        Map<String, DynamicObject> map = Maps.newHashMapWithExpectedSize(dys.length);
        for(DynamicObject dy:dys){
            // If two records share a number, the one later in the array is kept.
            map.put(dy.getString("number"),dy);
        }
        return map;
    }
}
