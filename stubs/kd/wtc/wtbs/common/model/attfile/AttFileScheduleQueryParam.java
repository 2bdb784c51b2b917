// Stand-in for the attendance platform's query of attendance file schedules (cards...): which files.
package kd.wtc.wtbs.common.model.attfile;

import java.io.Serializable;
import java.util.Set;

public class AttFileScheduleQueryParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private Set<Long> fileBoIdSet;

    public Set<Long> getFileBoIdSet() {
        return fileBoIdSet;
    }

    /**
     * 档案BoId
     */
    public void setFileBoIdSet(Set<Long> fileBoIdSet) {
        this.fileBoIdSet = fileBoIdSet;
    }
}
