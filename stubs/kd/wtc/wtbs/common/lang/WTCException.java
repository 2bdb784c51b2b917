// Stand-in for the attendance platform's unchecked exception wrapping another.
package kd.wtc.wtbs.common.lang;

public class WTCException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public WTCException(Throwable cause) {
        super(cause);
    }
}
