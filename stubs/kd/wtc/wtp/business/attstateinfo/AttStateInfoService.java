// Stand-in for the attendance period module's file states, over the data store (entity "wtp_attstateinfo").
package kd.wtc.wtp.business.attstateinfo;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.wtc.wtp.common.model.attstateinfo.AttStateInfoBO;

/**
 * Reads the states of attendance files: rows of "wtp_attstateinfo" with attfileboid (file id) and
 * storageto (the stop-pay date).
 */
public class AttStateInfoService {

    public static final String ENTITY = "wtp_attstateinfo";

    private static final AttStateInfoService INSTANCE = new AttStateInfoService();

    public static AttStateInfoService getInstance() {
        return INSTANCE;
    }

    /**
     * The state of each of those files that has one.
     */
    public List<AttStateInfoBO> queryAttStateInfoByBoid(List<Long> fileBoIds) {
        List<AttStateInfoBO> states = new ArrayList<>();
        for (DynamicObject row : DataStore.query(ENTITY, new QFilter("attfileboid", "in", fileBoIds))) {
            AttStateInfoBO state = new AttStateInfoBO();
            state.setFileBoid(row.getLong("attfileboid"));
            state.setStorageTo(row.getDate("storageto"));
            states.add(state);
        }
        return states;
    }
}
