/*
 * Binds InterestBean items into item_interest cells and leaves the item's layout params untouched.
 * convert center-crops the thumbnail and shows the category name. On a tap, it posts a
 * StartBrotherEvent carrying an InterestFragment built from the bean's id and name.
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

class InterestAdapter : CommonAdapter<InterestBean>() {

    override fun getLayoutId(): Int {
        return cn.valderio.nomad.R.layout.item_interest
    }

    override fun convert(holder: RecyclerHolder<*>, bean: InterestBean, position: Int) {

        GlideApp.with(holder.context).load(bean.thumb_img)
                .centerCrop()
                .into(holder.getImageView(R.id.image))
        holder.getTextView(R.id.title).setText(bean.category_name)

        // The event only goes onto RxBus; showing the fragment is up to whatever subscribes to
        // StartBrotherEvent.
        holder.setOnClickListener {
            RxBus.post(StartBrotherEvent(InterestFragment.newInstance(bean.id, bean.category_name)))
        }

    }

}
