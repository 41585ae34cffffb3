/*
 * Maps Image1Bean items to the item_home layout through CommonAdapter. getLayoutId picks the
 * layout, and convert, called per position, builds StaggeredGridLayoutManager params that span the
 * column width with Constants.size6 side margins and a Constants.size12 top margin.
 */
package cn.valderio.nomad.view.adapter

import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.ViewGroup

import cn.valderio.nomad.Constants
import cn.valderio.nomad.R
import cn.valderio.nomad.bean.Image1Bean

import me.lanmezo.widget.recycler.CommonAdapter
import me.lanmezo.widget.recycler.RecyclerHolder

class Image1Adapter : CommonAdapter<Image1Bean>() {

    override fun getLayoutId(): Int {
        return R.layout.item_home
    }

    override fun convert(holder: RecyclerHolder<*>?, t: Image1Bean?, position: Int) {
        //设置边距
        val params = StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(Constants.size6, Constants.size12, Constants.size6, 0)
    }
}
