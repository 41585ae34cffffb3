// Stand-in for me.lanmezo.widget's ScaleInBottomAnimator: added items grow from nothing about their bottom edge.
package me.lanmezo.widget.recycler.anim;

import android.view.View;

public class ScaleInBottomAnimator extends BaseItemAnimator {
    @Override
    void preAdd(View v) {
        v.setPivotY(v.getHeight());
        scale(v, 0);
    }
}
