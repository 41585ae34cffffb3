// Stand-in for me.lanmezo.widget's SlideInDownAnimator: added items slide down from their height above.
package me.lanmezo.widget.recycler.anim;

import android.view.View;

public class SlideInDownAnimator extends BaseItemAnimator {
    @Override
    void preAdd(View v) {
        v.setTranslationY(-v.getHeight());
    }
}
