// Stand-in for the attendance platform's app context: project parameters from Java system properties, beans as singletons.
package kd.wtc.wtbs.common.helper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WTCAppContextHelper {

    private static final Map<Class<?>, Object> BEANS = new ConcurrentHashMap<>();

    public static ProjectParams getProjectParams() {
        return new ProjectParams();
    }

    /**
     * One instance per class, made with its no-argument constructor.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getBean(Class<T> type) {
        return (T) BEANS.computeIfAbsent(type, key -> {
            try {
                java.lang.reflect.Constructor<?> constructor = key.getDeclaredConstructor();
                constructor.setAccessible(true);
                return constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * The project parameters: each a Java system property, or the default the caller gives.
     */
    public static class ProjectParams {

        public String getString(String key, String defaultValue) {
            return System.getProperty(key, defaultValue);
        }

        public int getIntValue(String key, int defaultValue) {
            String value = System.getProperty(key);
            return value == null || value.trim().isEmpty() ? defaultValue : Integer.parseInt(value.trim());
        }
    }
}
