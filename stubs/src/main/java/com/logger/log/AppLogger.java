// Stand-in for the logger library's AppLogger (not served by any registry): passes to android.util.Log.
package com.logger.log;

public class AppLogger {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
