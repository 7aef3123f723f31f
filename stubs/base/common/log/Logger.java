package base.common.log;

import android.util.Log;

/**
 * Stand-in for the app's log facade (not served in a usable form): a small working replacement
 * backed by android.util.Log, with only the members the app calls.
 */
public final class Logger {

    private static String tag = "Logger";
    private static boolean silent;

    private Logger() {
    }

    /** Sets the tag of every line; a silent logger prints nothing. */
    public static void init(boolean silentLog, String logTag) {
        silent = silentLog;
        tag = logTag;
    }

    /** Logs the name of the method that called it. */
    public static void trace() {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        d(caller.getClassName() + "." + caller.getMethodName());
    }

    /** Logs a JSON text. */
    public static void json(String json) {
        d(json);
    }

    /** Logs an object through its toString. */
    public static void obj(Object object) {
        d(String.valueOf(object));
    }

    public static void log(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name);
        for (Object arg : args) {
            sb.append(' ').append(arg);
        }
        d(sb.toString());
    }

    public static void v(String msg) {
        print(Log.VERBOSE, msg);
    }

    public static void d(String msg) {
        print(Log.DEBUG, msg);
    }

    public static void i(String msg) {
        print(Log.INFO, msg);
    }

    public static void w(String msg) {
        print(Log.WARN, msg);
    }

    public static void e(String msg) {
        print(Log.ERROR, msg);
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void info(String msg) {
        i(msg);
    }

    public static void warn(String msg) {
        w(msg);
    }

    public static void warn(Throwable throwable) {
        w(Log.getStackTraceString(throwable));
    }

    public static void error(String msg) {
        e(msg);
    }

    private static void print(int priority, String msg) {
        if (!silent) {
            Log.println(priority, tag, String.valueOf(msg));
        }
    }
}
