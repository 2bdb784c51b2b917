// Stand-in for the platform's distributed cache: one in-memory cache with time-outs honoured.
package kd.bos.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class DistributeSessionlessCache {

    private static final DistributeSessionlessCache INSTANCE = new DistributeSessionlessCache();

    private final Map<String, String> values = new ConcurrentHashMap<>();
    private final Map<String, Long> expiries = new ConcurrentHashMap<>();

    public static DistributeSessionlessCache getInstance() {
        return INSTANCE;
    }

    public String get(String key) {
        Long expiry = expiries.get(key);
        if (expiry != null && expiry <= System.currentTimeMillis()) {
            remove(key);
        }
        return values.get(key);
    }

    public void put(String key, String value) {
        expiries.remove(key);
        values.put(key, value);
    }

    public void put(String key, String value, int timeout, TimeUnit unit) {
        values.put(key, value);
        expiries.put(key, System.currentTimeMillis() + unit.toMillis(timeout));
    }

    public void remove(String key) {
        values.remove(key);
        expiries.remove(key);
    }

    public void clear() {
        values.clear();
        expiries.clear();
    }
}
