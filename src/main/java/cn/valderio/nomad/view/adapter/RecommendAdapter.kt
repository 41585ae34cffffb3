/*
 * Takes items of any type for item_recommend cells. convert ignores both the item and its
 * position, so every cell loads the same fixed image URL into its image view.
 */
package cn.valderio.nomad.view.adapter

import cn.valderio.nomad.glide.GlideApp

import me.lanmezo.http.R
import me.lanmezo.widget.recycler.CommonAdapter
import me.lanmezo.widget.recycler.RecyclerHolder

class RecommendAdapter : CommonAdapter<Any>() {

    override fun getLayoutId(): Int {
        return cn.valderio.nomad.R.layout.item_recommend
    }

    override fun convert(holder: RecyclerHolder<*>?, item: Any?, position: Int) {
        GlideApp.with(holder!!.context).load("http://p0.so.qhimgs1.com/t01a80451c70815da5c.jpg")
                .into(holder.getImageView(R.id.image))
    }

}
