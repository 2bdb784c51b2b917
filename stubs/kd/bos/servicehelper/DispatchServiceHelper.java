// Stand-in for the platform's remote-service dispatch: a registry of stand-in services by app and service name.
package kd.bos.servicehelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.remote.HrReviseRecordService;
import kd.bos.servicehelper.remote.PayrollAttIntegrationService;

public class DispatchServiceHelper {

    private static final Map<String, Object> SERVICES = new ConcurrentHashMap<>();

    static {
        register("hsas", "IAttIntegrationService", new PayrollAttIntegrationService());
        register("hspm", "IReviseRecordService", new HrReviseRecordService());
    }

    /**
     * Host set-up: the service that answers calls to that app and service name.
     */
    public static void register(String appId, String serviceName, Object service) {
        SERVICES.put(appId + "/" + serviceName, service);
    }

    /**
     * This stub ignores the cloud id: only the app and service name pick the service. The method
     * is matched by name and argument count alone.
     */
    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... args) {
        Object service = SERVICES.get(appId + "/" + serviceName);
        if (service == null) {
            throw new KDBizException("No service " + appId + "/" + serviceName);
        }
        int count = args == null ? 0 : args.length;
        for (Method method : service.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterCount() == count) {
                try {
                    return method.invoke(service, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new KDBizException("No method " + methodName + " in " + appId + "/" + serviceName);
    }
}
