// Stand-in for me.lanmezo.widget's ScaleInTopAnimator: added items grow from nothing about their top edge.
package me.lanmezo.widget.recycler.anim;

import android.view.View;

public class ScaleInTopAnimator extends BaseItemAnimator {
    @Override
    void preAdd(View v) {
        v.setPivotY(0);
        scale(v, 0);
    }
}
