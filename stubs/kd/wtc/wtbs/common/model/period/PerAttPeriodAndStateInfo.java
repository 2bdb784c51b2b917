// Stand-in for the attendance platform's attendance periods of one file, each with its state.
package kd.wtc.wtbs.common.model.period;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.wtc.wtbs.common.model.wtteinfo.AttStateInfo;

/**
 * 档案的人员考勤期间与状态
 */
public class PerAttPeriodAndStateInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long attFileBoID;

    private List<AttStateInfo> attStateInfoList = new ArrayList<>();

    public Long getAttFileBoID() {
        return attFileBoID;
    }

    public void setAttFileBoID(Long attFileBoID) {
        this.attFileBoID = attFileBoID;
    }

    public List<AttStateInfo> getAttStateInfoList() {
        return attStateInfoList;
    }

    public void setAttStateInfoList(List<AttStateInfo> attStateInfoList) {
        this.attStateInfoList = attStateInfoList;
    }

    @Override
    public String toString() {
        return "PerAttPeriodAndStateInfo{attFileBoID=" + attFileBoID + ", " + attStateInfoList + "}";
    }
}
