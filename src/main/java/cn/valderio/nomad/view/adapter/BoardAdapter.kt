/*
 * Binds board beans into full-width grid rows with subject, count, a focus button and up to three
 * thumbnails. The focus logic matches Board1Adapter: a click on an unfocused board sets
 * board_focus to 1 on the bean, updates the label, then hands the board id to
 * onFocusBoardListener. Only the image loading differs, taking the first three entries of
 * thumb_img.
 */
package cn.valderio.nomad.view.adapter

import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.view.ViewGroup
import cn.valderio.nomad.Constants
import cn.valderio.nomad.bean.BoardBean
import cn.valderio.nomad.glide.GlideApp
import cn.valderio.nomad.view.listener.OnFocusBoardListener
import cn.valderio.nomad.R
import me.lanmezo.widget.recycler.CommonAdapter
import me.lanmezo.widget.recycler.RecyclerHolder

class BoardAdapter : CommonAdapter<BoardBean>() {

    /**
     * Consulted on each click, not at bind time. A null listener leaves the click with only its
     * local effect.
     */
    var onFocusBoardListener: OnFocusBoardListener? = null

    override fun convert(holder: RecyclerHolder<*>, bean: BoardBean, position: Int) {
        holder.itemView.layoutParams = GridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setMargins(Constants.size6, Constants.size12, Constants.size6, 0)
        }
        holder.getTextView(R.id.title).text = bean.subject
        holder.getTextView(R.id.count).text = bean.count
        // Set on both branches so a recycled row never keeps the previous board's label.
        if (bean.board_focus == 1) {
            holder.getTextView(R.id.focus_on).setText(R.string.true_focused_on)
        } else {
            holder.getTextView(R.id.focus_on).setText(R.string.add_focus_on)
        }
        holder.setOnClickListener(R.id.focus_on, object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (bean.board_focus == 1) {
                    return
                }
                // The bean is changed before the callback, so a later rebind of this row shows
                // focused even if the listener never refreshes the data.
                holder.getTextView(R.id.focus_on).setText(R.string.true_focused_on)
                bean.board_focus = 1
                if(onFocusBoardListener!=null){
                    onFocusBoardListener!!.focusBoard(bean.id)
                }
            }
        })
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

    override fun getLayoutId(): Int {
        return R.layout.item_board
    }

}
