/*
 * Binds board beans into full-width grid rows with subject, count, thumbnail and a focus button. A
 * click on that button marks the bean focused in place and then reports the board id to
 * onFocusBoardListener, so focus state lives in the beans rather than in the adapter.
 */
package cn.valderio.nomad.view.adapter

import android.support.v7.widget.GridLayoutManager
import cn.valderio.nomad.Constants
import cn.valderio.nomad.bean.Board1Bean
import cn.valderio.nomad.glide.GlideApp
import cn.valderio.nomad.view.listener.OnFocusBoardListener
import android.view.View
import android.view.ViewGroup
import cn.valderio.nomad.R
import me.lanmezo.widget.recycler.CommonAdapter
import me.lanmezo.widget.recycler.RecyclerHolder

class Board1Adapter : CommonAdapter<Board1Bean>() {

    /**
     * Read at click time, so it may be set after rows are bound. While it is null, a click still
     * updates the row and the bean but notifies no one.
     */
    var onFocusBoardListener: OnFocusBoardListener? = null

    override fun convert(holder: RecyclerHolder<*>, bean: Board1Bean, position: Int) {
        holder.itemView.layoutParams = GridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setMargins(Constants.size6, Constants.size12, Constants.size6, 0)
        }
        holder.getTextView(R.id.title).text = bean.subject
        holder.getTextView(R.id.count).text = bean.count

        // Only 1 counts as focused. The label is set on both branches because a recycled row may
        // carry the other state.
        if (bean.board_focus == 1) {
            holder.getTextView(R.id.focus_on).setText(R.string.true_focused_on)
        } else {
            holder.getTextView(R.id.focus_on).setText(R.string.add_focus_on)
        }
        holder.setOnClickListener(R.id.focus_on, object : View.OnClickListener {
            override fun onClick(view: View?) {
                // An already focused board gets no label change and no second callback.
                if (bean.board_focus == 1) {
                    return
                }
                holder.getTextView(R.id.focus_on).setText(R.string.true_focused_on)
                bean.board_focus = 1
                if(onFocusBoardListener!=null){
                    onFocusBoardListener!!.focusBoard(bean.id)
                }
            }
        })
        GlideApp.with(holder.context)
                .load(bean.thumb_img)
                .optionalCenterCrop()
                .into(holder.getImageView(R.id.image))
    }

    override fun getLayoutId(): Int {
        return R.layout.item_board1
    }
}
