// Stand-in for the HR person module's revise-log helper: revise records turned into log rows, and saved.
package kd.hr.hbp.business.openservicehelper.hrpi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;

public class HRPIReviseLogServiceHelper {

    /**
     * One row of the entity per revise record. The data maps each revised entity number (such as
     * "hrpi_empposorgrel") to its records, each a property map (person, empposorgrel,
     * revisetype...). A row takes every property but the id, and the entity number as
     * "revisenumber" when the record names none.
     */
    @SuppressWarnings("unchecked")
    public static List<DynamicObject> generateReviseLogDynList(String entityName, Map<String, Object> data) {
        List<DynamicObject> rows = new ArrayList<>();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            for (Map<String, Object> record : (List<Map<String, Object>>) entry.getValue()) {
                DynamicObject row = new DynamicObject(entityName);
                record.forEach((name, value) -> {
                    if (!"id".equals(name)) {
                        row.set(name, value);
                    }
                });
                if (row.get("revisenumber") == null) {
                    row.set("revisenumber", entry.getKey());
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * Each row into its own entity.
     */
    public static void saveReviseLogDyn(List<DynamicObject> rows) {
        for (DynamicObject row : rows) {
            DataStore.save(row.getEntityName(), row);
        }
    }
}
