/*
 * Static wrappers that pass the tag and message straight to the platform's Log.d and Log.e.
 */
package oracle.cloud.mobile.logger;

import android.util.Log;

/**
 * The library's log, written through android.util.Log.
 */
public final class Logger {

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
