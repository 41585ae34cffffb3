// Stand-in for me.lanmezo.widget's SlideInLeftAnimator: added items slide in from the left.
package me.lanmezo.widget.recycler.anim;

import android.view.View;

public class SlideInLeftAnimator extends BaseItemAnimator {
    @Override
    void preAdd(View v) {
        v.setTranslationX(-v.getRootView().getWidth());
    }
}
