/*
 * Minimal logging interface with two implementations. AndroidLogger maps java.util.logging levels
 * onto android.util.Log priorities and writes under a fixed tag. ConsoleLogger prints to standard
 * output with the level in brackets.
 */
package unnamed;

import android.util.Log;

import java.util.logging.Level;

public interface Logger {

    void log(Level level, String msg);

    void log(Level level, String msg, Throwable thrown);

    class AndroidLogger implements Logger {

        /**
         * Computed once at class load by a reflective lookup of android.util.Log. Class.forName
         * either returns the class or throws, so a successful lookup yields true.
         */
        static final boolean hasAndroidLog;

        static {
            boolean android = false;
            try {
                android = Class.forName("android.util.Log") != null;
            } catch (ClassNotFoundException ignored) {
            }
            hasAndroidLog = android;
        }

        private final String tag;

        public AndroidLogger(String tag) {
            this.tag = tag;
        }

        public static boolean isAndroidAvailable() {
            return hasAndroidLog;
        }

        protected int toAndroidPriority(Level level) {
            // The cut-offs follow the standard Level values. FINEST and FINER (below 500) become
            // VERBOSE, FINE and CONFIG become DEBUG, INFO (800) becomes INFO, WARNING (900)
            // becomes WARN, and SEVERE (1000) and above become ERROR.
            final int value = level.intValue();
            if (value < 800) {
                if (value < 500) {
                    return Log.VERBOSE;
                } else {
                    return Log.DEBUG;
                }
            } else if (value < 900) {
                return Log.INFO;
            } else if (value < 1000) {
                return Log.WARN;
            } else {
                return Log.ERROR;
            }
        }

        @Override
        public void log(Level level, String msg) {
            // OFF is skipped explicitly; its value, the largest int, would otherwise map to ERROR.
            if (level != Level.OFF) {
                Log.println(toAndroidPriority(level), tag, msg);
            }
        }

        @Override
        public void log(Level level, String msg, Throwable thrown) {
            if (level != Level.OFF) {
                // The stack trace is appended to the message, so the entry goes out as a single
                // println call under one priority.
                Log.println(toAndroidPriority(level), tag, msg + "\n" + Log.getStackTraceString(thrown));
            }
        }
    }

    class ConsoleLogger implements Logger {

        @Override
        public void log(Level level, String msg) {
            // Unlike AndroidLogger, every level is printed here, including OFF.
            System.out.println("[" + level + "] " + msg);
        }

        @Override
        public void log(Level level, String msg, Throwable thrown) {
            System.out.println("[" + level + "] " + msg);
            thrown.printStackTrace(System.out);
        }
    }
}
