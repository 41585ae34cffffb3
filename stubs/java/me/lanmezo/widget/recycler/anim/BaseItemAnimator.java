// Stand-in for me.lanmezo.widget's BaseItemAnimator: a DefaultItemAnimator whose added items start from a state set by a subclass.
package me.lanmezo.widget.recycler.anim;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import me.lanmezo.widget.recycler.anim.helper.ViewHelper;

public abstract class BaseItemAnimator extends DefaultItemAnimator {
    /** Used for the return from the start state; null is the default. */
    TimeInterpolator mInterpolator;

    /** Start state of an added view, besides the alpha 0 DefaultItemAnimator gives it. */
    void preAdd(View v) {
    }

    static void scale(View v, float scale) {
        v.setScaleX(scale);
        v.setScaleY(scale);
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        boolean pending = super.animateAdd(holder);
        preAdd(holder.itemView);
        return pending;
    }

    /** Runs beside DefaultItemAnimator's fade in, with the same duration. */
    @Override
    public void onAddStarting(RecyclerView.ViewHolder item) {
        ObjectAnimator back = ObjectAnimator.ofPropertyValuesHolder(item.itemView,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1),
                PropertyValuesHolder.ofFloat(View.ROTATION_X, 0),
                PropertyValuesHolder.ofFloat(View.ROTATION_Y, 0));
        back.setDuration(getAddDuration());
        if (mInterpolator != null) {
            back.setInterpolator(mInterpolator);
        }
        back.start();
    }

    /** Also reached when the add is ended early: the view is left at rest. */
    @Override
    public void onAddFinished(RecyclerView.ViewHolder item) {
        ViewHelper.clear(item.itemView);
    }
}
