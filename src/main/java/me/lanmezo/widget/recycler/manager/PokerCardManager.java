/*
 * Lays out a RecyclerView's first items as a fanned pile of cards and lets the user throw the top
 * one away. Layout adds the cards deepest-first, so position 0 is the last child, and gives each
 * card an offset, a Z value and this class as touch listener. onTouch follows only the top card:
 * it moves the card through dragCard, then on release either drops it or springs it back. Both
 * outcomes, and the programmatic dropCardNoTouch, run ValueAnimators that also shift the cards
 * beneath and report each step to the inherited listener. The list's own Z is raised while a card
 * moves and lowered afterwards.
 */
package me.lanmezo.widget.recycler.manager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import me.lanmezo.widget.CardRecyclerView;

/**
 * PokerCardManager.
 */
public class PokerCardManager extends CardRecyclerView.CardManager {

    /**
     * Step in layout pixels between neighbouring cards of the fan, applied both across and down.
     * It is also how far each card beneath moves up one place while the top card is dragged away.
     */
    private int mCardOffset = 10; //卡片的偏移量
    /**
     * Z step between cards. The card at position p rests at elevation × (visibleCount − p), so the
     * top card is highest.
     */
    private int mCardElevation = 10; //卡片的Z值
    private float mTouchDownX = 0.0f;
    private float mTouchDownY = 0.0f;
    /**
     * Release distances past which a card is dropped, each a third of the screen size. They are
     * also the end point of programmatic drops and the scale for how far the cards beneath follow.
     */
    private float mDragThresholdX;
    private float mDragThresholdY;
    /**
     * Set on ACTION_UP, so a later ACTION_MOVE that arrives without a new ACTION_DOWN re-anchors
     * the start point instead of jumping by the old offset.
     */
    private boolean mIsTouchUp = false;
    /**
     * Release speeds in pixels per second, since the tracker is computed per 1000 ms. A release
     * whose speed falls between the two, inclusive, drops the card whatever the distance.
     */
    private int mMinVelocityThreshold = 2000;
    private int mMaxVelocityThreshold = 4500;
    /**
     * Obtained on the first event of a gesture and recycled on up or cancel.
     */
    private VelocityTracker mVelocityTracker = null;

    public PokerCardManager(Context context, CardRecyclerView rv) {
        super(context, rv);
        // Item animations are off; all card motion comes from the ValueAnimators in this class.
        mRecyclerView.setItemAnimator(null);
        mDragThresholdX = mScreenWidth / 3;
        mDragThresholdY = mScreenHeight / 3;
        // The list rests at Z −1. It is raised to 1 while a card is dragged or dropped so the
        // moving card can draw above sibling views, and set back to −1 when the gesture or
        // animation ends.
        ViewCompat.setTranslationZ(mRecyclerView, -1.0f);
    }

    /**
     * 设置卡片的偏移量
     */
    public void setCardOffset(int cardOffset) {
        if (cardOffset < 0) {
            throw new IllegalArgumentException(
                    "cardOffset must be over zero !!!");
        }
        this.mCardOffset = cardOffset;
    }

    /**
     * 设置卡片的Z值
     */
    public void setCardElevation(int cardElevation) {
        if (cardElevation < 0) {
            throw new IllegalArgumentException(
                    "cardElevation must be over zero !!!");
        }
        this.mCardElevation = cardElevation;
    }

    @Override
    public void onLayoutCards(RecyclerView.Recycler recycler, RecyclerView.State state) {
        onLayoutCards(recycler, state, mRecyclerView.getVisibleCardCount(),
                mCardOffset, mCardElevation);
        // Must follow layout: touch listeners go on the views just added, and the top card gets
        // its first resting drag event.
        setTargetDragCard();
    }

