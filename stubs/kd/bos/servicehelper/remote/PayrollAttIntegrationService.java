// Stand-in for the payroll app's attendance-integration service (hsas/IAttIntegrationService): the files it holds are rows of hsas_attbizdata.
package kd.bos.servicehelper.remote;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

public class PayrollAttIntegrationService {

    public static final String HELD = "hsas_attbizdata";

    /**
     * Takes the pushed version: holds each of its files whose data rows were not stopped ("0")
     * before the push. A version it holds already is refused with 6014.
     */
    public Map<String, Object> pushAttData(Map<String, Object> request) {
        String version = (String) request.get("version");
        Map<String, Object> response = new HashMap<>();
        if (!DataStore.query(HELD, new QFilter("version", "=", version)).isEmpty()) {
            response.put("success", false);
            response.put("errorCode", "6014");
            return response;
        }
        Set<Long> fileIds = new LinkedHashSet<>();
        for (DynamicObject dataInfo : DataStore.query("wtis_payattdatainfo", new QFilter("number", "=", version))) {
            if (!"0".equals(dataInfo.getString("integrstatus"))) {
                fileIds.add(dataInfo.getLong("attfilebase"));
            }
        }
        for (Long fileId : fileIds) {
            DynamicObject held = new DynamicObject(HELD);
            held.set("version", version);
            held.set("attfileboid", fileId);
            held.set("used", false);
            DataStore.save(HELD, held);
        }
        response.put("success", true);
        return response;
    }

    /**
     * Gives back the files of a version it holds; a used file fails with 6013, a file it does not
     * hold with 1020.
     */
    public Map<String, Object> batchWithdrawAttBizData(Map<String, Object> request) {
        String version = (String) request.get("version");
        List<Long> successFileIds = new ArrayList<>();
        List<Map<String, Object>> errorInfo = new ArrayList<>();
        for (Object fileId : (Collection<?>) request.get("attfile")) {
            List<DynamicObject> held = DataStore.query(HELD, new QFilter("version", "=", version),
                    new QFilter("attfileboid", "=", fileId));
            if (held.isEmpty()) {
                errorInfo.add(error(fileId, "1020"));
            } else if (held.get(0).getBoolean("used")) {
                errorInfo.add(error(fileId, "6013"));
            } else {
                DataStore.delete(HELD, held.get(0).getPkValue());
                successFileIds.add(((Number) fileId).longValue());
            }
        }
        Map<String, Object> data = new HashMap<>();
        data.put("successfileids", successFileIds);
        data.put("errorinfo", errorInfo);
        Map<String, Object> response = new HashMap<>();
        response.put("data", data);
        return response;
    }

    /**
     * Set-up: payroll has used this file's data of that version.
     */
    public static void markUsed(String version, Long fileId) {
        for (DynamicObject held : DataStore.query(HELD, new QFilter("version", "=", version), new QFilter("attfileboid", "=", fileId))) {
            held.set("used", true);
            DataStore.update(HELD, held);
        }
    }

    private static Map<String, Object> error(Object fileId, String code) {
        Map<String, Object> error = new HashMap<>();
        error.put("attfileid", ((Number) fileId).longValue());
        List<String> codes = new ArrayList<>();
        codes.add(code);
        error.put("errorcodes", codes);
        return error;
    }
}
