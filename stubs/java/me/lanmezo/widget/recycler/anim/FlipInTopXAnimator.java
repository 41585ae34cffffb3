// Stand-in for me.lanmezo.widget's FlipInTopXAnimator: added items flip in about the X axis, top edge first.
package me.lanmezo.widget.recycler.anim;

import android.view.View;

public class FlipInTopXAnimator extends BaseItemAnimator {
    @Override
    void preAdd(View v) {
        v.setRotationX(-90);
    }
}
