// Stand-in for the attendance platform's state of one file in one attendance period.
package kd.wtc.wtbs.common.model.wtteinfo;

import java.io.Serializable;

import kd.wtc.wtbs.common.model.period.PerAttPeriod;

/**
 * 考勤状态信息
 */
public class AttStateInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private PerAttPeriod perAttPeriod;

    public PerAttPeriod getPerAttPeriod() {
        return perAttPeriod;
    }

    public void setPerAttPeriod(PerAttPeriod perAttPeriod) {
        this.perAttPeriod = perAttPeriod;
    }

    @Override
    public String toString() {
        return "AttStateInfo{" + perAttPeriod + "}";
    }
}
