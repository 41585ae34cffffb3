/*
 * Binds board beans into a grid of fixed-height cards showing only the subject and up to three
 * thumbnails. Unlike BoardAdapter there is no count, no focus button and no listener, so the rows
 * are display-only.
 */
package cn.valderio.nomad.view.adapter

import android.support.v7.widget.GridLayoutManager
import android.view.ViewGroup
import cn.valderio.nomad.Constants
import cn.valderio.nomad.bean.BoardBean
import cn.valderio.nomad.glide.GlideApp
import cn.valderio.nomad.R
import me.lanmezo.widget.recycler.CommonAdapter
import me.lanmezo.widget.recycler.RecyclerHolder

class BoardListAdapter : CommonAdapter<BoardBean>() {
    override fun convert(holder: RecyclerHolder<*>, bean: BoardBean, position: Int) {
        // Height is fixed at Constants.size156 rather than wrapped, so every card has the same
        // height however its images load. The margins match the other grid rows.
        holder.itemView.layoutParams = GridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Constants.size156).apply {
            setMargins(Constants.size6, Constants.size12, Constants.size6, 0)
        }
        holder.getTextView(R.id.title).text = bean.subject
        // Loads run in order 0, 1, 2; a missing thumbnail loads null, which clears that image view
        // of what a recycled row showed before.
        try {
            GlideApp.with(holder.context)
                    .load(bean.thumb_img.getOrNull(0))
                    .optionalCenterCrop()
                    .into(holder.getImageView(R.id.image1))
            GlideApp.with(holder.context)
                    .load(bean.thumb_img.getOrNull(1))
                    .optionalCenterCrop()
                    .into(holder.getImageView(R.id.image2))
            GlideApp.with(holder.context)
                    .load(bean.thumb_img.getOrNull(2))
                    .optionalCenterCrop()
                    .into(holder.getImageView(R.id.image3))
        }catch (e:Exception){
        }
    }

    /**
     * This is a different layout from BoardAdapter's, even though both adapters bind BoardBean.
     */
    override fun getLayoutId(): Int {
        return R.layout.item_boardlist
    }

}
