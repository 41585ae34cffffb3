// Stand-in for me.lanmezo.widget's ScaleInRightAnimator: added items grow from nothing about their right edge.
package me.lanmezo.widget.recycler.anim;

import android.view.View;

public class ScaleInRightAnimator extends BaseItemAnimator {
    @Override
    void preAdd(View v) {
        v.setPivotX(v.getWidth());
        scale(v, 0);
    }
}
