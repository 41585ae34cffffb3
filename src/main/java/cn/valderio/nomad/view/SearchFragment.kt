/*
 * Runs a search screen with a keyword box, a list of past searches and four paged result tabs
 * (collect, original, board, mine) in a ViewPager. onBindView builds the four tab views first,
 * then loads the saved history and the category strips, whose callbacks write into adapters those
 * builders create, so that order is required. Submitting from the keyboard or tapping a history
 * entry runs page 1 of all four searches on the current text and swaps the history layout for the
 * results layout, while focusing the box swaps them back. Each tab keeps its own page counter,
 * in-flight flag, refresh layout and adapter, and only that tab's fetch method and listeners
 * change them. The history list is read from SPUtils under the "search" key when the view is bound
 * and written back as JSON when the view is destroyed.
 */
package cn.valderio.nomad.view

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import cn.valderio.nomad.Constants
import cn.valderio.nomad.R
import cn.valderio.nomad.bean.BoardBean
import cn.valderio.nomad.bean.ImageListBean
import cn.valderio.nomad.bean.SearchCategoryBean
import cn.valderio.nomad.http.BaseObserver
import cn.valderio.nomad.service.Services
import cn.valderio.nomad.view.adapter.BoardAdapter
import cn.valderio.nomad.view.adapter.ImageListAdapter
import cn.valderio.nomad.view.adapter.SearchCategoryAdapter
import cn.valderio.nomad.view.adapter.SearchHistoryAdapter
import cn.valderio.nomad.view.base.BaseFragment
import cn.valderio.nomad.view.listener.OnFocusBoardListener

import java.util.ArrayList
import java.util.Collections

import com.google.gson.reflect.TypeToken

import kotlinx.android.synthetic.main.fragment_search.*

import me.lanmezo.http.HttpException
import me.lanmezo.libs.util.GsonUtils
import me.lanmezo.libs.util.KeyboardUtils
import me.lanmezo.libs.util.SPUtils
import me.lanmezo.widget.adapter.ViewAdapter
import me.lanmezo.widget.recycler.RecyclerAdapter
import me.lanmezo.widget.recycler.RecyclerHolder

/**
 * Every request goes through addObserver with a BaseObserver, and its onSuccess and onError
 * callbacks carry out the per-tab updates below.
 */
class SearchFragment : BaseFragment() {

    /**
     * Pull-to-refresh containers, one per tab. Each is built in its tab's view builder, and its
     * refresh gesture reloads page 1. That tab's fetch callbacks stop its spinner on both success
     * and error.
     */
    lateinit var mCollectRefresh: SwipeRefreshLayout
    lateinit var mOriginalRefresh: SwipeRefreshLayout
    lateinit var mBoardRefresh: SwipeRefreshLayout
    lateinit var mMineRefresh: SwipeRefreshLayout

    /**
     * Assigned during onBindView before any request is sent. The two category adapters must exist
     * before getSearchCategoryData runs, because its callbacks write into them.
     */
    lateinit var mHistoryAdapter: SearchHistoryAdapter
    lateinit var mCollectAdapter: ImageListAdapter
    lateinit var mOriginalAdapter: ImageListAdapter
    lateinit var mBoardAdapter: BoardAdapter
    lateinit var mMineListAdapter: ImageListAdapter
    lateinit var mCollectCategoryAdapter: SearchCategoryAdapter
    lateinit var mBoardCategoryAdapter: SearchCategoryAdapter

    /**
     * Past queries, newest first at index 0. The field is null until getSearchHistoryData runs and
     * is never null after it, so the !! reads in the listeners rely on that call having finished
     * inside onBindView.
     */
    private var searchHistorys: ArrayList<String>? = null

    /**
     * The page each tab asks for on its next load more. A successful page 1 leaves it at 2, and
     * each later success adds one. It starts at 0 until the first response arrives.
     */
    var mCollectPage: Int = 0
    var mOriginalPage: Int = 0
    var mBoardPage: Int = 0
    var mMinePage: Int = 0

