// Stand-in for me.lanmezo.widget's LandingAnimator: added items land: they shrink from 1.5 times their size while fading in.
package me.lanmezo.widget.recycler.anim;

import android.view.View;

public class LandingAnimator extends BaseItemAnimator {
    @Override
    void preAdd(View v) {
        scale(v, 1.5f);
    }
}
