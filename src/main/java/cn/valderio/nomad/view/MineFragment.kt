/*
 * Shows the current user's profile screen: a header with avatar, name, text and counts, above a
 * ViewPager of four swipe-to-refresh pages. The pages are two board grids, a paged staggered grid
 * of liked images, and a page with rows of followed boards and users. onBindView builds every
 * page's adapter and RecyclerView first, gives them to the pager, maps the selector view's
 * callbacks to pager indexes, then sends one request per page. Each request goes through
 * addObserver with a BaseObserver whose callbacks fill the matching adapter and stop its spinner;
 * the board requests also rewrite the header. Tapping an item opens a board, details or user
 * fragment through start.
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

import cn.valderio.nomad.Constants
import cn.valderio.nomad.R
import cn.valderio.nomad.bean.BoardBean
import cn.valderio.nomad.bean.CollectBean
import cn.valderio.nomad.bean.GetList
import cn.valderio.nomad.bean.ImageDetailsBean
import cn.valderio.nomad.bean.UserBoardBean
import cn.valderio.nomad.bean.UserFocusBean
import cn.valderio.nomad.event.StartBrotherEvent
import cn.valderio.nomad.event.TabSelectedEvent
import cn.valderio.nomad.glide.GlideApp
import cn.valderio.nomad.http.BaseObserver
import cn.valderio.nomad.rxbus.RxBus
import cn.valderio.nomad.service.Services
import cn.valderio.nomad.view.adapter.Board2Adapter
import cn.valderio.nomad.view.adapter.CollectAdapter
import cn.valderio.nomad.view.adapter.FocusUserAdapter
import cn.valderio.nomad.view.adapter.ImageDetailsAdapter
import cn.valderio.nomad.view.adapter.UserBoardAdapter
import cn.valderio.nomad.view.base.BaseFragment
import cn.valderio.nomad.view.dialog.AddDialog
import cn.valderio.nomad.widget.UserSelectView

import com.bumptech.glide.load.engine.DiskCacheStrategy

import kotlinx.android.synthetic.main.fragment_mine.*
import kotlinx.android.synthetic.main.layout_user_focus.view.*

import me.lanmezo.http.HttpException
import me.lanmezo.widget.adapter.ViewAdapter
import me.lanmezo.widget.recycler.MultiAdapter
import me.lanmezo.widget.recycler.RecyclerAdapter

class MineFragment : BaseFragment() {

    /**
     * Id of the user whose boards, likes and follows are requested; every request in this class
     * passes it, and onBindView copies it from Constants.id before any request is sent.
     */
    var user_id = 0

    private lateinit var mBoardAdapter: MultiAdapter<BoardBean>
    private lateinit var mOriginalBoardAdapter: MultiAdapter<BoardBean>
    private lateinit var mCollectAdapter: CollectAdapter
    private lateinit var mLikeAdapter: ImageDetailsAdapter
    private lateinit var mFocusUserAdapter: FocusUserAdapter
    private lateinit var mBoard2Adapter: Board2Adapter
    private lateinit var mBoardRefresh: SwipeRefreshLayout
    private lateinit var mOriginalBoardRefresh: SwipeRefreshLayout
    private lateinit var mCollectRefresh: SwipeRefreshLayout
    private lateinit var mLikeRefresh: SwipeRefreshLayout
    private lateinit var mFocusRefresh: SwipeRefreshLayout
    private var mCollectPage = 1
    private var isCollectLoadMore = true
    /**
     * Next page of liked images to ask for. It starts at 1, goes back to 1 on each page-1 result
     * or page-1 failure, and rises by one after every successful load; e.g. after the first load
     * it is 2, so the next scroll asks for page 2.
     */
    private var mLikePage = 1
    /**
     * Lets only one scroll-triggered like request run at a time: cleared when onLoadMore sends a
     * request, set again by both onSuccess and onError in getLikeList.
     */
    private var isLikeLoadMore = true

    /**
     * Assigned in onBindView and then handed to userSelectView; as it is lateinit, reading it
     * before then throws.
     */
    lateinit var listener: UserSelectView.OnSelectListener

    override fun getLayoutId() = R.layout.fragment_mine

    override fun onBindView(savedInstanceState: Bundle?) {
        // Must be set before the list requests below, as they all read user_id.
        user_id = Constants.id

        search.setOnClickListener {
            RxBus.post(TabSelectedEvent(2))
        }
        settings.setOnClickListener {
            RxBus.post(StartBrotherEvent(SettingFragment()))
        }
        add.setOnClickListener {
            AddDialog(activity!!).show()
        }
        // The pages are built before the pager adapter is set and before any request, because the
        // request callbacks write into the adapters and refresh layouts these calls create. Their
        // order fixes the pager indexes: 0 board grid, 1 original board grid, 2 likes, 3 follows.
        val views = ArrayList<View>()
        views.add(getBoardView())
        views.add(getOriginalBoardView())
        views.add(getLikeView())
        views.add(getFocusView())
        viewPager.adapter = ViewAdapter(views)
        // Each selector callback only moves the pager to a fixed index; onCollect goes to index 0,
        // the board grid from getBoardView.
        listener = object : UserSelectView.OnSelectListener {
            override fun onCollect() {
                viewPager.currentItem = 0
            }

            override fun onOriginal() {
                viewPager.currentItem = 1
            }

            override fun onLike() {
                viewPager.currentItem = 2
            }

            override fun onFocus() {
                viewPager.currentItem = 3
            }
        }
        userSelectView.listener = listener
        // One request per page, all sent at once; the like list starts at mLikePage, which is
        // still 1 here.
        getBoardList()
        getOriginalBoardList()
        getLikeList(mLikePage)
        getFocusList()
    }

    private fun getBoardView(): View {
        mBoardRefresh = SwipeRefreshLayout(activity!!)

        // The board grid and the original board grid are built the same way and differ only in the
        // value passed to UserBoardAdapter and the last argument of their getBoardList request.
        mBoardAdapter = UserBoardAdapter(0)
        // Every board here opens BoardFragment with true; the follows page instead works this flag
        // out by comparing the board's owner with Constants.id.
        mBoardAdapter.setOnItemClickListener { holder, position ->
            start(BoardFragment.newInstance(mBoardAdapter.getData(position).id, true))
        }
        val boardView = RecyclerView(activity)
        boardView.setPadding(Constants.size6, 0, Constants.size6, 0)
        boardView.layoutManager = GridLayoutManager(activity, 2)
        boardView.adapter = mBoardAdapter
        // The fill layout is added as a footer once, here, so it stays below the grid across
        // refreshes, which only replace the data.
        mBoardAdapter.addFooterView(LayoutInflater.from(context!!).inflate(R.layout.layout_fill, null))
        mBoardRefresh.addView(boardView)
        // The spinner is switched on at build time because onBindView starts this page's first
        // load right away; getBoardList's onComplete switches it off.
        mBoardRefresh.isRefreshing = true
        mBoardRefresh.setOnRefreshListener { getBoardList() }
        return mBoardRefresh
    }

    private fun getOriginalBoardView(): View {
        mOriginalBoardRefresh = SwipeRefreshLayout(activity!!)

        mOriginalBoardAdapter = UserBoardAdapter(1)
        mOriginalBoardAdapter.setOnItemClickListener { holder, position ->
            start(BoardFragment.newInstance(mOriginalBoardAdapter.getData(position).id, true))
        }
        val boardView = RecyclerView(activity)
        boardView.setPadding(Constants.size6, 0, Constants.size6, 0)
        boardView.layoutManager = GridLayoutManager(activity, 2)
        boardView.adapter = mOriginalBoardAdapter
        mOriginalBoardAdapter.addFooterView(LayoutInflater.from(context!!).inflate(R.layout.layout_fill, null))
        mOriginalBoardRefresh.addView(boardView)
        mOriginalBoardRefresh.isRefreshing = true
        mOriginalBoardRefresh.setOnRefreshListener { getOriginalBoardList() }
        return mOriginalBoardRefresh
    }

    private fun getCollectView(): View {
        mCollectRefresh = SwipeRefreshLayout(activity!!)
        mCollectRefresh.setOnRefreshListener { getCollectList(1) }

        mCollectAdapter = CollectAdapter()
        mCollectAdapter.setOnItemClickListener { viewHolder, position ->
            start(DetailsFragment.newInstance(mCollectAdapter.getData(position).id))
        }
        mCollectAdapter.setOnLoadMoreListener(object : RecyclerAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
                if (isCollectLoadMore) {
                    isCollectLoadMore = false
                    getCollectList(mCollectPage)
                }
            }

            override fun onLoadError() {
                getCollectList(mCollectPage)
            }
        })

        val collectView = RecyclerView(activity)
        collectView.setPadding(Constants.size6, 0, Constants.size6, 0)
        collectView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        collectView.adapter = mCollectAdapter
        mCollectRefresh.addView(collectView)
        mCollectRefresh.isRefreshing = true
        return mCollectRefresh
    }

    private fun getLikeView(): View {
        mLikeRefresh = SwipeRefreshLayout(activity!!)

        mLikeAdapter = ImageDetailsAdapter()
        mLikeAdapter.setOnItemClickListener { viewHolder, position ->
            start(DetailsFragment.newInstance(mLikeAdapter.getData(position).id))
        }
        // Reaching the end asks for mLikePage only if no like request is pending; the flag is
        // cleared before the call, so further scroll events are ignored until a getLikeList
        // callback sets it again.
        mLikeAdapter.setOnLoadMoreListener(object : RecyclerAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
                if (isLikeLoadMore) {
                    isLikeLoadMore = false
                    getLikeList(mLikePage)
                }
            }

            // A retry after a failed page asks for the same mLikePage again, without checking
            // isLikeLoadMore.
            override fun onLoadError() {
                getLikeList(mLikePage)
            }
        })

        val likeView = RecyclerView(activity)
        likeView.setPadding(Constants.size6, 0, Constants.size6, 0)
        likeView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        likeView.adapter = mLikeAdapter
        mLikeRefresh.addView(likeView)
        mLikeRefresh.isRefreshing = true
        // Pull to refresh always asks for page 1, which replaces the list and resets the counter
        // in getLikeList.
        mLikeRefresh.setOnRefreshListener { getLikeList(1) }
        return mLikeRefresh
    }

    private fun getFocusView(): View {
        // The root of layout_user_focus is cast to SwipeRefreshLayout, so that layout must have
        // one at its root; board and user are RecyclerViews inside it. Unlike the other pages, the
        // spinner is not switched on here, so the first load shows none.
        mFocusRefresh = LayoutInflater.from(context).inflate(R.layout.layout_user_focus, null) as SwipeRefreshLayout
        mFocusRefresh.setOnRefreshListener { getFocusList() }

        mBoard2Adapter = Board2Adapter()
        // The second BoardFragment argument is true only when the followed board's user_id equals
        // Constants.id.
        mBoard2Adapter.setOnItemClickListener { holder, position ->
            start(BoardFragment.newInstance(mBoard2Adapter.getData(position).board_id,
                    mBoard2Adapter.getData(position).user_id == Constants.id))
        }
        // Both rows scroll horizontally.
        mFocusRefresh.board.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mFocusRefresh.board.adapter = mBoard2Adapter

        mFocusUserAdapter = FocusUserAdapter()
        mFocusUserAdapter.setOnItemClickListener { holder, position ->
            start(UserFragment.newInstance(mFocusUserAdapter.getData(position).id))
        }
        mFocusRefresh.user.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mFocusRefresh.user.adapter = mFocusUserAdapter

        return mFocusRefresh
    }

    /**
     * Loads the first page of the user's boards with 0 as the last argument; getOriginalBoardList
     * sends the same request with 1.
     */
    private fun getBoardList() {
        addObserver(Services.api.getBoardList(user_id, 1, 0),
                object : BaseObserver<UserBoardBean>() {
                    override fun onSuccess(bean: UserBoardBean) {
                        // Both board requests rewrite the header text and counts from their own
                        // response, so whichever answers last sets what is shown.
                        des.text = bean.focus_num.toString() + getString(R.string.fans_right)
                        userSelectView.setCount(bean.count, bean.img_count, bean.collect_num, bean.focus_num)
                        mBoardAdapter.datas = bean.list
                        // After the server list is set, one null entry is appended, so the adapter
                        // holds one more item than bean.list; e.g. 5 boards give 6 entries.
                        mBoardAdapter.addData(null)
                    }

                    override fun onError(e: HttpException?) {}

                    // The spinner is stopped in onComplete rather than onSuccess; onError does
                    // nothing, so a failure leaves the old data and header as they were.
                    override fun onComplete() {
                        super.onComplete()
                        mBoardRefresh.isRefreshing = false
                    }
                })
    }

    /**
     * Same flow as getBoardList, but with 1 as the last argument and writing into the original
     * board adapter and its refresh layout.
     */
    private fun getOriginalBoardList() {
        addObserver(Services.api.getBoardList(user_id, 1, 1),
                object : BaseObserver<UserBoardBean>() {
                    override fun onSuccess(bean: UserBoardBean) {
                        des.text = bean.focus_num.toString() + getString(R.string.fans_right)
                        userSelectView.setCount(bean.count, bean.img_count, bean.collect_num, bean.focus_num)
                        mOriginalBoardAdapter.datas = bean.list
                        mOriginalBoardAdapter.addData(null)
                    }

                    override fun onError(e: HttpException?) {}

                    override fun onComplete() {
                        super.onComplete()
                        mOriginalBoardRefresh.isRefreshing = false
                    }
                })
    }

    private fun getCollectList(page: Int) {
        addObserver(Services.api
                .getCollectList(user_id, page),
                object : BaseObserver<GetList<MutableList<CollectBean>>>() {
                    override fun onSuccess(bean: GetList<MutableList<CollectBean>>) {
                        if (page == 1) {
                            mCollectPage = page
                            mCollectAdapter.datas = bean.list
                            // A full page of 20 or more items means more may exist, so the
                            // loading, empty and error footers are attached. With fewer items, for
                            // example 15, the list is complete and only the fill footer is added,
                            // once: a refresh keeps the one already there.
                            if (bean.list.size >= Constants.PAGE_COUNT) {
                                mCollectAdapter.setLoadMoreView(activity, R.layout.layout_loading, R.layout.layout_empty, R.layout.layout_error)
                            } else if (!mCollectAdapter.hasFooterView()) {
                                mCollectAdapter.addFooterView(LayoutInflater.from(context).inflate(R.layout.layout_fill, null))
                            }
                        } else
                            mCollectAdapter.addDatas(bean.list)
                        mCollectPage++
                        isCollectLoadMore = true
                        mCollectRefresh.isRefreshing = false
                    }

                    override fun onError(e: HttpException?) {
                        // A failed refresh resets the counter to 1. A failed later page is asked
                        // for again, as only a success moves the counter on.
                        if (page == 1) {
                            mCollectPage = page
                        }
                        isCollectLoadMore = true
                        mCollectRefresh.isRefreshing = false
                    }
                })
    }

    /**
     * Loads one page of liked images: page 1 replaces the list and sets up the footer, any later
     * page is appended. Either callback re-enables load more and stops the spinner.
     */
    private fun getLikeList(page: Int) {
        addObserver(Services.api
                .getLikeList(user_id, page),
                object : BaseObserver<List<ImageDetailsBean>>() {
                    override fun onSuccess(bean: List<ImageDetailsBean>) {
                        // Page 1 comes from the first load or a pull to refresh; the counter is
                        // set to 1 here and raised below, so it ends at 2.
                        if (page == 1) {
                            mLikePage = page
                            mLikeAdapter.datas = bean
                            // A page of at least PAGE_COUNT items may have more behind it, so the
                            // loading, empty and error footers go on; a shorter first page is the
                            // whole list and gets the fill footer instead, added only if no footer
                            // exists yet.
                            if (bean.size >= Constants.PAGE_COUNT) {
                                mLikeAdapter.setLoadMoreView(activity, R.layout.layout_loading, R.layout.layout_empty, R.layout.layout_error)
                            } else if (!mLikeAdapter.hasFooterView()) {
                                mLikeAdapter.addFooterView(LayoutInflater.from(context).inflate(R.layout.layout_fill, null))
                            }
                        } else
                            mLikeAdapter.addDatas(bean)
                        // The counter moves on only after success; e.g. loading page 3 leaves it
                        // at 4, while a failed page 3 keeps it at 3, so the retry asks for page 3
                        // again.
                        mLikePage++
                        isLikeLoadMore = true
                        mLikeRefresh.isRefreshing = false
                    }

                    override fun onError(e: HttpException?) {
                        e!!.printStackTrace()
                        // A failed refresh sets the counter back to 1; a failed later page leaves
                        // it unchanged.
                        if (page == 1) {
                            mLikePage = page
                        }
                        isLikeLoadMore = true
                        mLikeRefresh.isRefreshing = false
                    }
                })
    }

    /**
     * Loads followed boards and followed users in one request and fills both horizontal rows from
     * it.
     */
    private fun getFocusList() {
        addObserver(Services.api
                .getFocusList(user_id),
                object : BaseObserver<UserFocusBean>() {
                    override fun onSuccess(bean: UserFocusBean) {
                        mBoard2Adapter.datas = bean.board.list
                        mFocusUserAdapter.datas = bean.user
                        mFocusRefresh.isRefreshing = false
                    }

                    // On failure both rows keep their old data; only the spinner is stopped.
                    override fun onError(e: HttpException?) {
                        mFocusRefresh.isRefreshing = false
                    }
                })
    }

    /**
     * The avatar and name are reloaded on every resume, so changes to the stored user show when
     * returning to this fragment.
     */
    override fun onResume() {
        super.onResume()
        // With no stored user, the avatar and name keep whatever they last showed. The avatar is
        // cached on disk, cropped to a circle, and falls back to em_avatar_ph if loading fails.
        Constants.getUser()?.let {
            GlideApp.with(context!!)
                    .load(it.head_img)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .circleCrop()
                    .error(R.drawable.em_avatar_ph)
                    .into(avatar)
            name.text = it.username
        }
    }

}
