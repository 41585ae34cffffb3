/*
 * Shows the category grid with a search entry above it. onBindView builds the adapter with a
 * footer and a click handler, places it in a two-column grid, and then calls getCategoryList,
 * which fills the adapter from the API. A tap on the search bar posts StartBrotherEvent, while a
 * tap on a category starts CategoryFragment directly.
 */
package cn.valderio.nomad.view

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.widget.LinearLayout

import cn.valderio.nomad.R
import cn.valderio.nomad.bean.CategoryImgBean
import cn.valderio.nomad.event.StartBrotherEvent
import cn.valderio.nomad.http.BaseObserver
import cn.valderio.nomad.rxbus.RxBus
import cn.valderio.nomad.service.Services
import cn.valderio.nomad.view.adapter.CategoryAdapter
import cn.valderio.nomad.view.base.BaseFragment

import me.lanmezo.http.HttpException
import me.lanmezo.libs.util.ToastUtils
import me.lanmezo.widget.recycler.CommonAdapter

class MainSearchFragment : BaseFragment() {

    /**
     * Assigned in onBindView before getCategoryList runs, so the request callback and the click
     * handler both find it set.
     */
    lateinit var mCategoryAdapter: CommonAdapter<CategoryImgBean>

    override fun onBindView(savedInstanceState: Bundle?) {
        requireView().findViewById<LinearLayout>(R.id.search).setOnClickListener {
            RxBus.post(StartBrotherEvent(SearchFragment()))
        }
        mCategoryAdapter = CategoryAdapter()
        // The footer is inflated from layout_fill with no parent and added before any data
        // arrives.
        mCategoryAdapter.addFooterView(
            LayoutInflater.from(activity).inflate(R.layout.layout_fill, null)
        )
        // The tapped position is mapped to its bean through getData. Its id and category_name are
        // passed to CategoryFragment.newInstance.
        mCategoryAdapter.setOnItemClickListener { _, position ->
            val bean = mCategoryAdapter.getData(position)
            start(CategoryFragment.newInstance(bean.id, bean.category_name!!))
        }
        // A span count of 2 lays the categories out two per row.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(activity, 2)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mCategoryAdapter
        getCategoryList()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mainsearch
    }

    private fun getCategoryList() {
        addObserver(
            Services.api.categoryImgList(),
            object : BaseObserver<List<CategoryImgBean>>() {
                override fun onSuccess(data: List<CategoryImgBean>?) {
                    // Hands the whole response list to the adapter through setDatas.
                    mCategoryAdapter.setDatas(data)
                }

                override fun onError(e: HttpException?) {
                    ToastUtils.showShort(e!!.message)
                }
            })
    }
}
