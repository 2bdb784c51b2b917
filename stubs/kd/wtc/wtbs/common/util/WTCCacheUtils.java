// Stand-in for the attendance platform's cache access: the shared cache and its key naming.
package kd.wtc.wtbs.common.util;

import kd.bos.cache.DistributeSessionlessCache;

public class WTCCacheUtils {

    public static DistributeSessionlessCache getCache() {
        return DistributeSessionlessCache.getInstance();
    }

    /**
     * The key of a name within an app, e.g. "wtis_taskRunLatest".
     */
    public static String getKey(String app, String name) {
        return app + "_" + name;
    }
}
