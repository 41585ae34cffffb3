// Stand-in for me.lanmezo.libs.util.GsonUtils (unserved library): JSON to and from objects with Gson.
package me.lanmezo.libs.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public final class GsonUtils {
    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    public static <T> T json2Bean(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String object2Json(Object object) {
        return GSON.toJson(object);
    }
}
