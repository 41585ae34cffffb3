/*
 * Lets a view holder run its own add and remove animations. The pre methods set each view's
 * starting state, and the animate methods run the change and take a listener for its progress.
 */
package me.lanmezo.widget.recycler.anim.holder;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;

/**
 * AnimateViewHolder.
 */
public interface AnimateViewHolder {

    /**
     * The Items add and remove the watching.
     */
    void preAnimateRemoveImpl(RecyclerView.ViewHolder holder);

    void animateRemoveImpl(RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener listener);

    void preAnimateAddImpl(RecyclerView.ViewHolder holder);

    void animateAddImpl(RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener listener);
}
