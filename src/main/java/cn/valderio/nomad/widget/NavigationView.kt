/*
 * Hosts a row of equally wide tabs inside an app bar and can slide the whole bar out of view. Each
 * added tab takes its index from the row's child count, and its click handler is the one path that
 * moves the selection: it notifies the listener, flips the new and old tabs' selected state, then
 * updates currentItemPosition. setCurrentItem reuses that path by simulating a click, and hide and
 * show translate the bar by its own height.
 */
package cn.valderio.nomad.widget

import android.content.Context
import android.graphics.Color
import android.support.design.widget.AppBarLayout
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout

class NavigationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppBarLayout(context, attrs) {

    private var mTabLayout: LinearLayout? = null
    private var mTabParams: LinearLayout.LayoutParams? = null
    private var mListener: OnTabSelectedListener? = null
    private val mInterpolator: AccelerateDecelerateInterpolator = AccelerateDecelerateInterpolator()

    init {
        init(context)
    }

    private fun init(context: Context) {
        mTabLayout = LinearLayout(context).apply {
            setBackgroundColor(Color.WHITE)
            orientation = LinearLayout.HORIZONTAL
        }
        addView(mTabLayout, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT))
        // One params object is shared by every tab: zero width with weight 1 splits the row
        // equally, so four tabs each take a quarter.
        mTabParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT).apply {
            weight = 1f
        }
    }

    var currentItemPosition = 0
        private set

    fun addItem(tab: NavigationItemView): NavigationView {
        tab.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Without a listener, clicks are ignored entirely and the highlighted tab does not
                // move.
                if (mListener == null) {
                    return
                }
                val position = tab.tabPosition
                if (currentItemPosition == position) {
                    mListener!!.onTabReselected(position)
                } else {
                    // onTabSelected runs before currentItemPosition changes, so prePosition is the
                    // tab being left; that old child is found by index, which works because
                    // tabPosition equals insertion order.
                    mListener!!.onTabSelected(position, currentItemPosition)
                    tab.isSelected = true
                    mListener!!.onTabUnselected(currentItemPosition)
                    mTabLayout!!.getChildAt(currentItemPosition).isSelected = false
                    currentItemPosition = position
                }
            }
        })
        tab.tabPosition = mTabLayout!!.childCount
        tab.layoutParams = mTabParams
        mTabLayout!!.addView(tab)
        return this
    }

    fun setOnTabSelectedListener(onTabSelectedListener: OnTabSelectedListener) {
        mListener = onTabSelectedListener
    }

    fun setCurrentItem(position: Int) {
        // Posting runs the click later on the UI thread, and because it goes through performClick
        // the listener callbacks fire; passing the current position yields onTabReselected.
        mTabLayout!!.post { mTabLayout!!.getChildAt(position).performClick() }
    }

    var isVisible = true
        private set

    @JvmOverloads
    fun hide(anim: Boolean = true) = toggle(false, anim, false)

    @JvmOverloads
    fun show(anim: Boolean = true) = toggle(true, anim, false)

    private fun toggle(isVisible: Boolean, animate: Boolean, force: Boolean) {
        // force bypasses the unchanged-state check, so the deferred retry still runs even though
        // isVisible was already stored.
        if (this.isVisible != isVisible || force) {
            this.isVisible = isVisible
            var height = height
            // Not measured yet: retry once before the next draw
            if (height == 0 && !force) {
                val vto = viewTreeObserver
                if (vto.isAlive) {
                    vto.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                        override fun onPreDraw(): Boolean {
                            val currentVto = viewTreeObserver
                            if (currentVto.isAlive) {
                                currentVto.removeOnPreDrawListener(this)
                            }
                            toggle(isVisible, animate, true)
                            return true
                        }
                    })
                    return
                }
            }
            // Shown means no offset; hidden shifts the bar down by its measured height, so a bar
            // 168px tall gets translationY 168.
            val translationY = if (isVisible) 0 else height
            if (animate) {
                animate().setInterpolator(mInterpolator).setDuration(TRANSLATE_DURATION_MILLIS.toLong()).translationY(translationY.toFloat())
            } else {
                setTranslationY(translationY.toFloat())
            }
        }
    }

    interface OnTabSelectedListener {
        fun onTabReselected(position: Int)
        fun onTabSelected(position: Int,
                          prePosition: Int)

        fun onTabUnselected(position: Int)
    }

    companion object {
        private var TRANSLATE_DURATION_MILLIS = 200
    }
}
