/*
 * Runs the activity's own fragment stack on the support FragmentManager. Fragments are added with
 * their class name as both tag and back-stack name, so findFragment can look them up by class. A
 * back press walks down from the topmost shown fragment through nested child managers, so the
 * deepest handler answers first. If no fragment handles it, the activity pops its own stack or
 * finishes.
 */
package cn.valderio.nomad.view.base;

import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * 管理Fragment栈的Activity：返回键先交给最深层可见的Fragment，再逐层交给其父Fragment
 */
@SuppressWarnings("unchecked")
public abstract class SupportActivity extends BaseActivity {

    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        // Returns null unless a fragment was added with that class's name as its tag, as loadRoot
        // and SupportFragment.start do.
        return (T) getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
    }

    public void loadRootFragment(int containerId, ISupportFragment fragment) {
        loadRoot(getSupportFragmentManager(), containerId, fragment);
    }

    static void loadRoot(FragmentManager fm, int containerId, ISupportFragment fragment) {
        String tag = fragment.getClass().getName();
        // Adds rather than replaces, and records the step on the back stack;
        // commitAllowingStateLoss lets it run even after state was saved, and such a change may be
        // lost on restore.
        fm.beginTransaction().add(containerId, (Fragment) fragment, tag).addToBackStack(tag).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        if (!dispatchBack(getSupportFragmentManager())) {
            onBackPressedSupport();
        }
    }

    /**
     * 交给最上层可见Fragment的子Fragment，未处理再交给它自己
     */
    private static boolean dispatchBack(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        // Walks from the last added fragment backwards and skips hidden ones, so the topmost shown
        // fragment is the one tried.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof ISupportFragment && !fragment.isHidden()) {
                // Children are asked first, then the fragment itself; only this first shown
                // fragment is tried, so fragments below it never see the press.
                return dispatchBack(fragment.getChildFragmentManager())
                        || ((ISupportFragment) fragment).onBackPressedSupport();
            }
        }
        return false;
    }

    /**
     * 没有Fragment处理返回键时：栈中多于一个则出栈，否则结束Activity
     */
    public void onBackPressedSupport() {
        // Pops only while more than the root's entry remains; at one entry it finishes the
        // activity instead of leaving the container empty.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }

    /**
     * Fragment转场动画
     */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }
}
