/*
 * Binds ImageDetailsBean items into item_home cells of a staggered grid. convert sets the cell
 * margins and fills the subject, collect count, nickname and board subject texts. It then sizes
 * the image view so its height follows the source aspect ratio at Constants.item_width. A random
 * background drawable sits behind the picture while Glide loads the thumbnail, and the author's
 * head image goes into the avatar view.
 */
package cn.valderio.nomad.view.adapter

import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.ViewGroup
import android.widget.RelativeLayout

import cn.valderio.nomad.Constants
import cn.valderio.nomad.bean.ImageDetailsBean
import cn.valderio.nomad.glide.GlideApp

import com.bumptech.glide.load.engine.DiskCacheStrategy

import me.lanmezo.http.R
import me.lanmezo.widget.ShapeImageView
import me.lanmezo.widget.recycler.CommonAdapter
import me.lanmezo.widget.recycler.RecyclerHolder

class ImageDetailsAdapter : CommonAdapter<ImageDetailsBean>() {

    override fun getLayoutId(): Int {
        return cn.valderio.nomad.R.layout.item_home
    }

    override fun convert(holder: RecyclerHolder<*>?, imageDetailsBean: ImageDetailsBean?, position: Int) {
        //设置边距
        val params = StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(Constants.size6, Constants.size12, Constants.size6, 0)
        // convert expects a non-null holder and bean: the !! here and on the bean below throws
        // NullPointerException on null.
        holder!!.getItemView().layoutParams = params

        holder.getTextView(R.id.title).text = imageDetailsBean!!.subject
        holder.getTextView(cn.valderio.nomad.R.id.like).text = imageDetailsBean.collect_num
        holder.getTextView(cn.valderio.nomad.R.id.name).text=imageDetailsBean.nickname
        holder.getTextView(cn.valderio.nomad.R.id.board_subject).text=imageDetailsBean.board_subject

        val view = holder.getImageView(R.id.image) as ShapeImageView
        // Height is item_width * height / width with integer division, e.g. 300 * 400 / 600 = 200.
        // A zero width wraps the height, so a recycled cell does not keep the previous item's.
        try {
            view.layoutParams = RelativeLayout.LayoutParams(
                    Constants.item_width,
                    if (imageDetailsBean.width > 0) Constants.item_width * imageDetailsBean.height / imageDetailsBean.width else ViewGroup.LayoutParams.WRAP_CONTENT
            )
        } catch (e: Exception) {
        }

        // This background from Constants.getRandomDrawableResId shows behind the view until Glide
        // sets the thumbnail.
        view.setBackgroundResource(Constants.getRandomDrawableResId())

        // Both loads skip Glide's animation, and with DiskCacheStrategy.ALL they keep both the
        // source data and the transformed result on disk.
        GlideApp.with(holder.context).load(imageDetailsBean.thumb_img)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view)

        GlideApp.with(holder.context).load(imageDetailsBean.head_img)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.getImageView(cn.valderio.nomad.R.id.avatar))
    }

}
