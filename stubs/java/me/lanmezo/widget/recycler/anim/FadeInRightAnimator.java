// Stand-in for me.lanmezo.widget's FadeInRightAnimator: added items fade in from a quarter of their width to the right.
package me.lanmezo.widget.recycler.anim;

import android.view.View;

public class FadeInRightAnimator extends BaseItemAnimator {
    @Override
    void preAdd(View v) {
        v.setTranslationX(v.getWidth() * .25f);
    }
}
