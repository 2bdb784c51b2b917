// Stand-in for the attendance platform's sync of attendance persons from HR, over the data store ("hrpi_person" into "wtp_attendperson").
package kd.wtc.wtbs.business.web.attendperson;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.DataStore;
import kd.wtc.wtbs.business.model.attendperson.AttendPersonCurrResult;

/**
 * Reads HR persons (rows of "hrpi_person") and writes attendance persons (rows of
 * "wtp_attendperson", one per person under the person's id, holding the person's properties).
 */
public class AttendPersonSynService {

    public static final String PERSON_ENTITY = "hrpi_person";

    public static final String ATT_PERSON_ENTITY = "wtp_attendperson";

    private static final AttendPersonSynService INSTANCE = new AttendPersonSynService();

    public static AttendPersonSynService getInstance() {
        return INSTANCE;
    }

    /**
     * The persons HR holds; each person id it does not hold gets a warning in warnInfoMap. The
     * relation ids and the custom settings (such as "ignorecheckrel") are taken and not checked.
     */
    public AttendPersonCurrResult checkAndGetPersonDataCustom(List<Long> personIds, List<Long> relIds,
                                                             Map<Long, String> warnInfoMap, Map<String, Object> customMap) {
        List<DynamicObject> persons = new ArrayList<>();
        for (Long personId : new LinkedHashSet<>(personIds)) {
            DynamicObject person = DataStore.get(PERSON_ENTITY, personId);
            if (person == null) {
                warnInfoMap.put(personId, ResManager.loadKDString("人员“{0}”不存在。", "AttendPersonSynService_0", "wtc-wtbs-business", personId));
            } else {
                persons.add(person);
            }
        }
        return new AttendPersonCurrResult(persons);
    }

    /**
     * Writes each person found over its attendance person, creating the ones missing.
     */
    public void updateAttPerson(AttendPersonCurrResult result) {
        for (DynamicObject person : result.getPersons()) {
            DynamicObject attPerson = DataStore.get(ATT_PERSON_ENTITY, person.getPkValue());
            if (attPerson == null) {
                attPerson = new DynamicObject(ATT_PERSON_ENTITY);
            }
            attPerson.getValues().putAll(person.getValues());
            DataStore.save(ATT_PERSON_ENTITY, attPerson);
        }
    }
}
