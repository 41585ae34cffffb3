/*
 * Builds one bottom-bar tab: a borderless ripple background with a 27dp icon centred inside, whose
 * image switches between the unselected and selected drawables whenever the view's selected state
 * changes, while the navigation bar assigns its position after construction.
 */
package cn.valderio.nomad.widget

import android.content.Context
import android.support.annotation.DrawableRes
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView

import cn.valderio.nomad.R

class NavigationItemView(context: Context, @DrawableRes private val unselect: Int, @DrawableRes private val select: Int) : FrameLayout(context) {

    private val mIcon: ImageView = ImageView(context)

    init {
        val attrs = intArrayOf(R.attr.selectableItemBackgroundBorderless /* index 0 */)
        val ta = context.obtainStyledAttributes(attrs)
        background = ta.getDrawable(0)
        ta.recycle()

        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27f, resources.displayMetrics).toInt()
        val iconParams = LayoutParams(size, size).apply {
            gravity = Gravity.CENTER
        }
        mIcon.setImageResource(unselect)
        mIcon.layoutParams = iconParams
        addView(mIcon)
    }

    var tabPosition = -1
        set(position) {
            field = position
            // Position 0 selects itself on assignment, so the first tab added starts highlighted,
            // matching the bar's initial current position of 0.
            if (position == 0) {
                isSelected = true
            }
        }

    /**
     * Every selection change goes through here, so the icon always tracks isSelected.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if (selected) {
            mIcon.setImageResource(select)
        } else {
            mIcon.setImageResource(unselect)
        }
    }
}
