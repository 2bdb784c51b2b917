// Stand-in for the attendance platform's system parameters: the punch-card secret, from a Java system property.
package kd.wtc.wtbs.common.util;

public class SystemParamQueryUtil {

    /**
     * The Yzj clock-in data secret (property "kd.wtc.wtbs.punchcard.attsecret"); null when unset.
     */
    public static String getPunchCardAttSecret() {
        return System.getProperty("kd.wtc.wtbs.punchcard.attsecret");
    }
}
