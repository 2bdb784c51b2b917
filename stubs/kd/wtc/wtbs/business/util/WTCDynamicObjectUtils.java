// Stand-in for the attendance platform's row helpers.
package kd.wtc.wtbs.business.util;

import kd.bos.dataentity.entity.DynamicObject;

public class WTCDynamicObjectUtils {

    /**
     * The id of the base data a property refers to, whether it holds the row or only its id; 0
     * when empty.
     */
    public static Long getBaseDataId(DynamicObject row, String property) {
        return row.getLong(property);
    }
}
