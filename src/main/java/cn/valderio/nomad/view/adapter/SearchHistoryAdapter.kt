/*
 * Lists past search strings, each with a delete control that removes the entry from the adapter's
 * list and redraws the rows.
 */
package cn.valderio.nomad.view.adapter

import android.view.View

import cn.valderio.nomad.R

import me.lanmezo.widget.recycler.CommonAdapter
import me.lanmezo.widget.recycler.RecyclerHolder

class SearchHistoryAdapter : CommonAdapter<String>() {

    override fun convert(holder: RecyclerHolder<out RecyclerHolder<*>>, search: String, position: Int) {
        holder.getTextView(R.id.search).text = search
        holder.setOnClickListener(R.id.delete, object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Matches by text, removing the first entry equal to it from datas.
                datas.remove(search)
                notifyDataSetChanged()
            }

        })
    }

    override fun getLayoutId(): Int = R.layout.item_search_history
}
