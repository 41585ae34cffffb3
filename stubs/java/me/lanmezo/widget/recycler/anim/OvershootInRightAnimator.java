// Stand-in for me.lanmezo.widget's OvershootInRightAnimator: added items slide in from the right and overshoot.
package me.lanmezo.widget.recycler.anim;

import android.view.View;
import android.view.animation.OvershootInterpolator;

public class OvershootInRightAnimator extends BaseItemAnimator {
    public OvershootInRightAnimator() {
        mInterpolator = new OvershootInterpolator();
    }

    @Override
    void preAdd(View v) {
        v.setTranslationX(v.getRootView().getWidth());
    }
}
