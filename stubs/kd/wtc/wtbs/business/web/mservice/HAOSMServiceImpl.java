// Stand-in for the attendance platform's gateway to the HR org service: the org tree, over the data store (entity "haos_adminorg").
package kd.wtc.wtbs.business.web.mservice;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;

/**
 * Reads admin orgs: rows of "haos_adminorg" with id and parent (the parent org row or id).
 */
public class HAOSMServiceImpl {

    public static final String ORG_ENTITY = "haos_adminorg";

    private static final HAOSMServiceImpl INSTANCE = new HAOSMServiceImpl();

    public static HAOSMServiceImpl getInstance() {
        return INSTANCE;
    }

    /**
     * Each org given and every org below it, once each, as maps holding the Long "orgId". The org
     * tree is read as it stands: the date is not used.
     */
    public List<Map<String, Object>> batchGetAllSubOrg(List<Long> orgIds, Date date) {
        List<DynamicObject> orgs = DataStore.query(ORG_ENTITY);
        Set<Long> found = new LinkedHashSet<>();
        List<Long> pending = new ArrayList<>();
        for (Number orgId : orgIds) {
            pending.add(orgId.longValue());
        }
        while (!pending.isEmpty()) {
            Long orgId = pending.remove(0);
            if (!found.add(orgId)) {
                continue;
            }
            for (DynamicObject org : orgs) {
                if (org.getLong("parent.id") == orgId) {
                    pending.add(org.getLong("id"));
                }
            }
        }
        List<Map<String, Object>> result = new ArrayList<>(found.size());
        for (Long orgId : found) {
            Map<String, Object> org = new HashMap<>(2);
            org.put("orgId", orgId);
            result.add(org);
        }
        return result;
    }
}
