// Stand-in for me.lanmezo.widget's OvershootInLeftAnimator: added items slide in from the left and overshoot.
package me.lanmezo.widget.recycler.anim;

import android.view.View;
import android.view.animation.OvershootInterpolator;

public class OvershootInLeftAnimator extends BaseItemAnimator {
    public OvershootInLeftAnimator() {
        mInterpolator = new OvershootInterpolator();
    }

    @Override
    void preAdd(View v) {
        v.setTranslationX(-v.getRootView().getWidth());
    }
}
