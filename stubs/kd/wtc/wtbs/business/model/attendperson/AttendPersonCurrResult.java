// Stand-in for the attendance platform's result of checking persons against HR: the persons found.
package kd.wtc.wtbs.business.model.attendperson;

import java.io.Serializable;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class AttendPersonCurrResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<DynamicObject> persons;

    public AttendPersonCurrResult(List<DynamicObject> persons) {
        this.persons = persons;
    }

    /**
     * The person rows found, as HR holds them now.
     */
    public List<DynamicObject> getPersons() {
        return persons;
    }
}
