// Stand-in for the attendance platform's query of per-file attendance periods: which files and periods.
package kd.wtc.wtbs.common.model.period;

import java.io.Serializable;
import java.util.Set;

/**
 * 人员考勤期间查询参数. A set left null does not filter.
 */
public class PerAttPeriodQueryParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private Set<Long> attFileBoIdSet;

    private Set<Long> periodIdSet;

    public Set<Long> getAttFileBoIdSet() {
        return attFileBoIdSet;
    }

    public void setAttFileBoIdSet(Set<Long> attFileBoIdSet) {
        this.attFileBoIdSet = attFileBoIdSet;
    }

    public Set<Long> getPeriodIdSet() {
        return periodIdSet;
    }

    /**
     * 考勤期间 (wtp_attperiodentry ids)
     */
    public void setPeriodIdSet(Set<Long> periodIdSet) {
        this.periodIdSet = periodIdSet;
    }
}
