package cn.valderio.nomad.view.adapter

import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.ViewGroup
import android.widget.RelativeLayout
import cn.valderio.nomad.Constants
import cn.valderio.nomad.bean.CollectBean
import cn.valderio.nomad.glide.GlideApp
import com.bumptech.glide.load.engine.DiskCacheStrategy
import cn.valderio.nomad.R
import me.lanmezo.widget.ShapeImageView
import me.lanmezo.widget.recycler.CommonAdapter
import me.lanmezo.widget.recycler.RecyclerHolder

/**
 * Binds collected items in a staggered grid; the holder and bean are nullable in the signature but
 * asserted non-null.
 */
class CollectAdapter : CommonAdapter<CollectBean>() {
    override fun convert(holder: RecyclerHolder<*>?, bean: CollectBean?, position: Int) {

        holder!!.itemView.layoutParams = StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setMargins(Constants.size6, Constants.size12, Constants.size6, 0)
        }

        holder.getTextView(R.id.title).text = bean!!.board_subject
        holder.getTextView(R.id.name).text = bean.nickname
        // The board subject fills both the title and the board_subject views.
        holder.getTextView(R.id.board_subject).text = bean.board_subject
        val img = holder.getImageView(R.id.image) as ShapeImageView
        try {
            // Height keeps the item's aspect ratio at the fixed width, for example width 200,
            // height 300, item_width 100 gives 150; the product is taken before integer division
            // so precision is kept. A zero width wraps the height, so a recycled cell does not keep
            // the previous item's.
            img.layoutParams = RelativeLayout.LayoutParams(Constants.item_width, if (bean.width > 0) Constants.item_width * bean.height / bean.width else ViewGroup.LayoutParams.WRAP_CONTENT)
        } catch (e: Exception) {
        }
        // Animation is off, and full disk caching stores both the source and the transformed
        // image.
        GlideApp.with(holder.context)
                .load(bean.thumb_img)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(img)

        GlideApp.with(holder.context)
                .load(bean.head_img)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.getImageView(R.id.author_head))
    }

    override fun getLayoutId(): Int {
        return R.layout.item_home
    }

}
