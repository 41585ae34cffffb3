// Stand-in for me.lanmezo.widget's SlideInRightAnimator: added items slide in from the right.
package me.lanmezo.widget.recycler.anim;

import android.view.View;

public class SlideInRightAnimator extends BaseItemAnimator {
    @Override
    void preAdd(View v) {
        v.setTranslationX(v.getRootView().getWidth());
    }
}
