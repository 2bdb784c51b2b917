// Stand-in for the attendance platform's shaded null-safe string helpers.
package kd.wtc.wtbs.common.util.third.util;

public class StringUtils {

    /**
     * False when either is null.
     */
    public static boolean contains(String text, String search) {
        return text != null && search != null && text.contains(search);
    }

    /**
     * Two nulls are equal.
     */
    public static boolean equals(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }

    public static boolean isNotBlank(String text) {
        return text != null && !text.trim().isEmpty();
    }
}
