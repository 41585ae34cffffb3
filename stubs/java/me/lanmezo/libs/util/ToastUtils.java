// Stand-in for me.lanmezo.libs.util.ToastUtils (unserved library): toasts on the colour set by setBgColor.
package me.lanmezo.libs.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

public final class ToastUtils {
    private static Integer bgColor;

    private ToastUtils() {
    }

    public static void setBgColor(int color) {
        bgColor = color;
    }

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showShort(int resId) {
        show(Utils.getApp().getText(resId), Toast.LENGTH_SHORT);
    }

    public static void showLong(int resId) {
        show(Utils.getApp().getText(resId), Toast.LENGTH_LONG);
    }

    private static void show(CharSequence text, int duration) {
        Toast toast = Toast.makeText(Utils.getApp(), text, duration);
        View view = toast.getView();
        Drawable background = view == null ? null : view.getBackground();
        if (background != null && bgColor != null) {
            background.setColorFilter(bgColor, PorterDuff.Mode.SRC_IN);
        }
        toast.show();
    }
}
