// Stand-in for me.lanmezo.libs.util.ObjectUtils (unserved library): null or empty text check.
package me.lanmezo.libs.util;

public final class ObjectUtils {
    private ObjectUtils() {
    }

    public static boolean isEmpty(Object object) {
        return object == null || (object instanceof CharSequence && ((CharSequence) object).length() == 0);
    }
}
