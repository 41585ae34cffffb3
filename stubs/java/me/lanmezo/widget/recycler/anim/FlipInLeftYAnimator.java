// Stand-in for me.lanmezo.widget's FlipInLeftYAnimator: added items flip in about the Y axis, left edge first.
package me.lanmezo.widget.recycler.anim;

import android.view.View;

public class FlipInLeftYAnimator extends BaseItemAnimator {
    @Override
    void preAdd(View v) {
        v.setRotationY(90);
    }
}
