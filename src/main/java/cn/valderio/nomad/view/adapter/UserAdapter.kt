/*
 * Binds user rows with an avatar, nickname, fan count and follow label, and opens that user's page
 * on a tap. The owning fragment passed in is used only to start the UserFragment for the tapped
 * row's user_id.
 */
package cn.valderio.nomad.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import cn.valderio.nomad.Constants
import cn.valderio.nomad.bean.UserBean
import cn.valderio.nomad.glide.GlideApp
import cn.valderio.nomad.view.UserFragment
import cn.valderio.nomad.view.base.BaseFragment

import me.lanmezo.http.R
import me.lanmezo.widget.recycler.CommonAdapter
import me.lanmezo.widget.recycler.RecyclerHolder

class UserAdapter(private val fragment: BaseFragment) : CommonAdapter<UserBean>() {

    override fun convert(holder: RecyclerHolder<out RecyclerHolder<*>>, bean: UserBean, position: Int) {
        // MATCH_PARENT width and WRAP_CONTENT height, with no bottom margin so rows stack on the top
        // margin.
        holder.getItemView().layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setMargins(Constants.size6, Constants.size12, Constants.size6, 0)
        }

        // The unqualified R here is the imported library R, so R.id.image is looked up there,
        // while all other ids, layouts and strings use the fully qualified app R. The placeholder
        // avatar also stands in when the load fails.
        GlideApp.with(holder.context).load(bean.head_img)
                .placeholder(cn.valderio.nomad.R.drawable.em_avatar_ph)
                .error(cn.valderio.nomad.R.drawable.em_avatar_ph)
                .into(holder.getImageView(R.id.image))

        holder.getTextView(cn.valderio.nomad.R.id.username).text = bean.nickname
        // Shows the count followed by the fans string with no space added, e.g. 12 gives "12" plus
        // that suffix.
        holder.getTextView(cn.valderio.nomad.R.id.fans).text = bean.fans.toString() + holder.context.getString(cn.valderio.nomad.R.string.fans)

        when(bean.user_focus) {
            // Only 1 shows the followed label; 0 or any other value shows the follow action.
            1 -> holder.getTextView(cn.valderio.nomad.R.id.focuson).setText(cn.valderio.nomad.R.string.focused)
            else -> holder.getTextView(cn.valderio.nomad.R.id.focuson).setText(cn.valderio.nomad.R.string.focus_on)
        }

        holder.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                fragment.start(UserFragment.newInstance(bean.user_id))
            }

        })
    }

    override fun getLayoutId(): Int {
        return cn.valderio.nomad.R.layout.item_user
    }

}