    private void onLayoutCards(RecyclerView.Recycler recycler,
                               RecyclerView.State state, int visibleCount, int cardOffset,
                               int cardElevation) {
        // With no items nothing is laid out.
        if (getItemCount() > 0) {
            int bottomPosition;
            // Lays out one card more than the visible count when there are enough items. With 3
            // visible and 10 items, positions 3 down to 0 are laid out.
            bottomPosition = Math.min(mRecyclerView.getVisibleCardCount(),
                    getItemCount() - 1);

            int itemLeft = 0;
            int itemTop = 0;
            // Cards are added from the deepest upward, so position 0 is the last child and draws
            // on top. Child index k holds position bottomPosition − k.
            for (int position = bottomPosition; position >= 0; position--) {
                View view = recycler.getViewForPosition(position);
                addView(view);
                measureChildWithMargins(view, 0, 0);
                int width = getDecoratedMeasuredWidth(view);
                int height = getDecoratedMeasuredHeight(view);

                // Centring is computed once, from the deepest card's size, and reused for every
                // card. The free space, minus the whole fan of offset × (visibleCount − 1), is
                // split evenly on both sides.
                if (position == bottomPosition) {
                    int widthSpace = getWidth() - getPaddingLeft()
                            - getPaddingRight() - width - cardOffset
                            * (visibleCount - 1);
                    int heightSpace = getHeight() - getPaddingTop()
                            - getPaddingBottom() - height - cardOffset
                            * (visibleCount - 1);

                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view
                            .getLayoutParams();

                    widthSpace /= 2;
                    heightSpace /= 2;
                    itemLeft = getPaddingLeft() + widthSpace + mlp.leftMargin - mlp.rightMargin;
                    itemTop = getPaddingTop() + heightSpace + mlp.topMargin - mlp.bottomMargin;
                }
                Rect rect = new Rect();
                calculateItemDecorationsForChild(view, rect);

                int left;
                int top;
                // Visible cards fan out. With visibleCount 3, offset 10 and elevation 10, position
                // 0 sits at (+0, +20) with Z 30, position 1 at (+10, +10) with Z 20, and position
                // 2 at (+20, +0) with Z 10.
                if (position <= visibleCount - 1) {
                    left = itemLeft + cardOffset * position;
                    ViewCompat.setTranslationZ(view, cardElevation
                            * (visibleCount - position));
                    top = itemTop + cardOffset * (visibleCount - 1 - position);
                } else {
                    // The extra card beyond the visible count sits exactly under the last visible
                    // one, at Z 0.
                    ViewCompat.setTranslationZ(view, 0);
                    left = itemLeft + cardOffset * (visibleCount - 1);
                    top = itemTop;
                }
                // Views may come back still carrying the transforms a drag or drop left on them,
                // so each is reset to rest before it is placed.
                view.setTranslationY(0);
                view.setTranslationX(0);
                view.setAlpha(1);
                view.setRotation(0);
                view.setScaleX(1);
                view.setScaleY(1);
                layoutDecorated(view, left, top, left + width,
                        top + height);

            }
        }
    }

