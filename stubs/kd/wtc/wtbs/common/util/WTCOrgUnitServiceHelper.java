// Stand-in for the attendance platform's org helper: the HR root org, from a Java system property.
package kd.wtc.wtbs.common.util;

public class WTCOrgUnitServiceHelper {

    private static final long DEFAULT_ROOT_ORG_ID = 1347598263315120128L;

    /**
     * Property "kd.wtc.wtbs.hr.rootorgid", or the default root org.
     */
    public static long getHRDefaultRootOrgId() {
        String value = System.getProperty("kd.wtc.wtbs.hr.rootorgid");
        return value == null || value.trim().isEmpty() ? DEFAULT_ROOT_ORG_ID : Long.parseLong(value.trim());
    }
}
