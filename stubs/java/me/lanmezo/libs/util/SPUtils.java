// Stand-in for me.lanmezo.libs.util.SPUtils (unserved library): string values in the app's SharedPreferences.
package me.lanmezo.libs.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class SPUtils {
    private static final String NAME = "spUtils";
    private static final SPUtils INSTANCE = new SPUtils();

    private SPUtils() {
    }

    public static SPUtils getInstance() {
        return INSTANCE;
    }

    public String getString(String key) {
        return prefs().getString(key, "");
    }

    public void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    public void clear() {
        prefs().edit().clear().apply();
    }

    private static SharedPreferences prefs() {
        return Utils.getApp().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
