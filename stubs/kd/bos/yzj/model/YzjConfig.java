// Stand-in for the platform's Yzj configuration: eid, url and deployment mode.
package kd.bos.yzj.model;

public class YzjConfig {

    private final String eid;
    private final String url;
    private final int deploymentMode;

    public YzjConfig(String eid, String url, int deploymentMode) {
        this.eid = eid;
        this.url = url;
        this.deploymentMode = deploymentMode;
    }

    public String getEid() {
        return eid;
    }

    public String getUrl() {
        return url;
    }

    public int getDeploymentMode() {
        return deploymentMode;
    }
}
