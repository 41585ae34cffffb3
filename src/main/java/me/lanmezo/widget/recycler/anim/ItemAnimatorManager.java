/*
 * Static factory for the list's item animators. Each method builds a new instance of the class it
 * is named after and returns it typed as BaseItemAnimator, so a caller can swap one effect for
 * another without changing any other code.
 */
package me.lanmezo.widget.recycler.anim;

/**
 * ItemAnimator Manager.
 */
public final class ItemAnimatorManager {

    /**
     * Each call makes a new animator: a RecyclerView sets its own listener on the animator it is
     * given, so two lists must not share one.
     */
    public static BaseItemAnimator FadeInAnimator() { return new FadeInAnimator(); }
    /**
     * Every factory below works like the one above and allocates on each call. A caller wanting
     * the same effect on several lists should call once per list rather than keep and share one
     * result.
     */
    public static BaseItemAnimator FadeInDownAnimator() { return new FadeInDownAnimator(); }
    public static BaseItemAnimator FadeInUpAnimator() { return new FadeInUpAnimator(); }
    public static BaseItemAnimator FadeInLeftAnimator() { return new FadeInLeftAnimator(); }
    public static BaseItemAnimator FadeInRightAnimator() { return new FadeInRightAnimator(); }
    public static BaseItemAnimator FlipInTopXAnimator() { return new FlipInTopXAnimator(); }
    public static BaseItemAnimator FlipInBottomXAnimator() { return new FlipInBottomXAnimator(); }
    public static BaseItemAnimator FlipInLeftYAnimator() { return new FlipInLeftYAnimator(); }
    public static BaseItemAnimator FlipInRightYAnimator() { return new FlipInRightYAnimator(); }
    public static BaseItemAnimator LandingAnimator() { return new LandingAnimator(); }
    public static BaseItemAnimator OvershootInRightAnimator() { return new OvershootInRightAnimator(); }
    public static BaseItemAnimator OvershootInLeftAnimator() { return new OvershootInLeftAnimator(); }
    public static BaseItemAnimator ScaleInAnimator() { return new ScaleInAnimator(); }
    public static BaseItemAnimator ScaleInTopAnimator() { return new ScaleInTopAnimator(); }
    public static BaseItemAnimator ScaleInBottomAnimator() { return new ScaleInBottomAnimator(); }
    public static BaseItemAnimator ScaleInLeftAnimator() { return new ScaleInLeftAnimator(); }
    public static BaseItemAnimator ScaleInRightAnimator() { return new ScaleInRightAnimator(); }
    public static BaseItemAnimator SlideInLeftAnimator() { return new SlideInLeftAnimator(); }
    public static BaseItemAnimator SlideInRightAnimator() { return new SlideInRightAnimator(); }
    public static BaseItemAnimator SlideInDownAnimator() { return new SlideInDownAnimator(); }
    public static BaseItemAnimator SlideInUpAnimator() { return new SlideInUpAnimator(); }

}
