// Stand-in for the platform's Yzj configuration helper: kd.yzj.eid, kd.yzj.url, kd.yzj.deploymentMode system properties; null when none is set.
package kd.bos.yzj.config;

import kd.bos.yzj.model.YzjConfig;

public class YzjConfigServiceHelper {

    public static YzjConfig getConfig() {
        if (System.getProperty("kd.yzj.eid") == null && System.getProperty("kd.yzj.url") == null
                && System.getProperty("kd.yzj.deploymentMode") == null) {
            return null;
        }
        return new YzjConfig(System.getProperty("kd.yzj.eid"), System.getProperty("kd.yzj.url"),
                Integer.getInteger("kd.yzj.deploymentMode", 0));
    }
}
