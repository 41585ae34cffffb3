/*
 * Binds InterestBean items into item_personagelist rows that show the thumbnail, the category name
 * and the interest_summay text. A tap on the view with id item posts a StartBrotherEvent with an
 * InterestFragment for this bean.
 */
package cn.valderio.nomad.view.adapter

import cn.valderio.nomad.bean.InterestBean
import cn.valderio.nomad.event.StartBrotherEvent
import cn.valderio.nomad.glide.GlideApp
import cn.valderio.nomad.rxbus.RxBus
import cn.valderio.nomad.view.InterestFragment

import me.lanmezo.http.R
import me.lanmezo.widget.recycler.CommonAdapter
import me.lanmezo.widget.recycler.RecyclerHolder

class PersonageListAdapter :CommonAdapter<InterestBean>() {
    override fun getLayoutId(): Int {
        return cn.valderio.nomad.R.layout.item_personagelist
    }

    override fun convert(holder: RecyclerHolder<*>, bean: InterestBean, position: Int) {

        // No transformation is requested here, so Glide derives one from the image view's scale
        // type.
        GlideApp.with(holder.context).load(bean.thumb_img)
                .into(holder.getImageView(R.id.image))
        holder.getTextView(cn.valderio.nomad.R.id.interest_title).text=bean.category_name
        holder.getTextView(cn.valderio.nomad.R.id.interest_summay).text=bean.interest_summay
        holder.setOnClickListener(cn.valderio.nomad.R.id.item,{
            RxBus.post(StartBrotherEvent(InterestFragment.newInstance(bean.id, bean.category_name)))
        })

    }

}
