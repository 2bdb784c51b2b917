// Stand-in for the HR platform's row helpers: copy the properties of one row onto another.
package kd.hr.hbp.common.util;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class HRDynamicObjectUtils {

    /**
     * Every property but the id, which stays the target's own.
     */
    public static void copy(DynamicObject from, DynamicObject to) {
        for (Map.Entry<String, Object> entry : from.getValues().entrySet()) {
            if (!"id".equals(entry.getKey())) {
                to.set(entry.getKey(), entry.getValue());
            }
        }
    }
}
