/*
 * Shows categories as wrap-sized chips and keeps one of them selected by position, starting with
 * the first. A tap stores the tapped position and rebinds every row, so convert repaints the old
 * chip in the plain style, paints the new one highlighted and reports its category_id to the
 * listener.
 */
package cn.valderio.nomad.view.adapter

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import cn.valderio.nomad.Constants
import cn.valderio.nomad.R
import cn.valderio.nomad.bean.SearchCategoryBean

import me.lanmezo.widget.recycler.CommonAdapter
import me.lanmezo.widget.recycler.RecyclerHolder

class SearchCategoryAdapter : CommonAdapter<SearchCategoryBean>() {

    var listener: OnSelectorListener? = null
    /**
     * Position of the selected chip. Because it starts at 0, the first item counts as selected,
     * and is reported to the listener, when it is first bound.
     */
    private var selector: Int = 0

    override fun convert(holder: RecyclerHolder<out RecyclerHolder<*>>, bean: SearchCategoryBean, position: Int) {
        // WRAP_CONTENT for both sides, so each chip sizes to its text.
        holder.getItemView().layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setMargins(Constants.size6, Constants.size16, Constants.size6, Constants.size6)
        }

        holder.getTextView(R.id.category_name).text = bean.category_name

        when (selector) {
            position -> {
                // Runs on every bind of the selected row, so any rebind of that row reports the
                // same id again.
                listener?.onSelector(bean.category_id)
                holder.getTextView(R.id.category_name).setTextColor(ContextCompat.getColor(holder.context, R.color.text_f))
                holder.getTextView(R.id.category_name).setBackgroundResource(R.drawable.bg_20_r48)
            }
            else -> {
                holder.getTextView(R.id.category_name).setTextColor(ContextCompat.getColor(holder.context, R.color.text_21))
                holder.getTextView(R.id.category_name).setBackgroundResource(R.drawable.bg_ae_r48)
            }
        }

        holder.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The position captured when this row was bound.
                selector = position
                notifyDataSetChanged()
            }

        })
    }

    override fun getLayoutId(): Int = R.layout.item_search_category

    interface OnSelectorListener {
        fun onSelector(category_id: Int)
    }
}
