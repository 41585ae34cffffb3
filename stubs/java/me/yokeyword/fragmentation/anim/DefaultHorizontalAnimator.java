// Stand-in for Fragmentation's DefaultHorizontalAnimator: pages slide sideways (framework anims).
package me.yokeyword.fragmentation.anim;

public class DefaultHorizontalAnimator extends FragmentAnimator {
    public DefaultHorizontalAnimator() {
        // Framework slides stand in here; Fragmentation's own class uses its own four anims.
        super(android.R.anim.slide_in_left, android.R.anim.slide_out_right,
                android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
