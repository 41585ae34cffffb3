// Stand-in for me.lanmezo.widget's CardRecyclerView: a RecyclerView whose LayoutManager stacks items as cards.
package me.lanmezo.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import me.lanmezo.widget.recycler.RecyclerAdapter;

public class CardRecyclerView extends RecyclerView {

    public CardRecyclerView(Context context) {
        super(context);
    }

    public CardRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Cards stacked under the top one. */
    public int getVisibleCardCount() {
        return 3;
    }

    /** The top card was thrown away: its item (data index 0 of a RecyclerAdapter) is removed. */
    public void dropCard() {
        RecyclerAdapter<?> adapter = (RecyclerAdapter<?>) getAdapter();
        adapter.getDatas().remove(0);
        adapter.notifyDataSetChanged();
    }

    public interface OnCardDragListener {
        void onCardDrag(View card, boolean isTouching, boolean isDropped, float dx, float dy);
    }

    public abstract static class CardManager extends LayoutManager implements View.OnTouchListener {
        protected CardRecyclerView mRecyclerView;
        protected int mScreenWidth;
        protected int mScreenHeight;
        protected OnCardDragListener mListener;

        public CardManager(Context context, CardRecyclerView recyclerView) {
            mRecyclerView = recyclerView;
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            mScreenWidth = dm.widthPixels;
            mScreenHeight = dm.heightPixels;
        }

        @Override
        public RecyclerView.LayoutParams generateDefaultLayoutParams() {
            return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public void onLayoutChildren(Recycler recycler, State state) {
            detachAndScrapAttachedViews(recycler);
            onLayoutCards(recycler, state);
        }

        public abstract void onLayoutCards(Recycler recycler, State state);

        /** Throws the top card to the left (orientation < 0) or right without a touch. */
        public abstract void dropCardNoTouch(int orientation);
    }
}
