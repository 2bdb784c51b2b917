// Stand-in for the platform's database: one in-memory store, entity number -> rows by id. Set-up only.
package kd.bos.orm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public final class DataStore {

    private static final long FIRST_ID = 3_000_000_000L;
    private static final AtomicLong NEXT_ID = new AtomicLong(FIRST_ID);
    private static final Map<String, Map<Object, DynamicObject>> TABLES = new ConcurrentHashMap<>();

    private DataStore() {
    }

    /**
     * Empties every entity.
     */
    public static void reset() {
        TABLES.clear();
    }

    /**
     * A new unique id above 2^31.
     */
    public static long newId() {
        return NEXT_ID.incrementAndGet();
    }

    private static Map<Object, DynamicObject> table(String entity) {
        return TABLES.computeIfAbsent(entity, key -> new ConcurrentHashMap<>());
    }

    private static Object key(Object id) {
        return id instanceof Number ? (Object) ((Number) id).longValue() : id;
    }

    /**
     * Copies of the rows of an entity that pass every filter, in the order they were first saved.
     */
    public static List<DynamicObject> query(String entity, QFilter... filters) {
        List<DynamicObject> rows = new ArrayList<>();
        for (DynamicObject row : table(entity).values()) {
            if (QFilter.testAll(row, filters)) {
                rows.add(row.copy());
            }
        }
        rows.sort((a, b) -> Long.compare(a.getLong("id"), b.getLong("id")));
        return rows;
    }

    public static DynamicObject get(String entity, Object id) {
        DynamicObject row = id == null ? null : table(entity).get(key(id));
        return row == null ? null : row.copy();
    }

    /**
     * Inserts or replaces a copy of the row; a row without an id gets a new one, set on the row
     * given.
     */
    public static DynamicObject save(String entity, DynamicObject row) {
        Object id = row.get("id");
        if (id == null || (id instanceof Number && ((Number) id).longValue() == 0L)) {
            id = newId();
            row.set("id", id);
        }
        table(entity).put(key(id), row.copy());
        return row;
    }

    /**
     * Writes the set properties of a row that exists over the stored ones; false when none exists.
     */
    public static boolean update(String entity, DynamicObject row) {
        DynamicObject stored = row.get("id") == null ? null : table(entity).get(key(row.get("id")));
        if (stored == null) {
            return false;
        }
        stored.getValues().putAll(row.getValues());
        return true;
    }

    public static boolean delete(String entity, Object id) {
        return id != null && table(entity).remove(key(id)) != null;
    }
}
