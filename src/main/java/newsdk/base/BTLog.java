/*
 * Pass-throughs to android.util.Log at debug, info and warning level, with the tag and message
 * unchanged.
 */
package newsdk.base;

import android.util.Log;

public class BTLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
