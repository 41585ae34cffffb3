/*
 * Binds InterestBean items into item_find5 cells with the same steps as Find3Adapter, but with
 * narrower side margins of Constants.size6. convert sizes the row's margins, center-crops the
 * thumbnail, shows the category name and posts a StartBrotherEvent with a new InterestFragment
 * when the row is tapped.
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

class Find5Adapter : CommonAdapter<InterestBean>() {

    override fun getLayoutId(): Int {
        return cn.valderio.nomad.R.layout.item_find5
    }

    override fun convert(holder: RecyclerHolder<*>, bean: InterestBean, position: Int) {
        //设置边距
        val params = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        // The row wraps its content in both directions, and only the side margins are non-zero.
        params.setMargins(Constants.size6, 0, Constants.size6, 0)
        holder.getItemView().layoutParams = params

        GlideApp.with(holder.context).load(bean.thumb_img)
                .centerCrop()
                .into(holder.getImageView(R.id.image))
        holder.getTextView(R.id.title).text=bean.category_name
        // The fragment is built from the id and category_name of the bean bound in this call.
        holder.setOnClickListener {
            RxBus.post(StartBrotherEvent(InterestFragment.newInstance(bean.id, bean.category_name)))
        }
    }

}
