/*
 * Puts a view back to its untransformed state: full alpha, unit scale, no translation or rotation,
 * and a pivot at its centre.
 */
package me.lanmezo.widget.recycler.anim.helper;

import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * View Helper.
 */
public final class ViewHelper {

    public static void clear(final View v) {
        ViewCompat.setAlpha(v, 1);
        ViewCompat.setScaleY(v, 1);
        ViewCompat.setScaleX(v, 1);
        ViewCompat.setTranslationY(v, 0);
        ViewCompat.setTranslationX(v, 0);
        ViewCompat.setRotation(v, 0);
        ViewCompat.setRotationY(v, 0);
        ViewCompat.setRotationX(v, 0);
        // Integer division sets the pivot to half the measured size, rounded down; a 101 px tall
        // view pivots at 50.
        ViewCompat.setPivotY(v, v.getMeasuredHeight() / 2);
        ViewCompat.setPivotX(v, v.getMeasuredWidth() / 2);
        // The view's property animator also loses its interpolator and start delay, so the next
        // animation on it starts at once and without the earlier curve.
        ViewCompat.animate(v).setInterpolator(null).setStartDelay(0);
    }

}