    /**
     * Each flag is cleared just before a load-more request and set back to true in both callbacks.
     * While a request is in flight, further load-more events for that tab send nothing.
     */
    var mCollectMore: Boolean = true
    var mOriginalMore: Boolean = true
    var mBoardMore: Boolean = true
    var mMineMore: Boolean = true

    /**
     * The category picked in the collect or board strip. It stays 0 until a category is picked and
     * is sent with every request for that tab, including refreshes and load more.
     */
    var collectCategoryId: Int = 0
    var boardCategoryId: Int = 0

    /**
     * Wires the search box, the clear and back buttons and the tab pager, then loads the history
     * and the categories. The four views are added in the same order as the four titles, since the
     * pager adapter pairs them by index.
     */
    override fun onBindView(savedInstanceState: Bundle?) {
        requireView().findViewById<ImageView>(R.id.back).setOnClickListener {
            activity!!.onBackPressed()
        }
        KeyboardUtils.showSoftInput(search_content)
        search_content.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's search action runs a search. Other editor actions go
                // straight to return false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    getCollectData(1)
                    getOriginalData(1)
                    getBoardData(1)
                    getMineData(1)
                    history_layout.visibility = View.GONE
                    search_layout.visibility = View.VISIBLE
                    KeyboardUtils.hideSoftInput(search_content)
                    // Keeps the query at the top of the history. A new query is inserted at index
                    // 0, while a known one trades places with whatever sits at index 0. For
                    // example, [a, b, c] searched for c becomes [c, b, a], not [c, a, b].
                    if (searchHistorys!!.indexOf(search_content.text.toString()) == -1) {
                        searchHistorys!!.add(0, search_content.text.toString())
                    } else {
                        Collections.swap(searchHistorys, 0, searchHistorys!!.indexOf(search_content.text.toString()))
                    }
                    // Both branches change the list the adapter shows, so both refresh it.
                    mHistoryAdapter.notifyDataSetChanged()
                }
                // Returning false reports the action as not consumed, so the editor may still
                // apply its default handling.
                return false
            }
        })
        search_content.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // Focusing the box shows the history list, and losing focus shows the results
                // again.
                if (hasFocus) {
                    history_layout.visibility = View.VISIBLE
                    search_layout.visibility = View.GONE
                } else {
                    history_layout.visibility = View.GONE
                    search_layout.visibility = View.VISIBLE
                }
            }
        }
        // Clearing empties the box and returns to the history list. It leaves each tab's current
        // results and page counter unchanged.
        requireView().findViewById<ImageView>(R.id.clear).setOnClickListener {
            search_content.setText("")
            KeyboardUtils.hideSoftInput(search_content)
            history_layout.visibility = View.VISIBLE
            search_layout.visibility = View.GONE
        }
        // Each builder also assigns its tab's refresh layout and adapter fields, which the fetch
        // methods depend on.
        val listViews = ArrayList<View>()
        listViews.add(getCollectView())
        listViews.add(getOriginalView())
        listViews.add(getBoardView())
        listViews.add(getMineView())
        val listTitles = ArrayList<String>()
        listTitles.add(getString(R.string.collect))
        listTitles.add(getString(R.string.original))
        listTitles.add(getString(R.string.board))
        listTitles.add(getString(R.string.mine))
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = ViewAdapter(listViews, listTitles)
        tabLayout.isNestedScrollingEnabled = false
        tabLayout.setUpWithViewPager(viewPager)
        // Must run after the views above are built. Category results are written into the collect
        // and board category adapters, which getCollectView and getBoardView create.
        getSearchHistoryData()
        getSearchCategoryData()
    }

    /**
     * Loads the stored history and sets up its list. A parse failure yields an empty list, and the
     * finally block also replaces a null result, so searchHistorys is always a list after this
     * call.
     */
    private fun getSearchHistoryData() {
        SPUtils.getInstance().getString("search")
        try {
            searchHistorys = try {
                GsonUtils.json2Bean<ArrayList<String>>(SPUtils.getInstance().getString("search"), genericType<ArrayList<String>>())
            } catch (e: Exception) {
                ArrayList<String>()
            }
        } finally {
            if (searchHistorys == null) {
                searchHistorys = ArrayList()
            }
        }

        requireView().findViewById<RecyclerView>(R.id.history).layoutManager = LinearLayoutManager(context)
        mHistoryAdapter = SearchHistoryAdapter()
        // Tapping a past query puts it in the box with the cursor at its end and reruns all four
        // searches from page 1. Unlike a keyboard search, this does not reorder the history.
        mHistoryAdapter.setOnItemClickListener(object : RecyclerAdapter.OnItemClickListener {
            override fun onClick(holder: RecyclerHolder<RecyclerHolder<*>>, position: Int) {
                search_content.setText(searchHistorys!![position])
                search_content.setSelection(searchHistorys!![position].length)
                getCollectData(1)
                getBoardData(1)
                getOriginalData(1)
                getMineData(1)
                history_layout.visibility = View.GONE
                search_layout.visibility = View.VISIBLE
                KeyboardUtils.hideSoftInput(search_content)
            }
        })
        mHistoryAdapter.setDatas(searchHistorys)
        requireView().findViewById<RecyclerView>(R.id.history).adapter = mHistoryAdapter
    }

    // Gson type token for a reified generic type
    private inline fun <reified T> genericType() = object : TypeToken<T>() {}.type!!

    /**
     * Hides the keyboard that onBindView opened whenever the fragment leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        KeyboardUtils.hideSoftInput(search_content)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Saves the history as JSON under the same "search" key that getSearchHistoryData reads.
        // The order built up by keyboard searches is therefore restored the next time the view is
        // bound.
        SPUtils.getInstance().put("search", GsonUtils.object2Json(searchHistorys))
    }

    /**
     * Builds the collect tab: a two-column staggered grid inside a pull-to-refresh layout. A
     * horizontal category strip is added as the adapter header, and choosing a category reloads
     * page 1 with that collectCategoryId.
     */
    private fun getCollectView(): View {
        mCollectRefresh = SwipeRefreshLayout(context!!)
        mCollectRefresh.setOnRefreshListener { getCollectData(1) }
        val recycler = RecyclerView(context)
        // Adds horizontal padding to the recycler. With clipToPadding off, items scroll through
        // the padding instead of being cut at its edge.
        recycler.setPadding(Constants.size6, 0, Constants.size6, 0)
        recycler.clipToPadding = false
        mCollectAdapter = ImageListAdapter()
        mCollectAdapter.setOnItemClickListener(object : RecyclerAdapter.OnItemClickListener {
            override fun onClick(holder: RecyclerHolder<RecyclerHolder<*>>, position: Int) {
                start(DetailsFragment.newInstance(mCollectAdapter.getData(position).id))
            }
        })
        // A load more sends a request only when none is pending for this tab. It asks for
        // mCollectPage, which the last success already moved to the next page. A load error
        // retries that same page without checking the guard.
        mCollectAdapter.setOnLoadMoreListener(object : RecyclerAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
                if (mCollectMore) {
                    mCollectMore = false
                    getCollectData(mCollectPage)
                }
            }

            override fun onLoadError() {
                getCollectData(mCollectPage)
            }
        })
        // Adds the layout_fill footer to the list, as every tab builder does.
        mCollectAdapter.addFooterView(LayoutInflater.from(context).inflate(R.layout.layout_fill, null))
        recycler.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recycler.adapter = mCollectAdapter
        val header = RecyclerView(context)
        header.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mCollectCategoryAdapter = SearchCategoryAdapter()
        // Picking a category stores it and reloads page 1, so the list shows only that category
        // for the current query.
        mCollectCategoryAdapter.listener = (object : SearchCategoryAdapter.OnSelectorListener {
            override fun onSelector(category_id: Int) {
                collectCategoryId = category_id
                getCollectData(1)
            }
        })
        header.adapter = mCollectCategoryAdapter
        mCollectAdapter.addHeaderView(header)
        mCollectRefresh.addView(recycler)
        return mCollectRefresh
    }

    /**
     * Builds the board tab like the collect tab. Its category strip sets boardCategoryId, and the
     * focus button on a board sends boardFocus without updating the list.
     */
    private fun getBoardView(): View {
        mBoardRefresh = SwipeRefreshLayout(activity!!)
        mBoardRefresh.setOnRefreshListener { getBoardData(1) }
        val recycler = RecyclerView(activity)
        recycler.setPadding(Constants.size6, 0, Constants.size6, 0)
        mBoardAdapter = BoardAdapter()
        mBoardAdapter.setOnItemClickListener(object : RecyclerAdapter.OnItemClickListener {
            override fun onClick(holder: RecyclerHolder<RecyclerHolder<*>>, position: Int) {
                start(BoardFragment.newInstance(mBoardAdapter.getData(position).id, false))
            }
        })
        // Focusing a board only sends the request. The list and the adapter are not updated
        // afterwards.
        mBoardAdapter.onFocusBoardListener = (object : OnFocusBoardListener {
            override fun focusBoard(board_id: Int) {
                boardFocus(board_id)
            }
        })
        mBoardAdapter.setOnLoadMoreListener(object : RecyclerAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
                if (mBoardMore) {
                    mBoardMore = false
                    getBoardData(mBoardPage)
                }
            }

            override fun onLoadError() {
                getBoardData(mBoardPage)
            }
        })

        mBoardAdapter.addFooterView(LayoutInflater.from(context).inflate(R.layout.layout_fill, null))
        recycler.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recycler.adapter = mBoardAdapter
        val header = RecyclerView(context)
        header.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mBoardCategoryAdapter = SearchCategoryAdapter()
        mBoardCategoryAdapter.listener = (object : SearchCategoryAdapter.OnSelectorListener {
            override fun onSelector(category_id: Int) {
                boardCategoryId = category_id
                getBoardData(1)
            }
        })
        header.adapter = mBoardCategoryAdapter
        mBoardAdapter.addHeaderView(header)
        mBoardRefresh.addView(recycler)
        return mBoardRefresh
    }

    /**
     * Builds the original tab as a fixed two-column grid inside a pull-to-refresh layout. It uses
     * the same load-more guard as the other tabs but sets no category header and no item click
     * listener.
     */
    private fun getOriginalView(): View {
        mOriginalRefresh = SwipeRefreshLayout(activity!!)
        mOriginalRefresh.setOnRefreshListener { getOriginalData(1) }
        val recycler = RecyclerView(activity)
        recycler.setPadding(Constants.size6, 0, Constants.size6, 0)
        mOriginalAdapter = ImageListAdapter()
        mOriginalAdapter.setOnLoadMoreListener(object : RecyclerAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
                if (mOriginalMore) {
                    mOriginalMore = false
                    getOriginalData(mOriginalPage)
                }
            }

            override fun onLoadError() {
                getOriginalData(mOriginalPage)
            }
        })
        mOriginalAdapter.addFooterView(LayoutInflater.from(context).inflate(R.layout.layout_fill, null))
        recycler.layoutManager = GridLayoutManager(context, 2)
        recycler.adapter = mOriginalAdapter
        mOriginalRefresh.addView(recycler)
        return mOriginalRefresh
    }

    /**
     * Builds the mine tab like the collect tab but without a category header. Tapping an item
     * opens DetailsFragment for that item's id.
     */
    private fun getMineView(): View {
        mMineRefresh = SwipeRefreshLayout(activity!!)
        mMineRefresh.setOnRefreshListener { getMineData(1) }
        val recycler = RecyclerView(activity)
        recycler.setPadding(Constants.size6, 0, Constants.size6, 0)
        mMineListAdapter = ImageListAdapter()
        mMineListAdapter.setOnItemClickListener(object : RecyclerAdapter.OnItemClickListener {
            override fun onClick(holder: RecyclerHolder<RecyclerHolder<*>>, position: Int) {
                start(DetailsFragment.newInstance(mMineListAdapter.getData(position).id))
            }
        })
        mMineListAdapter.setOnLoadMoreListener(object : RecyclerAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
                if (mMineMore) {
                    mMineMore = false
                    getMineData(mMinePage)
                }
            }

            override fun onLoadError() {
                getMineData(mMinePage)
            }
        })
        mMineListAdapter.addFooterView(LayoutInflater.from(context).inflate(R.layout.layout_fill, null))
        recycler.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recycler.adapter = mMineListAdapter
        mMineRefresh.addView(recycler)
        return mMineRefresh
    }

    /**
     * Fetches one page of collect results. Page 1 replaces the list and anything higher appends
     * to it. The first argument to getSearch is this tab's fixed type, and collectCategoryId
     * narrows it by category.
     */
    private fun getCollectData(page: Int) {
        addObserver(
                Services.api.getSearch(1, collectCategoryId, search_content.text.toString(), page),
                object : BaseObserver<List<ImageListBean>>() {
                    override fun onSuccess(beans: List<ImageListBean>) {
                        if (page == 1) {
                            mCollectPage = 1
                            mCollectAdapter.setDatas(beans)
                            // The load-more view is attached only when a first page holds at least
                            // PAGE_COUNT items. A shorter first page leaves the list without a
                            // load-more view.
                            if (beans.size >= Constants.PAGE_COUNT) {
                                mCollectAdapter.setLoadMoreView(context, R.layout.layout_loading, R.layout.layout_empty, R.layout.layout_error)
                            }
                        } else {
                            mCollectAdapter.addDatas(beans)
                        }
                        // Paging rule: a first page resets the counter to 1 and it goes up on every
                        // success, so a failed later page is asked for again. After a failed first page
                        // it is reset to 1.
                        mCollectPage++
                        mCollectMore = true
                        mCollectRefresh.isRefreshing = false
                    }

                    override fun onError(e: HttpException?) {
                        // The empty and error states are shown only if a load-more view exists. A
                        // response code equal to HTTP_EMPTY counts as no more results rather than
                        // a failure. After an error, the listener's onLoadError asks for
                        // mCollectPage again.
                        if (mCollectAdapter.hasLoadMoreView()) {
                            if (e!!.code == Constants.HTTP_EMPTY) {
                                mCollectAdapter.showEmptyMoreView()
                            } else {
                                mCollectAdapter.showErrorMoreView()
                            }
                        }
                        // A failed first page empties the list, so results from the previous query
                        // or category do not stay on screen under the new one.
                        if (page == 1) {
                            mCollectPage = page
                            mCollectAdapter.clearDatas()
                        }
                        mCollectMore = true
                        mCollectRefresh.isRefreshing = false
                    }
                }
        )
    }

    /**
     * Same paging rules as getCollectData, for boards, using boardCategoryId as the category.
     */
    private fun getBoardData(page: Int) {
        addObserver(
                Services.api.getSearch(2, boardCategoryId, search_content.text.toString(), page),
                object : BaseObserver<List<BoardBean>>() {
                    // Board results arrive as BoardBean and fill BoardAdapter. Apart from that,
                    // each branch here matches getCollectData step for step.
                    override fun onSuccess(beans: List<BoardBean>) {
                        if (page == 1) {
                            mBoardPage = 1
                            mBoardAdapter.setDatas(beans)
                            if (beans.size >= Constants.PAGE_COUNT) {
                                mBoardAdapter.setLoadMoreView(context, R.layout.layout_loading, R.layout.layout_empty, R.layout.layout_error)
                            }
                        } else {
                            mBoardAdapter.addDatas(beans)
                        }
                        mBoardPage++
                        mBoardMore = true
                        mBoardRefresh.isRefreshing = false
                    }

                    override fun onError(e: HttpException?) {
                        if (mBoardAdapter.hasLoadMoreView()) {
                            if (e!!.code == Constants.HTTP_EMPTY) {
                                mBoardAdapter.showEmptyMoreView()
                            } else {
                                mBoardAdapter.showErrorMoreView()
                            }
                        }
                        if (page == 1) {
                            mBoardPage = page
                            mBoardAdapter.clearDatas()
                        }
                        mBoardMore = true
                        mBoardRefresh.isRefreshing = false
                    }
                }
        )
    }

    /**
     * Fetches the original tab with the same paging and error handling as getCollectData. It
     * passes 0 as the category, since this tab has no category strip, and passes its own fixed
     * value as the first argument. For example, a full first page sets mOriginalPage to 2 and
     * attaches the load-more view, and the next load more then requests page 2.
     */
    private fun getOriginalData(page: Int) {
        addObserver(
                Services.api.getSearch(5, 0, search_content.text.toString(), page),
                object : BaseObserver<List<ImageListBean>>() {
                    override fun onSuccess(bean: List<ImageListBean>) {
                        if (page == 1) {
                            mOriginalPage = 1
                            mOriginalAdapter.setDatas(bean)
                            if (bean.size >= Constants.PAGE_COUNT) {
                                mOriginalAdapter.setLoadMoreView(context, R.layout.layout_loading, R.layout.layout_empty, R.layout.layout_error)
                            }
                        } else {
                            mOriginalAdapter.addDatas(bean)
                        }
                        mOriginalPage++
                        mOriginalMore = true
                        mOriginalRefresh.isRefreshing = false
                    }

                    override fun onError(e: HttpException?) {
                        if (mOriginalAdapter.hasLoadMoreView()) {
                            if (e!!.code == Constants.HTTP_EMPTY) {
                                mOriginalAdapter.showEmptyMoreView()
                            } else {
                                mOriginalAdapter.showErrorMoreView()
                            }
                        }
                        if (page == 1) {
                            mOriginalPage = page
                            mOriginalAdapter.clearDatas()
                        }
                        mOriginalMore = true
                        mOriginalRefresh.isRefreshing = false
                    }
                }
        )
    }

    /**
     * Fetches the mine tab with the same paging and error handling, also with category 0 and its
     * own fixed first argument.
     */
    private fun getMineData(page: Int) {
        addObserver(
                Services.api.getSearch(4, 0, search_content.text.toString(), page),
                object : BaseObserver<List<ImageListBean>>() {
                    override fun onSuccess(bean: List<ImageListBean>) {
                        if (page == 1) {
                            mMinePage = 1
                            mMineListAdapter.setDatas(bean)
                            if (bean.size >= Constants.PAGE_COUNT) {
                                mMineListAdapter.setLoadMoreView(context, R.layout.layout_loading, R.layout.layout_empty, R.layout.layout_error)
                            }
                        } else {
                            mMineListAdapter.addDatas(bean)
                        }
                        mMinePage++
                        mMineMore = true
                        mMineRefresh.isRefreshing = false
                    }

                    override fun onError(e: HttpException?) {
                        if (mMineListAdapter.hasLoadMoreView()) {
                            if (e!!.code == Constants.HTTP_EMPTY) {
                                mMineListAdapter.showEmptyMoreView()
                            } else {
                                mMineListAdapter.showErrorMoreView()
                            }
                        }
                        if (page == 1) {
                            mMinePage = page
                            mMineListAdapter.clearDatas()
                        }
                        mMineMore = true
                        mMineRefresh.isRefreshing = false
                    }
                }
        )
    }

    /**
     * Loads the two category strips with separate requests. The value passed to getSearchCategory
     * matches the first argument of the collect and board searches, so each strip gets the
     * categories of its own tab. Errors are ignored: no retry is made, and that tab keeps
     * searching with its current category id.
     */
    private fun getSearchCategoryData() {
        addObserver(
                Services.api.getSearchCategory(1),
                object : BaseObserver<List<SearchCategoryBean>>() {
                    override fun onSuccess(beans: List<SearchCategoryBean>) {
                        mCollectCategoryAdapter.setDatas(beans)
                    }

                    override fun onError(e: HttpException?) {

                    }
                }
        )

        addObserver(
                Services.api.getSearchCategory(2),
                object : BaseObserver<List<SearchCategoryBean>>() {
                    override fun onSuccess(beans: List<SearchCategoryBean>) {
                        mBoardCategoryAdapter.setDatas(beans)
                    }

                    override fun onError(e: HttpException?) {

                    }
                }
        )
    }

    /**
     * Sends a focus request for one board. Both the result and any error are dropped, so nothing
     * on screen changes in response.
     */
    private fun boardFocus(board_id: Int) {
        addObserver(
                Services.api.boardFocus(board_id),
                object : BaseObserver<Any?>() {
                    override fun onSuccess(bean: Any?) {}

                    override fun onError(e: HttpException?) {
                    }

                }
        )
    }

    /**
     * Layout resource for this fragment. The synthetic view properties imported from
     * fragment_search refer to views in this layout.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_search
    }
}
