// Stand-in for me.lanmezo.widget's ScaleInLeftAnimator: added items grow from nothing about their left edge.
package me.lanmezo.widget.recycler.anim;

import android.view.View;

public class ScaleInLeftAnimator extends BaseItemAnimator {
    @Override
    void preAdd(View v) {
        v.setPivotX(0);
        scale(v, 0);
    }
}
