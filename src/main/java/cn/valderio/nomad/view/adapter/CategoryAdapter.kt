/*
 * Binds category image beans into fixed-height grid cards with the category name and up to three
 * thumbnails. It has the same shape as BoardListAdapter but reads from CategoryImgBean, and it has
 * no click handling.
 */
package cn.valderio.nomad.view.adapter

import android.support.v7.widget.GridLayoutManager
import android.view.ViewGroup
import cn.valderio.nomad.Constants
import cn.valderio.nomad.bean.CategoryImgBean
import cn.valderio.nomad.glide.GlideApp
import cn.valderio.nomad.R
import me.lanmezo.widget.recycler.CommonAdapter
import me.lanmezo.widget.recycler.RecyclerHolder

class CategoryAdapter : CommonAdapter<CategoryImgBean>() {
    override fun convert(holder: RecyclerHolder<*>, bean: CategoryImgBean, position: Int) {
        // Uses the same fixed height, Constants.size156, and the same margins as BoardListAdapter,
        // so every card is equally tall regardless of image sizes.
        holder.itemView.layoutParams = GridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Constants.size156).apply {
            setMargins(Constants.size6, Constants.size12, Constants.size6, 0)
        }
        // Set before the image loads, so the title shows even when a load throws and the catch
        // below skips the rest.
        holder.getTextView(R.id.title).text = bean.category_name
        // A null thumb_img or a missing thumbnail loads null, which clears that image view of what a
        // recycled row showed before.
        try {
            GlideApp.with(holder.context)
                    .load(bean.thumb_img?.getOrNull(0))
                    .optionalCenterCrop()
                    .into(holder.getImageView(R.id.image1))
            GlideApp.with(holder.context)
                    .load(bean.thumb_img?.getOrNull(1))
                    .optionalCenterCrop()
                    .into(holder.getImageView(R.id.image2))
            GlideApp.with(holder.context)
                    .load(bean.thumb_img?.getOrNull(2))
                    .optionalCenterCrop()
                    .into(holder.getImageView(R.id.image3))
        }catch (e:Exception){
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_category
    }

}
