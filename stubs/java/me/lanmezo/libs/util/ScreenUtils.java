// Stand-in for me.lanmezo.libs.util.ScreenUtils (unserved library): the screen width in pixels.
package me.lanmezo.libs.util;

import android.content.res.Resources;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
