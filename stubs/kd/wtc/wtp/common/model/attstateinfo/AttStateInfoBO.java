// Stand-in for the attendance period module's state of one attendance file: its stop-pay date.
package kd.wtc.wtp.common.model.attstateinfo;

import java.io.Serializable;
import java.util.Date;

public class AttStateInfoBO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long fileBoid;

    private Date storageTo;

    public Long getFileBoid() {
        return fileBoid;
    }

    public void setFileBoid(Long fileBoid) {
        this.fileBoid = fileBoid;
    }

    /**
     * 停薪日期: the file's data is stored up to this date.
     */
    public Date getStorageTo() {
        return storageTo;
    }

    public void setStorageTo(Date storageTo) {
        this.storageTo = storageTo;
    }
}
