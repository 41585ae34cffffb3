/*
 * Shows one category's content in three swipeable tabs: collected images, boards and users. Each
 * tab is a pull-to-refresh, two-column staggered grid that is filled page by page from the
 * category API. onBindView first builds the three page views, which create the adapters and
 * refresh layouts that the network callbacks use later, and then sends the first requests. Each
 * tab keeps its own page counter and load-more flag, and the matching get…Data callbacks update
 * them. A first page replaces the list, and later pages append to it. Tapping an item opens a
 * detail, board or user screen, and a board's focus action sends a request whose answer is
 * ignored.
 */
package cn.valderio.nomad.view

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.valderio.nomad.Constants
import cn.valderio.nomad.R
import cn.valderio.nomad.bean.Board1Bean
import cn.valderio.nomad.bean.CollectBean
import cn.valderio.nomad.bean.FindBean
import cn.valderio.nomad.bean.GetList
import cn.valderio.nomad.bean.UserBean
import cn.valderio.nomad.http.BaseObserver
import cn.valderio.nomad.service.Services
import cn.valderio.nomad.view.adapter.Board1Adapter
import cn.valderio.nomad.view.adapter.CollectAdapter
import cn.valderio.nomad.view.adapter.InterestAdapter
import cn.valderio.nomad.view.adapter.UserAdapter
import cn.valderio.nomad.view.base.BaseFragment
import cn.valderio.nomad.view.listener.OnFocusBoardListener

import me.lanmezo.http.HttpException
import me.lanmezo.widget.RecyclerTabLayout
import me.lanmezo.widget.adapter.ViewAdapter
import me.lanmezo.widget.recycler.RecyclerAdapter
import me.lanmezo.widget.recycler.RecyclerHolder

class CategoryFragment : BaseFragment() {

    /**
     * Filled from the arguments in onBindView and sent with every category request. It stays 0
     * until then.
     */
    private var category_id: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_category
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        // The arguments bundle set by newInstance is required here: with no arguments, the !!
        // throws.
        category_id = arguments!!.getInt("category_id")
        // The back arrow passes control to the activity's normal back handling.
        view!!.findViewById<ImageView>(R.id.back).setOnClickListener {
            activity!!.onBackPressed()
        }
        view!!.findViewById<TextView>(R.id.title).text = arguments!!.getString("category_name")


        // Views and titles are added in the same order (collect, board, user), so each page sits
        // at the same position as its title.
        val views: MutableList<View> = mutableListOf()
        views.add(getCollectView())
        views.add(getBoardView())
        views.add(getUserView())

        val titles: MutableList<String> = mutableListOf()
        titles.add(getString(R.string.collect))
        titles.add(getString(R.string.board))
        titles.add(getString(R.string.user))


        // The tab strip is bound after the pager has its adapter and reads its pages and titles
        // from that pager.
        view!!.findViewById<ViewPager>(R.id.viewPager).adapter = ViewAdapter(views, titles)
        view!!.findViewById<RecyclerTabLayout>(R.id.tabLayout)
            .setUpWithViewPager(view!!.findViewById(R.id.viewPager))

