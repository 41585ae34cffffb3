/*
 * Shows only a user's head image in each item_finduser cell. convert loads head_img with a default
 * avatar drawable to fall back on.
 */
package cn.valderio.nomad.view.adapter

import cn.valderio.nomad.bean.UserBean
import cn.valderio.nomad.glide.GlideApp

import me.lanmezo.http.R
import me.lanmezo.widget.recycler.CommonAdapter
import me.lanmezo.widget.recycler.RecyclerHolder

class FindUserAdapter : CommonAdapter<UserBean>() {

    override fun getLayoutId(): Int {
        return cn.valderio.nomad.R.layout.item_finduser
    }

    override fun convert(holder: RecyclerHolder<*>, bean: UserBean, position: Int) {

        // One drawable serves as both the placeholder while loading and the error image after a
        // failed load.
        GlideApp.with(holder.context).load(bean.head_img)
                .placeholder(cn.valderio.nomad.R.drawable.em_avatar_ph)
                .error(cn.valderio.nomad.R.drawable.em_avatar_ph)
                .into(holder.getImageView(R.id.image))

    }

}
