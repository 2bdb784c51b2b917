// Stand-in for the HR revise-record service (hspm/IReviseRecordService): the stored revise records are rows of hspm_reviserecord.
package kd.bos.servicehelper.remote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

public class HrReviseRecordService {

    public static final String RECORDS = "hspm_reviserecord";

    /**
     * The stored revise records of those ids, as {"data": {entityNumber: [record]}}.
     */
    public Map<String, Object> queryAndCompareReviseLog(String entityNumber, List<Long> ids) {
        List<Map<String, Object>> records = new ArrayList<>();
        for (DynamicObject record : DataStore.query(RECORDS, new QFilter("id", "in", ids))) {
            records.add(new LinkedHashMap<>(record.getValues()));
        }
        Map<String, Object> data = new HashMap<>();
        if (!records.isEmpty()) {
            data.put(entityNumber, records);
        }
        Map<String, Object> response = new HashMap<>();
        response.put("data", data);
        return response;
    }
}
