// Stand-in for the platform's log factory: a Log that prints to stderr; debug only with -Dkd.log.debug=true.
package kd.bos.logging;

public class LogFactory {

    public static Log getLog(Class<?> type) {
        return new PrintLog(type.getSimpleName());
    }

    private static final class PrintLog implements Log {

        private final String name;

        private PrintLog(String name) {
            this.name = name;
        }

        @Override
        public boolean isDebugEnabled() {
            return Boolean.getBoolean("kd.log.debug");
        }

        @Override
        public boolean isInfoEnabled() {
            return true;
        }

        @Override
        public boolean isWarnEnabled() {
            return true;
        }

        @Override
        public void debug(String message, Object... args) {
            if (isDebugEnabled()) {
                print("DEBUG", message, args);
            }
        }

        @Override
        public void info(String message, Object... args) {
            print("INFO", message, args);
        }

        @Override
        public void warn(String message, Object... args) {
            print("WARN", message, args);
        }

        @Override
        public void error(String message, Object... args) {
            print("ERROR", message, args);
        }

        private void print(String level, String message, Object... args) {
            StringBuilder text = new StringBuilder(level).append(' ').append(name).append(": ");
            int from = 0;
            int argIndex = 0;
            Throwable thrown = null;
            String pattern = String.valueOf(message);
            for (int at = pattern.indexOf("{}"); at >= 0; at = pattern.indexOf("{}", from)) {
                text.append(pattern, from, at);
                text.append(argIndex < args.length ? args[argIndex++] : "{}");
                from = at + 2;
            }
            text.append(pattern.substring(from));
            if (args.length > argIndex && args[args.length - 1] instanceof Throwable) {
                thrown = (Throwable) args[args.length - 1];
                text.append(" ").append(thrown);
            }
            System.err.println(text);
        }
    }
}
