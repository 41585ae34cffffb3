// Stand-in for me.lanmezo.libs.util.Utils (unserved library): holds the Application for the other utils.
package me.lanmezo.libs.util;

import android.app.Application;

public final class Utils {
    private static Application app;

    private Utils() {
    }

    public static void init(Application application) {
        app = application;
    }

    public static Application getApp() {
        return app;
    }
}
