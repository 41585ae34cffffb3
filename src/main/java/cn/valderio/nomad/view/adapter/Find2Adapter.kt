/*
 * Binds interest beans the same way as Find1Adapter and differs only in the row layout item_find2.
 * It shows the thumbnail and category name in wrap-content rows, and a tap posts a
 * StartBrotherEvent for a new InterestFragment built from the bean's id and category_name.
 */
package cn.valderio.nomad.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import cn.valderio.nomad.Constants
import cn.valderio.nomad.bean.InterestBean
import cn.valderio.nomad.event.StartBrotherEvent
import cn.valderio.nomad.glide.GlideApp
import cn.valderio.nomad.rxbus.RxBus
import cn.valderio.nomad.view.InterestFragment
import cn.valderio.nomad.R
import me.lanmezo.widget.recycler.CommonAdapter
import me.lanmezo.widget.recycler.RecyclerHolder

class Find2Adapter : CommonAdapter<InterestBean>() {
    override fun convert(holder: RecyclerHolder<*>, bean: InterestBean, position: Int) {

        holder.itemView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setMargins(Constants.size6, 0, Constants.size6, 0)
        }

        GlideApp.with(holder.context)
                .load(bean.thumb_img)
                .centerCrop()
                .into(holder.getImageView(R.id.image))
        holder.getTextView(R.id.title).text = bean.category_name
        holder.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                // The bean is captured by this listener, which a rebind replaces, so a tap uses
                // the id and name of the bean bound last to this row.
                RxBus.post(StartBrotherEvent(InterestFragment.newInstance(bean.id,bean.category_name)))
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.item_find2
    }
}
