// Stand-in for the attendance platform's permission fields of attendance files: the ids each file version carries.
package kd.wtc.wtbs.business.auth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class HRAuthUtil {

    /**
     * One map per file version given, in order: attfileboid (file id), attfilevid (version id),
     * attperson, org, adminorg and affiliateadminorg, each a Long id (0 when empty).
     */
    public static List<Map<String, Object>> getAuthFieldByAttFileDynBatch(List<DynamicObject> attFiles) {
        List<Map<String, Object>> result = new ArrayList<>(attFiles.size());
        for (DynamicObject attFile : attFiles) {
            Map<String, Object> fields = new HashMap<>(8);
            fields.put("attfileboid", attFile.getLong("boid"));
            fields.put("attfilevid", attFile.getLong("id"));
            fields.put("attperson", attFile.getLong("attperson.id"));
            fields.put("org", attFile.getLong("org.id"));
            fields.put("adminorg", attFile.getLong("adminorg.id"));
            fields.put("affiliateadminorg", attFile.getLong("affiliateadminorg.id"));
            result.add(fields);
        }
        return result;
    }
}
