// Stand-in for the attendance platform's null-safe string helpers.
package kd.wtc.wtbs.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.StringTokenizer;

public class WTCStringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /**
     * Two nulls are equal.
     */
    public static boolean equals(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }

    /**
     * The elements' texts with the separator between them; null gives null.
     */
    public static String join(Collection<?> elements, String separator) {
        if (elements == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (Object element : elements) {
            if (text.length() > 0) {
                text.append(separator);
            }
            text.append(element == null ? "" : element);
        }
        return text.toString();
    }

    public static String joinOnComma(String... elements) {
        return String.join(",", elements);
    }

    /**
     * Splits on any of the separator characters; empty pieces are dropped, null gives null.
     */
    public static String[] split(String text, String separatorChars) {
        if (text == null) {
            return null;
        }
        List<String> pieces = new ArrayList<>();
        StringTokenizer tokenizer = new StringTokenizer(text, separatorChars);
        while (tokenizer.hasMoreTokens()) {
            pieces.add(tokenizer.nextToken());
        }
        return pieces.toArray(new String[0]);
    }
}
