// Stand-in for me.lanmezo.widget's FlipInRightYAnimator: added items flip in about the Y axis, right edge first.
package me.lanmezo.widget.recycler.anim;

import android.view.View;

public class FlipInRightYAnimator extends BaseItemAnimator {
    @Override
    void preAdd(View v) {
        v.setRotationY(-90);
    }
}
