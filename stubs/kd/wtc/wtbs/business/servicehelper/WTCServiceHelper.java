// Stand-in for the attendance platform's remote-service calls; hands on to the platform's service registry.
package kd.wtc.wtbs.business.servicehelper;

import kd.bos.servicehelper.DispatchServiceHelper;

public class WTCServiceHelper {

    private static final String HR_CLOUD = "hr";

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... args) {
        return DispatchServiceHelper.invokeBizService(cloudId, appId, serviceName, methodName, args);
    }

    /**
     * A service of an app of the HR cloud.
     */
    public static Object invokeHRService(String appId, String serviceName, String methodName, Object... args) {
        return invokeBizService(HR_CLOUD, appId, serviceName, methodName, args);
    }
}
