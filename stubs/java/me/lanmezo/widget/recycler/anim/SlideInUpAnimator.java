// Stand-in for me.lanmezo.widget's SlideInUpAnimator: added items slide up from their height below.
package me.lanmezo.widget.recycler.anim;

import android.view.View;

public class SlideInUpAnimator extends BaseItemAnimator {
    @Override
    void preAdd(View v) {
        v.setTranslationY(v.getHeight());
    }
}
