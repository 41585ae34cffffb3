/*
 * Binds ImageListBean items into item_image cells of a staggered grid. convert sets the cell
 * margins and the subject text, then sizes the ShapeImageView to Constants.item_width with a
 * height that keeps the source aspect ratio. Glide then loads the thumbnail into it.
 */
package cn.valderio.nomad.view.adapter

import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.ViewGroup
import android.widget.RelativeLayout

import cn.valderio.nomad.Constants
import cn.valderio.nomad.bean.ImageListBean
import cn.valderio.nomad.glide.GlideApp

import me.lanmezo.http.R
import me.lanmezo.widget.ShapeImageView
import me.lanmezo.widget.recycler.CommonAdapter
import me.lanmezo.widget.recycler.RecyclerHolder

class ImageListAdapter : CommonAdapter<ImageListBean>() {

    override fun getLayoutId(): Int {
        return cn.valderio.nomad.R.layout.item_image
    }

    override fun convert(holder: RecyclerHolder<*>, listBean: ImageListBean, position: Int) {
        //设置边距
        val params = StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        // MATCH_PARENT width fills the grid column. The Constants.size12 top margin separates
        // stacked cells, while the sides use Constants.size6.
        params.setMargins(Constants.size6, Constants.size12, Constants.size6, 0)
        holder.getItemView().layoutParams = params

        holder.getTextView(R.id.title).text = listBean.subject
        // The cast throws ClassCastException if the layout's image view is not a ShapeImageView.
        val imageView = holder.getImageView(R.id.image) as ShapeImageView

        // Integer math: item_width 300 with a 600x900 source gives height 450. An image of unknown
        // (zero) width wraps its height instead.
        imageView.setLayoutParams(RelativeLayout.LayoutParams(
                Constants.item_width,
                if (listBean.width > 0) Constants.item_width * listBean.height / listBean.width else ViewGroup.LayoutParams.WRAP_CONTENT
        ))

        GlideApp.with(holder.context).load(listBean.thumb_img).into(imageView)
    }

}
