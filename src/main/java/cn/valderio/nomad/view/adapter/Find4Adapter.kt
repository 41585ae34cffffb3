/*
 * Fills item_find4 cells from VideoListBean items. convert sets side margins of Constants.size6,
 * shows the title and loads the cover image. Unlike the interest adapters, it attaches no click
 * handler.
 */
package cn.valderio.nomad.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import cn.valderio.nomad.Constants
import cn.valderio.nomad.bean.VideoListBean
import cn.valderio.nomad.glide.GlideApp

import me.lanmezo.http.R
import me.lanmezo.widget.recycler.CommonAdapter
import me.lanmezo.widget.recycler.RecyclerHolder

class Find4Adapter : CommonAdapter<VideoListBean>() {

    override fun getLayoutId(): Int {
        return cn.valderio.nomad.R.layout.item_find4
    }

    override fun convert(holder: RecyclerHolder<*>, bean: VideoListBean, position: Int) {
        //设置边距
        val params = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        // Only left and right margins are set, and top and bottom stay 0, so any vertical spacing
        // must come from elsewhere.
        params.setMargins(Constants.size6, 0, Constants.size6, 0)
        holder.getItemView().layoutParams = params

        holder.getTextView(R.id.title).text=bean.title
        // The cover image is center-cropped into the thumbnail view.
        GlideApp.with(holder.context).load(bean.img)
                .centerCrop()
                .into(holder.getImageView(R.id.image))

    }

}
