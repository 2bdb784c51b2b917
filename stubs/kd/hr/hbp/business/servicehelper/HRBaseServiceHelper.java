// Stand-in for the HR data helper of one entity, over the in-memory data store.
package kd.hr.hbp.business.servicehelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(entityName);
    }

    /**
     * The select list is not needed: whole rows come back.
     */
    public DynamicObject[] query(String selectProperties, QFilter[] filters) {
        return DataStore.query(entityName, filters).toArray(new DynamicObject[0]);
    }

    /**
     * Flat rows: a referenced row gives its id.
     */
    public DynamicObject[] queryOriginalArray(String selectProperties, QFilter[] filters) {
        DynamicObject[] rows = query(selectProperties, filters);
        for (DynamicObject row : rows) {
            row.getValues().replaceAll((name, value) -> value instanceof DynamicObject ? ((DynamicObject) value).get("id") : value);
        }
        return rows;
    }

    /**
     * The select list is ignored here, and the whole stored row comes back. The platform helper
     * loads only the listed properties.
     */
    public DynamicObject queryOne(String selectProperties, Object id) {
        return DataStore.get(entityName, id);
    }

    public DynamicObject loadSingle(Object id) {
        return DataStore.get(entityName, id);
    }

    public DynamicObject loadDynamicObject(QFilter... filters) {
        List<DynamicObject> rows = DataStore.query(entityName, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return query(null, filters);
    }

    public Object save(DynamicObject[] rows) {
        for (DynamicObject row : rows) {
            DataStore.save(entityName, row);
        }
        return rows;
    }

    public Object saveOne(DynamicObject row) {
        return DataStore.save(entityName, row);
    }

    public void update(DynamicObject[] rows) {
        for (DynamicObject row : rows) {
            DataStore.update(entityName, row);
        }
    }

    public void updateOne(DynamicObject row) {
        DataStore.update(entityName, row);
    }

    public void updateDatas(DynamicObject[] rows) {
        update(rows);
    }

    public void deleteOne(Object id) {
        DataStore.delete(entityName, id);
    }
}
