// Stand-in for me.lanmezo.widget's FadeInDownAnimator: added items fade in from a quarter of their height above.
package me.lanmezo.widget.recycler.anim;

import android.view.View;

public class FadeInDownAnimator extends BaseItemAnimator {
    @Override
    void preAdd(View v) {
        v.setTranslationY(-v.getHeight() * .25f);
    }
}
