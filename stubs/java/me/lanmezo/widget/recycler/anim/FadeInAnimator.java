// Stand-in for me.lanmezo.widget's FadeInAnimator: added items fade in where they are.
package me.lanmezo.widget.recycler.anim;

public class FadeInAnimator extends BaseItemAnimator {
}
