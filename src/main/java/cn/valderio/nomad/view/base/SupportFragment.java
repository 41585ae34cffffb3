/*
 * Gives pages push-and-pop navigation inside the container they live in, plus helpers for their
 * child fragments. start hides whatever is shown in this fragment's container and adds the new
 * page with the activity's animations. The page goes on the same back stack, which
 * SupportActivity's back handling later pops. The child helpers load a stacked root, load several
 * tabs with one shown, swap which tab is shown, and pop the child stack by class name.
 */
package cn.valderio.nomad.view.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * 管理Fragment栈的Fragment：start在同一容器中压入新页面，子Fragment由子FragmentManager管理
 */
@SuppressWarnings("unchecked")
public abstract class SupportFragment extends Fragment implements ISupportFragment {

    /**
     * 在本Fragment所在容器中压入新页面并隐藏其下的页面，可返回
     */
    public void start(ISupportFragment fragment) {
        // The cast requires the host to be a SupportActivity; the animator's four ids are used for
        // enter and exit and for their reverses on pop.
        FragmentAnimator animator = ((SupportActivity) getActivity()).onCreateFragmentAnimator();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction()
                .setCustomAnimations(animator.enter, animator.exit, animator.popEnter, animator.popExit);
        // Hides every shown fragment in this container, this one included, so only the new page is
        // visible; popping the transaction shows them again.
        for (Fragment shown : fm.getFragments()) {
            if (shown.getId() == getId() && !shown.isHidden()) {
                ft.hide(shown);
            }
        }
        String tag = fragment.getClass().getName();
        ft.add(getId(), (Fragment) fragment, tag).addToBackStack(tag).commitAllowingStateLoss();
    }

    @Override
    public boolean onBackPressedSupport() {
        // Does not handle the press by default, so SupportActivity goes on to pop or finish.
        return false;
    }

    public <T extends ISupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return (T) getChildFragmentManager().findFragmentByTag(fragmentClass.getName());
    }

    public void loadRootFragment(int containerId, ISupportFragment fragment) {
        SupportActivity.loadRoot(getChildFragmentManager(), containerId, fragment);
    }

    /**
     * 加入全部子Fragment，只显示showPosition处的一个，不入返回栈
     */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... fragments) {
        // If showPosition lies outside 0 to length minus 1, every fragment is added hidden.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            Fragment fragment = (Fragment) fragments[i];
            ft.add(containerId, fragment, fragment.getClass().getName());
            if (i != showPosition) {
                ft.hide(fragment);
            }
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Neither change goes on the back stack, so Back does not undo a tab switch.
     */
    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        getChildFragmentManager().beginTransaction()
                .show((Fragment) showFragment).hide((Fragment) hideFragment).commitAllowingStateLoss();
    }

    public void popChild() {
        getChildFragmentManager().popBackStack();
    }

    /**
     * 子栈出栈到target为止，includeTarget时target也出栈
     */
    public void popToChild(Class<?> target, boolean includeTarget) {
        // The class name matches the back-stack name that loadRoot and start record. For example,
        // with stack A, B, C and target B, false leaves A and B, and true leaves only A.
        getChildFragmentManager().popBackStack(target.getName(),
                includeTarget ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
    }

    /**
     * support 28 的 Fragment 没有 requireView
     */
    public final View requireView() {
        // Throws rather than returning null, for callers that run only while the view exists.
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " has no view");
        }
        return view;
    }
}
