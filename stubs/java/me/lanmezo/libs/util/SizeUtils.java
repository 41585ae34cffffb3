// Stand-in for me.lanmezo.libs.util.SizeUtils (unserved library): dp to pixels.
package me.lanmezo.libs.util;

import android.content.res.Resources;

public final class SizeUtils {
    private SizeUtils() {
    }

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
