/*
 * Binds InterestBean items into item_find3 cells of a RecyclerView through CommonAdapter, which
 * takes the layout from getLayoutId and calls convert for each position. convert sets the row
 * margins, center-crops the thumbnail, shows the category name and wires a tap that posts a
 * StartBrotherEvent carrying a new InterestFragment for that item.
 */
package cn.valderio.nomad.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import cn.valderio.nomad.Constants
import cn.valderio.nomad.bean.InterestBean
import cn.valderio.nomad.event.StartBrotherEvent
import cn.valderio.nomad.glide.GlideApp
import cn.valderio.nomad.rxbus.RxBus
import cn.valderio.nomad.view.InterestFragment

import me.lanmezo.http.R
import me.lanmezo.widget.recycler.CommonAdapter
import me.lanmezo.widget.recycler.RecyclerHolder

class Find3Adapter : CommonAdapter<InterestBean>() {

    override fun getLayoutId(): Int {
        return cn.valderio.nomad.R.layout.item_find3
    }

    override fun convert(holder: RecyclerHolder<*>, bean: InterestBean, position: Int) {
        //设置边距
        val params = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(Constants.size12, 0, Constants.size12, 0)
        // Fresh params are assigned on every bind, so a recycled row does not keep params from an
        // earlier bind.
        holder.getItemView().layoutParams = params

        GlideApp.with(holder.context).load(bean.thumb_img)
                .centerCrop()
                .into(holder.getImageView(R.id.image))
        holder.getTextView(R.id.title).text = bean.category_name
        // The lambda captures this bind's bean, so the event uses the id and category_name of the
        // item now in this holder.
        holder.setOnClickListener {
            RxBus.post(StartBrotherEvent(InterestFragment.newInstance(bean.id, bean.category_name)))
        }
    }

}
