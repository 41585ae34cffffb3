// Stand-in for me.lanmezo.widget's FlipInBottomXAnimator: added items flip in about the X axis, bottom edge first.
package me.lanmezo.widget.recycler.anim;

import android.view.View;

public class FlipInBottomXAnimator extends BaseItemAnimator {
    @Override
    void preAdd(View v) {
        v.setRotationX(90);
    }
}
