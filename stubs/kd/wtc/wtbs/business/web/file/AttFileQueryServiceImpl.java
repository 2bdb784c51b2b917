// Stand-in for the attendance platform's query of attendance file versions, over the data store (entity "wtp_attfilebase").
package kd.wtc.wtbs.business.web.file;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.wtc.wtbs.common.model.attfile.AttFileF7QueryParam;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;

/**
 * Reads the versions of attendance files: rows of "wtp_attfilebase" with id (version id), boid
 * (file id), attperson (person row or id), personnum, number, adminorg, affiliateadminorg, org,
 * usablestatus ("0" usable), atttag (attendance status), bsed..bsled (version validity) and
 * startdate..enddate (file validity). Whole rows come back, sorted by id.
 */
public class AttFileQueryServiceImpl {

    public static final String ENTITY = "wtp_attfilebase";

    private static final AttFileQueryServiceImpl INSTANCE = new AttFileQueryServiceImpl();

    public static AttFileQueryServiceImpl getInstance() {
        return INSTANCE;
    }

    /**
     * The versions passing every filter the parameter carries; rights are not checked.
     */
    public List<DynamicObject> queryAttFiles(AttFileQueryParam param) {
        return DataStore.query(ENTITY).stream().filter(row -> matches(row, param)).collect(Collectors.toList());
    }

    /**
     * As queryAttFiles: the form's custom permission is not rebuilt, so every version passes it.
     */
    public List<DynamicObject> queryAttFilesByCustomAuth(AttFileF7QueryParam param) {
        return queryAttFiles(param);
    }

    private static boolean matches(DynamicObject row, AttFileQueryParam param) {
        long boid = row.getLong("boid");
        if (param.getSetBoIds() != null && !contains(param.getSetBoIds(), boid)) {
            return false;
        }
        if (param.getBoDelSetIds() != null && contains(param.getBoDelSetIds(), boid)) {
            return false;
        }
        if (param.getAttPersonSetIds() != null && !contains(param.getAttPersonSetIds(), row.getLong("attperson.id"))) {
            return false;
        }
        Collection<Long> orgIds = param.getAffiliateAdminOrgSetIds();
        if (orgIds != null && !contains(orgIds, row.getLong("adminorg.id")) && !contains(orgIds, row.getLong("affiliateadminorg.id"))) {
            return false;
        }
        if (param.getAttStatus() != null && !param.getAttStatus().getCode().equals(row.getString("atttag"))) {
            return false;
        }
        if (param.getUsableStatus() != null && !param.getUsableStatus().contains(row.getString("usablestatus"))) {
            return false;
        }
        // The version's validity bsed..bsled (an empty end is open) overlaps startDate..endDate.
        Date bsed = row.getDate("bsed");
        Date bsled = row.getDate("bsled");
        if (param.getEndDate() != null && bsed != null && bsed.after(param.getEndDate())) {
            return false;
        }
        return param.getStartDate() == null || bsled == null || !bsled.before(param.getStartDate());
    }

    /**
     * Ids compare by value, whatever number type the caller put in.
     */
    private static boolean contains(Collection<? extends Number> ids, long id) {
        for (Number each : ids) {
            if (each != null && each.longValue() == id) {
                return true;
            }
        }
        return false;
    }
}
