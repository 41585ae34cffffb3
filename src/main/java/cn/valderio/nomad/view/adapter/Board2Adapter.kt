/*
 * Binds followed-board beans into wrap-content rows showing a center-cropped thumbnail, the board
 * subject and the nickname. The rows are display-only, with no click handling.
 */
package cn.valderio.nomad.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import cn.valderio.nomad.Constants
import cn.valderio.nomad.bean.FocusBoardBean
import cn.valderio.nomad.glide.GlideApp
import cn.valderio.nomad.R
import me.lanmezo.widget.recycler.CommonAdapter
import me.lanmezo.widget.recycler.RecyclerHolder

class Board2Adapter : CommonAdapter<FocusBoardBean>() {
    override fun convert(holder: RecyclerHolder<*>, bean: FocusBoardBean, position: Int) {
        // Both sides wrap content and only left and right margins are set, unlike the full-width
        // grid rows of the other board adapters.
        holder.itemView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setMargins(Constants.size6, 0, Constants.size6, 0)
        }
        GlideApp.with(holder.context)
                .load(bean.thumb_img)
                .centerCrop()
                .into(holder.getImageView(R.id.image))
        holder.getTextView(R.id.title).text = bean.board_subject
        holder.getTextView(R.id.username).text = bean.nickname
    }

    override fun getLayoutId(): Int {
        return R.layout.item_board2
    }
}
