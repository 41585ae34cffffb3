// Stand-in for me.lanmezo.libs.util.LogUtils (unserved library): debug log of the given values.
package me.lanmezo.libs.util;

import android.util.Log;

public final class LogUtils {
    private static final String TAG = "LogUtils";

    private LogUtils() {
    }

    public static void d(Object... contents) {
        StringBuilder sb = new StringBuilder();
        for (Object o : contents) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(o);
        }
        Log.d(TAG, sb.toString());
    }
}
