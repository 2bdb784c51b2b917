// Stand-in for the attendance platform's gateway to the HR person service: the person of each user, over the data store (entity "hrpi_user").
package kd.wtc.wtbs.business.web.mservice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

/**
 * Reads the person-user relations: rows of "hrpi_user" with user and person (each a row or an id).
 */
public class HRPIMServiceImpl {

    public static final String PERSON_USER_ENTITY = "hrpi_user";

    private static final HRPIMServiceImpl INSTANCE = new HRPIMServiceImpl();

    public static HRPIMServiceImpl getInstance() {
        return INSTANCE;
    }

    /**
     * {"success": true, "data": {userId: {"person": personId}}}, ids as Long; a user with no person
     * is left out.
     */
    public Map<String, Object> queryPersonInfoByUserIds(List<Long> userIds) {
        Map<Long, Object> data = new HashMap<>(userIds.size());
        for (DynamicObject relation : DataStore.query(PERSON_USER_ENTITY, new QFilter("user", "in", userIds))) {
            Map<String, Object> person = new HashMap<>(2);
            person.put("person", relation.getLong("person.id"));
            data.put(relation.getLong("user.id"), person);
        }
        Map<String, Object> result = new HashMap<>(2);
        result.put("success", true);
        result.put("data", data);
        return result;
    }
}
