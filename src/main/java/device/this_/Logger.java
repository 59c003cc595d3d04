/*
 * Sends messages to android.util.Log only while the static enabled switch is on, which it is not
 * by default, tagging each with the calling method, simple class name and line.
 */
package device.this_;

import android.util.Log;

public class Logger {

    public static boolean enabled = false;


    /**
     * Index 4 is counted for calls that come through debug, log, info or error. Calling it from
     * another depth tags the wrong frame.
     */
    public static String getCallerTag() {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        if (elements.length < 5) {
            Log.e("HgLog", "Stack is too shallow!!!");
            return "HgLog";
        }
        StackTraceElement caller = elements[4];
        String className = caller.getClassName();
        // Keeps the text after the last dot, so a nested class a.b.Outer$Inner shows as
        // Outer$Inner.
        String filename = className.substring(className.lastIndexOf(".") + 1);
        return "HgLog" + " " + caller.getMethodName() + " @" + filename + " #" + caller.getLineNumber();
    }

    public static void debug(String msg) {
        if (enabled) {
            // The tag is built inside the check, so no stack walk happens while logging is off.
            Log.d(getCallerTag(), msg);
        }
    }

    public static void log(String msg) {
        if (enabled) {
            Log.v(getCallerTag(), msg);
        }
    }

    public static void info(String msg) {
        if (enabled) {
            Log.i(getCallerTag(), msg);
        }
    }

    public static void error(String msg) {
        if (enabled) {
            Log.e(getCallerTag(), msg);
        }
    }

}