    private void setTargetDragCard() {
        // Same index as the top card: the last child, position 0. It is −1 when there are no
        // items, which skips the loop.
        int dragPosition = Math.min(mRecyclerView.getVisibleCardCount(),
                getItemCount() - 1);
        if (dragPosition >= 0) {
            for (int i = 0; i <= dragPosition; i++) {
                getChildAt(i).setOnTouchListener(this);
                if (i == dragPosition) {
                    // Only the top card gets a resting event (not touching, not dropped, zero
                    // distance) after each layout.
                    dispatchOnDragEvent(getChildAt(i), false, false, 0, 0);
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the top card reacts; touches on the cards beneath are consumed and do nothing.
        if (v != getChildAt(Math.min(mRecyclerView.getVisibleCardCount(),
                getItemCount() - 1))) {
            return true;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ViewCompat.setTranslationZ(mRecyclerView, 1);
            mTouchDownX = event.getRawX();
            mTouchDownY = event.getRawY();
            mIsTouchUp = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (mIsTouchUp) {
                mTouchDownX = event.getRawX();
                mTouchDownY = event.getRawY();
                mIsTouchUp = false;
            }
            ViewCompat.setTranslationZ(mRecyclerView, 1);
            // Moves within the first 100 ms of the press leave the card still, and the method
            // returns false for them.
            if (event.getEventTime() - event.getDownTime() >= 100) {
                dragCard(v, event.getRawX() - mTouchDownX, event.getRawY()
                        - mTouchDownY, event.getRawX() - mTouchDownX);
                dispatchOnDragEvent(v, true, false, event.getRawX()
                        - mTouchDownX, event.getRawY() - mTouchDownY);
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            mIsTouchUp = true;
            int velocityX = 0;
            int velocityY = 0;
            if (mVelocityTracker != null) {
                // Speed in pixels per second is the length of the (x, y) velocity vector.
                mVelocityTracker.computeCurrentVelocity(1000);
                velocityX = (int) mVelocityTracker.getXVelocity();
                velocityY = (int) mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
            }
            int velocity = (int) Math
                    .sqrt(velocityX * velocityX + velocityY
                            * velocityY);
            // A press under 100 ms never dragged the card. If it is very fast or very slow, the
            // list is only lowered; the slow case returns false and leaves the event to the view.
            // A quick press at middle speed still goes to releaseCard.
            if (velocity > mMaxVelocityThreshold
                    && event.getEventTime() - event.getDownTime() < 100) {
                ViewCompat.setTranslationZ(mRecyclerView, -1);
                return true;
            } else if (velocity < mMinVelocityThreshold
                    && event.getEventTime() - event.getDownTime() < 100) {
                ViewCompat.setTranslationZ(mRecyclerView,
                        -1);
            } else {
                releaseCard(v, event.getRawX() - mTouchDownX, event.getRawY()
                        - mTouchDownY, velocity);
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A parent took the gesture: the card springs back and the list is lowered again.
            mVelocityTracker.recycle();
            mVelocityTracker = null;
            resetDragCard(v);
            return true;
        }
        return false;
    }

    /**
     * Moves the card with the finger and derives its look from progress: distance over the screen
     * diagonal, capped at 1. On a 1080×1920 screen (diagonal about 2203), a drag of (300, 400)
     * gives progress 0.227, scale 0.773 and alpha 0.948.
     */
    private void dragCard(View card, float moveDistanceX,
                          float moveDistanceY, float rotateMoveDistanceX) {
        card.setTranslationX(moveDistanceX);
        card.setTranslationY(moveDistanceY);
        float progress = Math.min(1, (float) Math.sqrt(moveDistanceX
                * moveDistanceX + moveDistanceY * moveDistanceY)
                / (float) Math.sqrt(mScreenWidth * mScreenWidth + mScreenHeight * mScreenHeight));
        // Z grows from the top card's resting value, visibleCount × elevation, to twice that as
        // progress goes from 0 to 1.
        ViewCompat
                .setTranslationZ(
                        card,
                        (float) (mRecyclerView.getVisibleCardCount()
                                * mCardElevation * (1 + Math
                                .sqrt(progress))));
        card.setScaleX(1 - progress);
        card.setScaleY(1 - progress);
        card.setAlpha(1 - progress * progress);
        // Tilt is asin(rotateMoveDistanceX / screen width) in degrees, so half a screen to the
        // right tilts the card 30°. The ratio must stay within [−1, 1].
        card.setRotation((float) ((moveDistanceX != 0 ? (float) Math.asin(rotateMoveDistanceX / mScreenWidth) : 0)
                * 180f / Math.PI));
        refreshOtherVisibleCardsPosition(moveDistanceX, moveDistanceY);
    }

    private void releaseCard(View card, float moveDistanceX,
                             float moveDistanceY, int velocity) {
        // Dropped when either distance reaches its threshold, or when the speed lies between the
        // two limits inclusive; otherwise it springs back. With the defaults, a release at 3000
        // px/s drops even a card moved only a little, while 1500 or 5000 px/s needs a third of the
        // screen.
        if (!(Math.abs(moveDistanceX) < mDragThresholdX) || !(Math.abs(moveDistanceY) < mDragThresholdY) || !(velocity < mMinVelocityThreshold || velocity > mMaxVelocityThreshold)) {
            dropCard(card);
        } else {
            resetDragCard(card);
        }
    }

    @Override
    public void dropCardNoTouch(final int orientation) {
        // No card to drop.
        if (getChildCount() <= 0) {
            return;
        }
        ViewCompat.setTranslationZ(mRecyclerView, 1);
        final View card = getChildAt(getChildCount() - 1);
        int direction = orientation;
        // Only the sign counts: negative throws left, zero or positive throws right.
        if (orientation < 0) {
            direction = -1;
        } else {
            direction = 1;
        }
        final int finalDirection = direction;
        // Runs to 1.1 so the card ends 10% past the X threshold, as if dragged there: x = ±1.1 ×
        // threshold X, y = 0.22 × threshold Y, tilt asin(0.55) ≈ 33°.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1.1f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                dragCard(card, finalDirection * mDragThresholdX * value, mDragThresholdY * value / 5, finalDirection * mScreenWidth / 2 * value);
                dispatchOnDragEvent(card, true, false, card.getTranslationX(), card.getTranslationY());
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After the scripted drag, the card flies out just like one released by hand.
                dropCard(card);
            }
        });
        valueAnimator.setDuration(150);
        valueAnimator.start();
    }

    /**
     * Flies the card out from where it was let go. As value goes from 1 to 0 over 300 ms,
     * translation and rotation grow from their starting values to three times them, while scale
     * and alpha shrink to zero.
     */
    private void dropCard(final View card) {
        final float oriTransX = card.getTranslationX();
        final float oriTransY = card.getTranslationY();
        final float oriRotateDeg = card.getRotation();
        final float oriScaleX = card.getScaleX();
        final float oriScaleY = card.getScaleY();
        final float oriAlpha = card.getAlpha();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0f);
        valueAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        card.setTranslationX(oriTransX * 3 - oriTransX * 2
                                * value);
                        card.setTranslationY(oriTransY * 3 - oriTransY * 2
                                * value);
                        card.setRotation(oriRotateDeg * 3 - oriRotateDeg * 2
                                * value);
                        card.setScaleX(oriScaleX * value);
                        card.setScaleY(oriScaleY * value);
                        card.setAlpha(oriAlpha * value);
                        // The cards beneath get a distance that moves from the release distance to
                        // exactly the thresholds. Their progress therefore ends at 1, and each
                        // finishes one place up the fan.
                        refreshOtherVisibleCardsPosition(mDragThresholdX + (Math.abs(oriTransX) - mDragThresholdX) * value, mDragThresholdY + (Math.abs(oriTransY) - mDragThresholdY)
                                * value);
                        dispatchOnDragEvent(card, false, false, oriTransX, oriTransY);
                    }
                });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The drop call, the dropped event and the lowering of the list all happen only
                // when an adapter is attached.
                if (mRecyclerView != null
                        && mRecyclerView.getAdapter() != null) {
                    mRecyclerView.dropCard();
                    dispatchOnDragEvent(card, false, true, oriTransX, oriTransY);
                    ViewCompat.setTranslationZ(mRecyclerView,
                            -1);
                }
            }
        });

        valueAnimator.setDuration(300);
        valueAnimator.start();
    }

    /**
     * Springs the card back to rest over 500 ms. The overshoot interpolator carries value briefly
     * below 0, so the card passes its rest point before settling. Z returns to visibleCount ×
     * elevation, the top card's laid-out value, and the cards beneath slide back with it.
     */
    private void resetDragCard(final View card) {
        final float oriTransX = card.getTranslationX();
        final float oriTransY = card.getTranslationY();
        final float oriRotateDeg = card.getRotation();
        final float oriScaleX = card.getScaleX();
        final float oriScaleY = card.getScaleY();
        final float oriAlpha = card.getAlpha();
        final float oriTransZ = ViewCompat.getTranslationZ(card);
        final float targetTransZ = mRecyclerView.getVisibleCardCount()
                * mCardElevation;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0f);
        valueAnimator.setInterpolator(new OvershootInterpolator());
        valueAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        card.setTranslationX(oriTransX * value);
                        card.setTranslationY(oriTransY * value);
                        card.setRotation(oriRotateDeg * value);
                        card.setScaleX(1 + (oriScaleX - 1) * value);
                        card.setScaleY(1 + (oriScaleY - 1) * value);
                        card.setAlpha(1 + (oriAlpha - 1) * value);
                        ViewCompat.setTranslationZ(card,
                                targetTransZ + (oriTransZ - targetTransZ)
                                        * value);
                        refreshOtherVisibleCardsPosition(oriTransX * value,
                                oriTransY * value);
                        dispatchOnDragEvent(card, false, false, oriTransX
                                * value, oriTransY * value);
                    }
                });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewCompat.setTranslationZ(mRecyclerView,
                        -1);
            }
        });
        valueAnimator.setDuration(500);
        valueAnimator.start();

    }

    /**
     * Progress here is distance over the threshold diagonal, capped at 1. The cards beneath thus
     * finish moving when the drag reaches the drop thresholds, even though the dragged card's own
     * progress uses the screen diagonal.
     */
    private void refreshOtherVisibleCardsPosition(float moveDistanceX,
                                                  float moveDistanceY) {
        float progress = (float) (Math.sqrt(moveDistanceX * moveDistanceX
                + moveDistanceY * moveDistanceY) / Math.sqrt(mDragThresholdX
                * mDragThresholdX + mDragThresholdY * mDragThresholdY));
        progress = Math.min(progress, 1);
        int itemCount = getItemCount();
        if (itemCount > 1) {
            int offset = mCardOffset;
            int reverseLayoutMaxCount = Math.min(
                    mRecyclerView.getVisibleCardCount(), getItemCount() - 1);
            int visibles = Math.min(getItemCount() - 1,
                    mRecyclerView.getVisibleCardCount());
            for (int i = 1; i <= visibles; i++) {
                // Child index reverseLayoutMaxCount − i holds position i. So i = 1 is the card
                // right under the top one, and i = visibles is the deepest child.
                int reverseLayoutPosition = reverseLayoutMaxCount - i;
                // Every card but the deepest shifts one offset left and down, into the slot of the
                // card above it; the deepest child only changes Z.
                if (i < visibles) {
                    getChildAt(reverseLayoutPosition).setTranslationX(
                            -offset * progress);
                    getChildAt(reverseLayoutPosition).setTranslationY(offset
                            * progress);
                }
                // Z moves from a card's own resting level to the next one up. With visibleCount 3
                // and elevation 10, the card at position 1 goes from 20 to 30 at progress 1; the
                // int cast drops fractions.
                ViewCompat.setTranslationZ(
                        getChildAt(reverseLayoutPosition),
                        (int) ((mRecyclerView.getVisibleCardCount() - i)
                                * mCardElevation + mCardElevation * progress));
            }
        }
    }

    private void dispatchOnDragEvent(View card, boolean isTouching,
                                     boolean isDropped, float moveDistanceX, float moveDistanceY) {
        // mListener is inherited; with none set, nothing is reported.
        if (mListener != null) {
            mListener.onCardDrag(card, isTouching, isDropped,
                    moveDistanceX, moveDistanceY);
        }
    }
}
