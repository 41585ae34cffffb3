/*
 * Lays out a grid of boards plus an add tile, choosing the cell type by whether the item is null.
 * A board cell shows a square thumbnail, its title and its count, and its edit button posts an
 * event carrying an AddBoardFragment prefilled from that board. The add tile posts one built from
 * the source given to the constructor, and both paths go through RxBus.
 */
package cn.valderio.nomad.view.adapter

import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import cn.valderio.nomad.Constants
import cn.valderio.nomad.bean.AddBoardBean
import cn.valderio.nomad.bean.BoardBean
import cn.valderio.nomad.event.StartBrotherEvent
import cn.valderio.nomad.glide.GlideApp
import cn.valderio.nomad.rxbus.RxBus
import cn.valderio.nomad.view.AddBoardFragment

import me.lanmezo.http.R
import me.lanmezo.libs.util.SizeUtils
import me.lanmezo.widget.ShapeImageView
import me.lanmezo.widget.recycler.MultiAdapter
import me.lanmezo.widget.recycler.RecyclerHolder

class UserBoardAdapter(val source: Int) : MultiAdapter<BoardBean>() {

    /**
     * Maps view types to layouts. Any type other than 0 or 1 gives 0, and getMultiItemType returns
     * only those two.
     */
    override fun getMultiItemId(viewType: Int): Int {
        return when(viewType) {
            0 -> cn.valderio.nomad.R.layout.item_userboard
            1 -> cn.valderio.nomad.R.layout.item_addboard
            else -> 0
        }
    }

    override fun getMultiItemType(t: BoardBean?): Int {
        // A null entry in the data is drawn as the add tile, and every non-null board is type 0.
        return when(t) {
            null -> 1
            else -> 0
        }
    }

    override fun convertMulti(holder: RecyclerHolder<out RecyclerHolder<*>>?, bean: BoardBean?, itemViewType: Int) {
        // Each cell is item_width tall for the image plus 84dp for the text under it, e.g. an
        // item_width of 300px at density 2 gives 300 + 168 = 468px.
        holder!!.getItemView().layoutParams = GridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Constants.item_width + SizeUtils.dp2px(84f)).apply {
            setMargins(Constants.size6, Constants.size12, Constants.size6, 0)
        }

        when (itemViewType) {
            0 -> {
                val view = holder.getImageView(R.id.image) as ShapeImageView
                view.apply {
                    layoutParams = RelativeLayout.LayoutParams(Constants.item_width, Constants.item_width)
                    // The grey colour shows first and stays if there is no thumbnail to load; a
                    // load still pending from the board this cell showed before is cleared first.
                    GlideApp.with(holder.context).clear(this)
                    setImageResource(cn.valderio.nomad.R.color.bg_bf)
                }

                holder.getTextView(R.id.title)
                        .text = bean!!.subject

                holder.getTextView(cn.valderio.nomad.R.id.count).text = bean.count

                // If thumb_img is null or empty, the !! or the [0] throws, the catch drops the
                // exception, and the grey colour set above stays.
                try {
                    GlideApp.with(holder.context).load(bean.thumb_img!![0])
                            .into(view)
                } catch (e: Exception) {
                }

                holder.setOnClickListener(cn.valderio.nomad.R.id.edit, object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        // Only the board's id, subject, summary, category_id and subset_id are
                        // passed on.
                        RxBus.post(StartBrotherEvent(AddBoardFragment.newInstance(AddBoardBean(bean.id,
                                bean.subject,
                                bean.summary,
                                bean.category_id,
                                bean.subset_id))))
                    }

                })
            }

            1 -> holder.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    RxBus.post(StartBrotherEvent(AddBoardFragment.newInstance(source)))
                }

            })
        }


    }


}
