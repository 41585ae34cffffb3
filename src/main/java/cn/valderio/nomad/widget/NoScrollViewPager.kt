/*
 * A ViewPager whose swipe paging is off by default and only works after setScroll(true).
 */
package cn.valderio.nomad.widget

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

class NoScrollViewPager(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    private var isScroll = false

    fun setScroll(scroll: Boolean) {
        isScroll = scroll
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (isScroll) {
            super.onInterceptTouchEvent(ev)
        } else {
            // Not intercepting lets child pages still receive their own touches.
            false
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Swallow touches when paging is disabled
        return if (isScroll) {
            super.onTouchEvent(ev)
        } else {
            // Returning true consumes the event so it does not reach parent views.
            true
        }
    }
}
