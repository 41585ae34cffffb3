// Stand-in for me.lanmezo.widget's FadeInUpAnimator: added items fade in from a quarter of their height below.
package me.lanmezo.widget.recycler.anim;

import android.view.View;

public class FadeInUpAnimator extends BaseItemAnimator {
    @Override
    void preAdd(View v) {
        v.setTranslationY(v.getHeight() * .25f);
    }
}
