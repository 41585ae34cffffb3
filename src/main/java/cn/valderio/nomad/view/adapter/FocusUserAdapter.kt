/*
 * Binds FocusUserBean items into item_user1 cells. convert sets side margins, loads the avatar
 * with the default avatar drawable as placeholder and error image, and writes the nickname and a
 * fans line.
 */
package cn.valderio.nomad.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import cn.valderio.nomad.Constants
import cn.valderio.nomad.bean.FocusUserBean
import cn.valderio.nomad.glide.GlideApp

import me.lanmezo.http.R
import me.lanmezo.widget.recycler.CommonAdapter
import me.lanmezo.widget.recycler.RecyclerHolder

class FocusUserAdapter : CommonAdapter<FocusUserBean>() {

    override fun getLayoutId(): Int {
        return cn.valderio.nomad.R.layout.item_user1
    }

    override fun convert(holder: RecyclerHolder<*>, bean: FocusUserBean, position: Int) {
        //设置边距
        val params = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(Constants.size6, 0, Constants.size6, 0)
        holder.getItemView().layoutParams = params

        GlideApp.with(holder.context).load(bean.head_img)
                .placeholder(cn.valderio.nomad.R.drawable.em_avatar_ph)
                .error(cn.valderio.nomad.R.drawable.em_avatar_ph)
                .into(holder.getImageView(R.id.image))

        holder.getTextView(cn.valderio.nomad.R.id.username).setText(bean.nickname)
        // The count is joined to the fans string resource with no separator. For example,
        // fans_count 12 gives "12" followed directly by that string's text.
        holder.getTextView(cn.valderio.nomad.R.id.fans).setText(bean.fans_count.toString()+holder.context.getString(cn.valderio.nomad.R.string.fans))
    }

}
