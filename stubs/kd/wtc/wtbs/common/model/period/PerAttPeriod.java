// Stand-in for the attendance platform's attendance period of one file: its own begin and end.
package kd.wtc.wtbs.common.model.period;

import java.io.Serializable;
import java.util.Date;

/**
 * 人员考勤期间
 */
public class PerAttPeriod implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long primaryId;

    private Date perAttBeginDate;

    private Date perAttEndDate;

    public Long getPrimaryId() {
        return primaryId;
    }

    public void setPrimaryId(Long primaryId) {
        this.primaryId = primaryId;
    }

    public Date getPerAttBeginDate() {
        return perAttBeginDate;
    }

    public void setPerAttBeginDate(Date perAttBeginDate) {
        this.perAttBeginDate = perAttBeginDate;
    }

    public Date getPerAttEndDate() {
        return perAttEndDate;
    }

    public void setPerAttEndDate(Date perAttEndDate) {
        this.perAttEndDate = perAttEndDate;
    }

    @Override
    public String toString() {
        return "PerAttPeriod{primaryId=" + primaryId + ", begin=" + perAttBeginDate + ", end=" + perAttEndDate + "}";
    }
}
