/*
 * Builds a two-tab explore screen whose pages are inflated by hand and handed to a ViewAdapter,
 * with one tab showing themed horizontal rows plus a recommendation grid and the other showing a
 * category grid. onBindView creates both pages, wiring each RecyclerView to an adapter held in a
 * lateinit field, and only then starts three network requests. The request callbacks push their
 * results into those same fields, so the views must exist before any request is issued. Item taps
 * either call start for detail-style screens or post a StartBrotherEvent on RxBus for list
 * screens.
 */
package cn.valderio.nomad.view

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View

import cn.valderio.nomad.R
import cn.valderio.nomad.bean.CategoryImgBean
import cn.valderio.nomad.bean.FindListBean
import cn.valderio.nomad.bean.ImageListBean
import cn.valderio.nomad.bean.InterestBean
import cn.valderio.nomad.bean.VideoListBean
import cn.valderio.nomad.event.StartBrotherEvent
import cn.valderio.nomad.http.BaseObserver
import cn.valderio.nomad.rxbus.RxBus
import cn.valderio.nomad.service.Services
import cn.valderio.nomad.view.adapter.CategoryAdapter
import cn.valderio.nomad.view.adapter.Find1Adapter
import cn.valderio.nomad.view.adapter.Find2Adapter
import cn.valderio.nomad.view.adapter.Find3Adapter
import cn.valderio.nomad.view.adapter.Find4Adapter
import cn.valderio.nomad.view.adapter.Find5Adapter
import cn.valderio.nomad.view.adapter.ImageListAdapter
import cn.valderio.nomad.view.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_explore.*

import me.lanmezo.http.HttpException
import me.lanmezo.widget.adapter.ViewAdapter
import me.lanmezo.widget.recycler.CommonAdapter

class ExploreFragment : BaseFragment() {
    /**
     * Each refresh layout is the root of one tab page, and the request callbacks reset its spinner
     * on both success and error.
     */
    lateinit var mCategoryRefreshLayout: SwipeRefreshLayout
    lateinit var mFindRefreshLayout: SwipeRefreshLayout

    /**
     * All seven rows take InterestBean lists, so several of them share adapter classes and differ
     * only in which field of FindListBean fills them.
     */
    lateinit var mIndexAdapter: CommonAdapter<InterestBean>
    lateinit var mAlphabetsAdapter: CommonAdapter<InterestBean>
    lateinit var mProcessAdapter: CommonAdapter<InterestBean>
    lateinit var mPersonageAdapter: CommonAdapter<InterestBean>
    lateinit var mIntangibleAdapter: CommonAdapter<InterestBean>
    lateinit var mDesignAdapter: CommonAdapter<InterestBean>
    lateinit var mMaterialAdapter: CommonAdapter<InterestBean>
    lateinit var mVideoAdapter: CommonAdapter<VideoListBean>
    /**
     * Filled by its own request rather than by FindListBean, so it refreshes on a different
     * schedule from the rows.
     */
    lateinit var mRecommendListAdapter: ImageListAdapter
    lateinit var mCategoryAdapter: CommonAdapter<CategoryImgBean>


    override fun getLayoutId(): Int = R.layout.fragment_explore

    /**
     * Page order in list must match titles index by index, giving Find at position 0 and the
     * classification page at 1.
     */
    override fun onBindView(savedInstanceState: Bundle?) {
        val list: MutableList<View> = mutableListOf()
        list.add(getFindView())
        list.add(getCategoryView())
        val titles: MutableList<String> = mutableListOf()
        titles.add(getString(R.string.find))
        titles.add(getString(R.string.classification))
        viewPager.adapter = ViewAdapter(list, titles)
        tabLayout.setUpWithViewPager(viewPager)

        // These run after both pages are built because their callbacks write into the lateinit
        // adapters and refresh layouts, which would throw if still unset.
        getFindList()
        getCategoryList()
        getRecommendList()
    }

