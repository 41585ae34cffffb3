// Stand-in for me.lanmezo.widget's ScaleInAnimator: added items grow from nothing about their centre.
package me.lanmezo.widget.recycler.anim;

import android.view.View;

public class ScaleInAnimator extends BaseItemAnimator {
    @Override
    void preAdd(View v) {
        scale(v, 0);
    }
}
