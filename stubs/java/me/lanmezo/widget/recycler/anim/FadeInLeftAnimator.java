// Stand-in for me.lanmezo.widget's FadeInLeftAnimator: added items fade in from a quarter of their width to the left.
package me.lanmezo.widget.recycler.anim;

import android.view.View;

public class FadeInLeftAnimator extends BaseItemAnimator {
    @Override
    void preAdd(View v) {
        v.setTranslationX(-v.getWidth() * .25f);
    }
}