    private fun getFindView(): View {
        // Inflated with a null parent since the ViewAdapter, not this method, attaches the page to
        // the ViewPager.
        mFindRefreshLayout = LayoutInflater.from(activity).inflate(R.layout.layout_find, null) as SwipeRefreshLayout
        mFindRefreshLayout.setOnRefreshListener {
            getFindList()
        }
        mFindRefreshLayout.visibility = View.VISIBLE
        val index = mFindRefreshLayout.findViewById<RecyclerView>(R.id.index)
        index.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // The index row uses Find5Adapter, while the other rows reuse Find1Adapter, Find2Adapter
        // or Find3Adapter for sections with the same item layout.
        mIndexAdapter = Find5Adapter()
        index.adapter = mIndexAdapter

        val intangible = mFindRefreshLayout.findViewById<RecyclerView>(R.id.intangible)
        intangible.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mIntangibleAdapter = Find1Adapter()
        intangible.adapter = mIntangibleAdapter

        val alphabets = mFindRefreshLayout.findViewById<RecyclerView>(R.id.alphabets)
        alphabets.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mAlphabetsAdapter = Find2Adapter()
        alphabets.adapter = mAlphabetsAdapter

        val process = mFindRefreshLayout.findViewById<RecyclerView>(R.id.process)
        process.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mProcessAdapter = Find1Adapter()
        process.adapter = mProcessAdapter

        val personage = mFindRefreshLayout.findViewById<RecyclerView>(R.id.personage)
        personage.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mPersonageAdapter = Find3Adapter()
        personage.adapter = mPersonageAdapter
        // Opens the full list by posting an event to RxBus subscribers instead of calling start
        // from this fragment.
        mFindRefreshLayout.findViewById<View>(R.id.more_personage).setOnClickListener {
            RxBus.post(StartBrotherEvent(PersonageListFragment()))
        }

        val design = mFindRefreshLayout.findViewById<RecyclerView>(R.id.design)
        design.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mDesignAdapter = Find2Adapter()
        design.adapter = mDesignAdapter

        val material = mFindRefreshLayout.findViewById<RecyclerView>(R.id.material)
        material.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mMaterialAdapter = Find2Adapter()
        material.adapter = mMaterialAdapter

        val video = mFindRefreshLayout.findViewById<RecyclerView>(R.id.video)
        video.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mVideoAdapter = Find4Adapter()
        // The tapped position is looked up in the adapter's current data, so the video URL and
        // title come from the last successful getFindList response.
        mVideoAdapter.setOnItemClickListener { holder, position ->
            RxBus.post(StartBrotherEvent(VideoFragment.newInstance(mVideoAdapter.getData(position).video, mVideoAdapter.getData(position).title)))
        }
        video.adapter = mVideoAdapter

        val find = mFindRefreshLayout.findViewById<RecyclerView>(R.id.find)
        // Two vertical columns whose cells may differ in height, unlike the fixed
        // GridLayoutManager used on the category page.
        find.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mRecommendListAdapter = ImageListAdapter()
        // Unlike the list screens, the details screen is pushed directly with start, keyed by the
        // tapped item's id.
        mRecommendListAdapter.setOnItemClickListener { holder, position ->
            start(DetailsFragment.newInstance(mRecommendListAdapter.getData(position).id))
        }
        find.adapter = mRecommendListAdapter
        // Nested scrolling is turned off on this grid only; the horizontal rows keep the default.
        find.isNestedScrollingEnabled = false
        // Like more_personage, the video list is opened through an RxBus event rather than start.
        mFindRefreshLayout.findViewById<View>(R.id.more_video).setOnClickListener {
            RxBus.post(StartBrotherEvent(VideoListFragment()))
        }
        return mFindRefreshLayout
    }

    private fun getCategoryView(): View {
        mCategoryRefreshLayout = LayoutInflater.from(activity).inflate(R.layout.layout_class, null) as SwipeRefreshLayout
        mCategoryRefreshLayout.setOnRefreshListener {
            getCategoryList()
        }
        val recyclerView = mCategoryRefreshLayout.findViewById<RecyclerView>(R.id.recyclerView)
        mCategoryAdapter = CategoryAdapter()
        // The footer comes after all category items and is inflated from its own layout, separate
        // from the item cells.
        mCategoryAdapter.addFooterView(LayoutInflater.from(activity).inflate(R.layout.layout_fill, null))
        // category_name is force-unwrapped, so a category without a name throws when tapped.
        mCategoryAdapter.setOnItemClickListener { _, position ->
            start(CategoryFragment.newInstance(mCategoryAdapter.getData(position).id, mCategoryAdapter.getData(position).category_name!!))
        }
        // Two equal columns, so categories fill row by row, such as items 0 and 1 on the first row
        // and 2 and 3 on the second.
        recyclerView.layoutManager = GridLayoutManager(activity, 2)
        recyclerView.adapter = mCategoryAdapter
        return mCategoryRefreshLayout
    }

    /**
     * One response fills eight adapters at once; pull-to-refresh on the Find page calls only this
     * method, so the recommendation grid keeps its first loaded data.
     */
    private fun getFindList() {
        addObserver(Services.api.getFindList(),
                object : BaseObserver<FindListBean>() {

                    override fun onSuccess(bean: FindListBean) {
                        mIndexAdapter.setDatas(bean.index)
                        mIntangibleAdapter.setDatas(bean.fy)
                        mAlphabetsAdapter.setDatas(bean.mg)
                        mProcessAdapter.setDatas(bean.ym)
                        mPersonageAdapter.setDatas(bean.rw)
                        mDesignAdapter.setDatas(bean.wc)
                        mMaterialAdapter.setDatas(bean.cl)
                        mVideoAdapter.setDatas(bean.video)
                        // Reset here and in onError so the spinner stops whether or not the
                        // request succeeds.
                        mFindRefreshLayout.isRefreshing = false
                    }

                    override fun onError(e: HttpException) {
                        // The error is only printed, and the rows keep whatever data they already
                        // had.
                        e.printStackTrace()
                        mFindRefreshLayout.isRefreshing = false
                    }
                }
        )
    }

    /**
     * Called only from onBindView, and it changes no refresh layout, so a failure leaves the grid
     * empty without any visible signal.
     */
    private fun getRecommendList() {
        addObserver(Services.api.getFindImgList(),
                object : BaseObserver<List<ImageListBean>>() {
                    override fun onSuccess(listBean: List<ImageListBean>) {
                        mRecommendListAdapter.setDatas(listBean)
                    }

                    override fun onError(e: HttpException) {
                        e.printStackTrace()
                    }
                }
        )
    }

    /**
     * Runs both at startup and on pull-to-refresh of the category page, replacing the adapter's
     * data each time.
     */
    private fun getCategoryList() {
        addObserver(Services.api.categoryImgList(),
                object : BaseObserver<List<CategoryImgBean>>() {

                    // The list is nullable here and passed straight to setDatas, so handling of a
                    // null body depends on CommonAdapter.
                    override fun onSuccess(list: List<CategoryImgBean>?) {
                        mCategoryAdapter.setDatas(list)
                        mCategoryRefreshLayout.isRefreshing = false
                    }

                    // Unlike the Find request, the error is not printed; only the spinner is
                    // stopped.
                    override fun onError(e: HttpException?) {
                        mCategoryRefreshLayout.isRefreshing = false
                    }
                })
    }
}
