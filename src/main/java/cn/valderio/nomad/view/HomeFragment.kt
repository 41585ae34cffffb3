/*
 * Shows the home image list in a two-column staggered grid with pull-to-refresh and paged loading.
 * getHomeData(page) fetches one page. On success, page 1 replaces the list and later pages are
 * appended, and mPage is then incremented so that it names the next page to fetch. isLoadMore
 * keeps load-more requests from overlapping: it is cleared when a load-more starts and set again
 * by both callbacks. Refresh always requests page 1.
 */
package cn.valderio.nomad.view

import android.os.Bundle
import android.support.v7.widget.StaggeredGridLayoutManager

import cn.valderio.nomad.Constants
import cn.valderio.nomad.R
import cn.valderio.nomad.bean.ImageDetailsBean
import cn.valderio.nomad.event.TabSelectedEvent
import cn.valderio.nomad.http.BaseObserver
import cn.valderio.nomad.rxbus.RxBus
import cn.valderio.nomad.service.Services
import cn.valderio.nomad.view.adapter.ImageDetailsAdapter
import cn.valderio.nomad.view.base.BaseFragment

import kotlinx.android.synthetic.main.fragment_home.*

import me.lanmezo.http.HttpException
import me.lanmezo.widget.recycler.RecyclerAdapter
import me.lanmezo.widget.recycler.RecyclerHolder

/**
 * 首页
 */
class HomeFragment : BaseFragment() {

    private lateinit var mAdapter: ImageDetailsAdapter
    /**
     * Next page to request; it starts at 1 and moves on by one only after a successful load.
     */
    private var mPage = 1
    /**
     * False while a load-more request is in flight, so repeated onLoadMore calls are ignored until
     * that request ends.
     */
    private var isLoadMore = true

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        search.setOnClickListener {
            // The search button only posts a tab-selection event with index 2, and does not open a
            // screen itself.
            RxBus.post(TabSelectedEvent(2))
        }
        mAdapter = ImageDetailsAdapter()
        mAdapter.setOnItemClickListener(object : RecyclerAdapter.OnItemClickListener {
            override fun onClick(holder: RecyclerHolder<RecyclerHolder<*>>?, position: Int) {
                // Opens the details screen for the id of the tapped item.
                start(DetailsFragment.newInstance(mAdapter.getData(position).id))
            }
        })
        swipeRefreshLayout.setOnRefreshListener {
            // Fetches page 1 whatever mPage holds; on success the result replaces the whole list.
            getHomeData(1)
        }
        recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recyclerView.adapter = mAdapter
        mAdapter.setOnLoadMoreListener(object : RecyclerAdapter.OnLoadMoreListener {
            override fun onLoadError() {
                // Retries the failed page, which mPage still points at.
                getHomeData(mPage)
            }

            override fun onLoadMore() {
                if (isLoadMore) {
                    isLoadMore = false
                    getHomeData(mPage)
                }
            }
        })
        // First load; mPage is still 1 here.
        getHomeData(mPage)
    }

    private fun getHomeData(page: Int) {
        addObserver(Services.api.home(page),
            object : BaseObserver<List<ImageDetailsBean>>() {
                override fun onError(exception: HttpException?) {
                    // Footer states are changed only when a load-more footer is present, which
                    // happens after a full first page.
                    if (mAdapter.hasLoadMoreView()) {
                        // HTTP_EMPTY shows the empty footer, meaning no more items; any other
                        // error code shows the error footer.
                        if (exception!!.code == Constants.HTTP_EMPTY) {
                            mAdapter.showEmptyMoreView()
                        } else {
                            mAdapter.showErrorMoreView()
                        }
                    }
                    // A failed refresh resets paging to the first page; after a failed later page
                    // mPage still points at it, as only a success moves it on.
                    if (page == 1) {
                        mPage = page
                    }
                    // Lets load-more run again after a failure, so the same page can be requested
                    // once more.
                    isLoadMore = true
                    swipeRefreshLayout.isRefreshing = false
                }

                override fun onSuccess(bean: List<ImageDetailsBean>) {
                    if (page == 1) {
                        // a refresh starts paging again from the first page
                        mPage = 1
                        mAdapter.setDatas(bean)
                        // The load-more footer is added only when the first page is full (at least
                        // PAGE_COUNT items); a shorter first page gets no footer.
                        if (bean.size >= Constants.PAGE_COUNT) {
                            mAdapter.setLoadMoreView(
                                context,
                                R.layout.layout_loading,
                                R.layout.layout_empty,
                                R.layout.layout_error
                            )
                        }
                    } else {
                        mAdapter.addDatas(bean)
                    }
                    // Worked trace: page 1 succeeds and mPage goes from 1 to 2; a load-more of
                    // page 2 succeeds and mPage becomes 3; a later refresh sets mPage to 1 and
                    // then to 2.
                    mPage++
                    isLoadMore = true
                    swipeRefreshLayout.isRefreshing = false
                }
            })
    }
}