        // The page counters are still 1 here, so each list loads its first page; the collect grid's
        // is asked once the interest answer is in. The views above must be built first, because
        // the callbacks use the lateinit adapters and refresh layouts created in them.
        getBoardData(mBoardPage)
        getUserData(mUserPage)
        // Goes last and starts nothing for the collect grid itself. That grid's first request
        // comes from this call's callbacks.
        getInterestData()
    }

    private lateinit var mInterestAdapter: InterestAdapter
    private lateinit var mCollectRefresh: SwipeRefreshLayout
    private lateinit var mCollectAdapter: CollectAdapter
    /**
     * Holds the next page to request. It starts at 1 and goes up by one after each successful
     * response.
     */
    private var mCollectPage: Int = 1
    /**
     * While false, a load-more request is already on its way. Both callbacks set it back to true.
     */
    private var isCollectLoadMore: Boolean = true
    private fun getCollectView(): View {

        this.mCollectRefresh = SwipeRefreshLayout(activity!!)
        // Pulling down asks for page 1, and its success replaces the whole grid and resets the
        // counter.
        this.mCollectRefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                getCollectData(1)
            }
        })


        // A horizontal strip of interests, filled by getInterestData and placed as the collect
        // adapter's header so it scrolls with the grid.
        val mInterest = RecyclerView(activity).apply {
            mInterestAdapter = InterestAdapter()
            this.layoutManager = LinearLayoutManager(this@CategoryFragment.context, LinearLayoutManager.HORIZONTAL, false)
            this.adapter = mInterestAdapter
        }

        val mRecyclerView = RecyclerView(activity).apply {
            // Turning clipToPadding off lets items scroll through the side padding instead of
            // being cut off at its edge.
            this.setPadding(Constants.size6, 0, Constants.size6, 0)
            this.clipToPadding = false
            mCollectAdapter = CollectAdapter()
            mCollectAdapter.addHeaderView(mInterest)
            mCollectAdapter.setOnItemClickListener(object : RecyclerAdapter.OnItemClickListener {
                override fun onClick(holder: RecyclerHolder<RecyclerHolder<*>>, i: Int) {
                    start(DetailsFragment.newInstance(mCollectAdapter.getData(i).id))
                }
            })
            mCollectAdapter.setOnLoadMoreListener(object : RecyclerAdapter.OnLoadMoreListener {
                // A retry from the error footer reuses mCollectPage, which still points at the page
                // that failed.
                override fun onLoadError() {
                    getCollectData(mCollectPage)
                }

                // onLoadMore can fire again and again while the user is near the bottom. Clearing
                // the flag first means only one request goes out for the current page until an
                // answer comes back.
                override fun onLoadMore() {
                    if (isCollectLoadMore) {
                        isCollectLoadMore = false
                        getCollectData(mCollectPage)
                    }
                }
            })
            // Two columns of uneven height, scrolling vertically. The board and user grids use the
            // same layout.
            this.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            this.adapter = mCollectAdapter
        }
        this.mCollectRefresh.addView(mRecyclerView)

        return mCollectRefresh
    }

    private lateinit var mBoardRefresh: SwipeRefreshLayout
    private lateinit var mBoardAdapter: Board1Adapter
    private var mBoardPage: Int = 1
    private var isBoardLoadMore: Boolean = true
    private fun getBoardView(): View {

        this.mBoardRefresh = SwipeRefreshLayout(activity!!)
        this.mBoardRefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Same refresh rule as the collect tab: page 1 replaces the list.
                getBoardData(1)
            }
        })




        val mRecyclerView = RecyclerView(activity).apply {
            this.setPadding(Constants.size6, 0, Constants.size6, 0)
            this.clipToPadding = false
            mBoardAdapter = Board1Adapter()
            mBoardAdapter.setOnItemClickListener(object : RecyclerAdapter.OnItemClickListener {
                override fun onClick(holder: RecyclerHolder<RecyclerHolder<*>>, i: Int) {
                    start(BoardFragment.newInstance(mBoardAdapter.getData(i).id, false))
                }
            })
            mBoardAdapter.setOnLoadMoreListener(object : RecyclerAdapter.OnLoadMoreListener {
                override fun onLoadError() {
                    // As with the collect grid, a retry asks again for the page that failed,
                    // because a failure never advances mBoardPage.
                    getBoardData(mBoardPage)
                }

                override fun onLoadMore() {
                    if (isBoardLoadMore) {
                        isBoardLoadMore = false
                        getBoardData(mBoardPage)
                    }
                }
            })
            // Focus taps from inside a board item are routed to boardFocus, which only sends the
            // request and never changes this list.
            mBoardAdapter.onFocusBoardListener = (object : OnFocusBoardListener {
                override fun focusBoard(board_id: Int) {
                    boardFocus(board_id)
                }
            })
            this.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            this.adapter = mBoardAdapter
        }
        this.mBoardRefresh.addView(mRecyclerView)

        return mBoardRefresh
    }

    private lateinit var mUserRefresh: SwipeRefreshLayout
    private lateinit var mUserAdapter: UserAdapter
    private var mUserPage: Int = 1
    private var isUserLoadMore: Boolean = true
    private fun getUserView(): View {

        this.mUserRefresh = SwipeRefreshLayout(activity!!)
        this.mUserRefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // A refresh here reloads only the user tab. The other two tabs keep their data.
                getUserData(1)
            }
        })


        val mRecyclerView = RecyclerView(activity).apply {
            this.setPadding(Constants.size6, 0, Constants.size6, 0)
            this.clipToPadding = false
            mUserAdapter = UserAdapter(this@CategoryFragment)
            mUserAdapter.setOnItemClickListener(object : RecyclerAdapter.OnItemClickListener {
                override fun onClick(holder: RecyclerHolder<RecyclerHolder<*>>, i: Int) {
                    start(UserFragment.newInstance(mUserAdapter.getData(i).user_id))
                }
            })
            // Load-more and retry follow the same page-counter and flag rules as the other two
            // tabs.
            mUserAdapter.setOnLoadMoreListener(object : RecyclerAdapter.OnLoadMoreListener {
                override fun onLoadError() {
                    getUserData(mUserPage)
                }

                override fun onLoadMore() {
                    if (isUserLoadMore) {
                        isUserLoadMore = false
                        getUserData(mUserPage)
                    }
                }
            })
            this.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            this.adapter = mUserAdapter
        }
        this.mUserRefresh.addView(mRecyclerView)

        return mUserRefresh
    }

    /**
     * Page 1 means a fresh load or refresh; larger values fetch the next page.
     */
    private fun getCollectData(page: Int) {
        addObserver(
            Services.api.getImgBycate(category_id, page),
            object : BaseObserver<GetList<List<CollectBean>>>() {
                override fun onError(e: HttpException) {

                    // Footer states only exist once a first page came back full and
                    // setLoadMoreView was called. Before that, an error only stops the spinner. An
                    // HTTP_EMPTY code shows the "no more" footer, and any other code shows the
                    // error footer.
                    if (mCollectAdapter.hasLoadMoreView()) {
                        if (e.code == Constants.HTTP_EMPTY) {
                            mCollectAdapter.showEmptyMoreView()
                        } else {
                            mCollectAdapter.showErrorMoreView()
                        }
                    }
                    // A failed first page resets the counter to 1; after a failed later page it
                    // still points at that page, so the next load-more or retry asks for it again.
                    if (page == 1) {
                        this@CategoryFragment.mCollectPage = page
                    }
                    // The flag is reopened on failure too, so scrolling can trigger another try
                    // for the same page.
                    isCollectLoadMore = true
                    // Stops the pull-to-refresh spinner whether or not a refresh was in progress.
                    mCollectRefresh.isRefreshing = false
                }

                override fun onSuccess(bean: GetList<List<CollectBean>>) {
                    // Page 1 comes from the first load, a refresh or a retry of page 1. A refresh
                    // sets the counter back to 1 here even if earlier scrolling had moved it to,
                    // say, 5.
                    if (page == 1) {
                        this@CategoryFragment.mCollectPage = page
                        mCollectAdapter.setDatas(bean.list)
                        // A short first page means there is nothing more to fetch, so no loading
                        // footer is added and onLoadMore has nothing to trigger it. A full page
                        // adds the footer with its loading, empty and error layouts.
                        if (bean.list.size >= Constants.PAGE_COUNT) {
                            mCollectAdapter.setLoadMoreView(
                                activity,
                                R.layout.layout_loading,
                                R.layout.layout_empty,
                                R.layout.layout_error
                            )
                        }
                    } else {
                        // Later pages are appended after the items already shown.
                        mCollectAdapter.addDatas(bean.list)
                    }
                    // Example: page 1 succeeds, the counter is set to 1 and becomes 2. The next
                    // load-more asks for page 2, which is appended, and the counter becomes 3.
                    this@CategoryFragment.mCollectPage++
                    isCollectLoadMore = true
                    mCollectRefresh.isRefreshing = false
                }
            }
        )
    }

    private fun getBoardData(page: Int) {
        addObserver(
            Services.api.getBoardByCate(category_id, page),
            object : BaseObserver<GetList<List<Board1Bean>>>() {
                override fun onError(e: HttpException) {
                    // Same footer handling as the collect grid.
                    if (mBoardAdapter.hasLoadMoreView()) {
                        if (e.code == Constants.HTTP_EMPTY) {
                            mBoardAdapter.showEmptyMoreView()
                        } else {
                            mBoardAdapter.showErrorMoreView()
                        }
                    }
                    if (page == 1) {
                        this@CategoryFragment.mBoardPage = page
                    }
                    isBoardLoadMore = true
                    mBoardRefresh.isRefreshing = false
                    // Of the three lists, only the board request prints failures to the log.
                    e.printStackTrace()
                }

                override fun onSuccess(bean: GetList<List<Board1Bean>>) {
                    // A first page replaces the boards. It adds the load-more footer only when it
                    // holds at least PAGE_COUNT items.
                    if (page == 1) {
                        this@CategoryFragment.mBoardPage = page
                        mBoardAdapter.setDatas(bean.list)
                        if (bean.list.size >= Constants.PAGE_COUNT) {
                            mBoardAdapter.setLoadMoreView(
                                activity,
                                R.layout.layout_loading,
                                R.layout.layout_empty,
                                R.layout.layout_error
                            )
                        }
                    } else {
                        mBoardAdapter.addDatas(bean.list)
                    }
                    // After any successful page the counter points at the next one: page 1 gives
                    // 2, page 2 gives 3.
                    this@CategoryFragment.mBoardPage++
                    isBoardLoadMore = true
                    mBoardRefresh.isRefreshing = false
                }
            }
        )
    }

    private fun getUserData(page: Int) {
        addObserver(
            Services.api.getUserByCate(category_id, page),
            object : BaseObserver<GetList<List<UserBean>>>() {
                override fun onError(e: HttpException) {
                    // The footer shows "empty" for HTTP_EMPTY and "error" for anything else, but
                    // only once a full first page has added it.
                    if (mUserAdapter.hasLoadMoreView()) {
                        if (e.code == Constants.HTTP_EMPTY) {
                            mUserAdapter.showEmptyMoreView()
                        } else {
                            mUserAdapter.showErrorMoreView()
                        }
                    }
                    // A failed page 1 keeps the counter at 1. A failed later page leaves it on
                    // that page so it is asked for again.
                    if (page == 1) {
                        this@CategoryFragment.mUserPage = page
                    }
                    isUserLoadMore = true
                    mUserRefresh.isRefreshing = false
                }

                override fun onSuccess(bean: GetList<List<UserBean>>) {
                    // A refresh or first load replaces the user list and resets the counter before
                    // it is moved to 2.
                    if (page == 1) {
                        this@CategoryFragment.mUserPage = page
                        mUserAdapter.setDatas(bean.list)
                        if (bean.list.size >= Constants.PAGE_COUNT) {
                            mUserAdapter.setLoadMoreView(
                                activity,
                                R.layout.layout_loading,
                                R.layout.layout_empty,
                                R.layout.layout_error
                            )
                        }
                    } else {
                        mUserAdapter.addDatas(bean.list)
                    }
                    // The counter moves forward only on success, so the page numbers requested
                    // follow the pages that were actually received.
                    this@CategoryFragment.mUserPage++
                    isUserLoadMore = true
                    mUserRefresh.isRefreshing = false
                }
            }
        )
    }

    /**
     * Sends the focus request for one board. Success and failure are both ignored, and nothing on
     * screen is updated here.
     */
    private fun boardFocus(board_id: Int) {
        addObserver(
            Services.api.boardFocus(board_id),
            object : BaseObserver<Any>() {
                override fun onSuccess(t: Any?) {

                }

                override fun onError(e: HttpException) {

                }
            }
        )
    }

    /**
     * Errors are ignored; the interest header simply stays empty. The collect grid's first page is
     * asked only after this answer: an empty (zero-height) header at the top of the staggered grid
     * is dropped as off-screen when items come first, and would not come back.
     */
    private fun getInterestData() {
        addObserver(
            Services.api.getInterestBycate(category_id),
            object : BaseObserver<FindBean>() {
                override fun onError(e: HttpException) {
                    // At this point mCollectPage is still 1, so this sends the collect grid's
                    // first page even when the interest request fails.
                    getCollectData(mCollectPage)
                }

                override fun onSuccess(bean: FindBean) {
                    // The interests fill the header strip before the first collect page is
                    // requested just below.
                    mInterestAdapter.setDatas(bean.interest)
                    getCollectData(mCollectPage)
                }
            }
        )
    }

    companion object {

        /**
         * Stores the id and name under the same keys that onBindView reads. Because they are kept
         * as fragment arguments, they are still there when the system recreates the fragment.
         */
        fun newInstance(category_id: Int, category_name: String): CategoryFragment {
            val arguments = Bundle()
            arguments.putInt("category_id", category_id)
            arguments.putString("category_name", category_name)
            val fragment = CategoryFragment()
            fragment.arguments = arguments
            return fragment
        }
    }
}
