// Stand-in for Fragmentation's FragmentAnimator: the anim resource ids of a fragment transaction.
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {
    public final int enter, exit, popEnter, popExit;

    public FragmentAnimator(int enter, int exit, int popEnter, int popExit) {
        this.enter = enter;
        this.exit = exit;
        this.popEnter = popEnter;
        this.popExit = popExit;
    }
}
