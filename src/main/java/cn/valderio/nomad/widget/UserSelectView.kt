/*
 * Inflates a row of four tabs, each a clickable view with a count label. Each click handler sets
 * the shared highlight drawable on its own tab, clears the other three to transparent, then calls
 * the matching listener method. setCount fills the four count labels independently of which tab is
 * highlighted.
 */
package cn.valderio.nomad.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import cn.valderio.nomad.R
import kotlinx.android.synthetic.main.layout_user_select.view.*

class UserSelectView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    init {
        init(context)
    }

    private fun init(context: Context) {
        // Attaching to this layout (third argument true) must happen before the synthetic view
        // properties are used by the handlers below.
        LayoutInflater.from(context).inflate(R.layout.layout_user_select, this, true)
        collect.setOnClickListener {
            original.setBackgroundResource(android.R.color.transparent)
            collect.setBackgroundResource(R.drawable.bg_item_f5_4)
            like.setBackgroundResource(android.R.color.transparent)
            focus_on.setBackgroundResource(android.R.color.transparent)
            // listener is nullable, so a tap before a listener is set only changes the highlight.
            listener?.onCollect()
        }

        original.setOnClickListener {
            original.setBackgroundResource(R.drawable.bg_item_f5_4)
            collect.setBackgroundResource(android.R.color.transparent)
            like.setBackgroundResource(android.R.color.transparent)
            focus_on.setBackgroundResource(android.R.color.transparent)
            listener?.onOriginal()
        }

        like.setOnClickListener {
            original.setBackgroundResource(android.R.color.transparent)
            collect.setBackgroundResource(android.R.color.transparent)
            like.setBackgroundResource(R.drawable.bg_item_f5_4)
            focus_on.setBackgroundResource(android.R.color.transparent)
            listener?.onLike()
        }

        focus_on.setOnClickListener {
            original.setBackgroundResource(android.R.color.transparent)
            collect.setBackgroundResource(android.R.color.transparent)
            like.setBackgroundResource(android.R.color.transparent)
            focus_on.setBackgroundResource(R.drawable.bg_item_f5_4)
            listener?.onFocus()
        }
        listener?.onCollect()
    }

    interface OnSelectListener {
        fun onCollect()

        fun onOriginal()

        fun onLike()

        fun onFocus()
    }

    fun setCount(board: Int, collect: Int, like: Int, focus_on: Int) {
        // The board argument feeds the original tab's label; each value is shown as plain decimal
        // text.
        original_count.text = board.toString()
        collect_count.text = collect.toString()
        like_count.text = like.toString()
        focus_on_count.text = focus_on.toString()
    }

    var listener: OnSelectListener? = null
}
