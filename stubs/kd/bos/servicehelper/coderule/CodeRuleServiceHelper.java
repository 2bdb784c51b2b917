// Stand-in for the platform's code rules: each entity numbers its rows from one sequence.
package kd.bos.servicehelper.coderule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;

public class CodeRuleServiceHelper {

    private static final Map<String, AtomicLong> SEQUENCES = new ConcurrentHashMap<>();

    /**
     * The next number of that entity's sequence, such as "WTIS_PAYATTTASK-000001".
     */
    public static String getNumber(String entityName, DynamicObject row, String orgId) {
        long next = SEQUENCES.computeIfAbsent(entityName, key -> new AtomicLong()).incrementAndGet();
        return String.format("%s-%06d", entityName.toUpperCase(), next);
    }

    public static String[] getBatchNumber(String entityName, DynamicObject row, String orgId, int count) {
        String[] numbers = new String[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = getNumber(entityName, row, orgId);
        }
        return numbers;
    }
}
