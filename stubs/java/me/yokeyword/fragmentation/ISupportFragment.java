// Stand-in for Fragmentation's ISupportFragment: a fragment that is offered back presses.
package me.yokeyword.fragmentation;

public interface ISupportFragment {
    /** True when the back press was handled here. */
    boolean onBackPressedSupport();
}
