/*
 * Shows a user's profile page: a header with avatar, name, bio, fan count and a follow button,
 * above a non-swipeable pager of four lists. onBindView builds each page as a SwipeRefreshLayout
 * wrapping one or more RecyclerViews and installs them in pager order. It then wires the tab
 * selector to the pager and starts the first request for each of the four pages. Each paged list
 * keeps its own page counter and load-more flag; its fetch method replaces the data on page 1 and
 * appends on later pages, then advances the counter and releases the flag and the spinner. Both
 * board requests also rewrite the shared header and the isFollow flag, which focusUser later flips
 * after a successful follow call.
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
import android.widget.ImageView
import android.widget.TextView

import cn.valderio.nomad.Constants
import cn.valderio.nomad.R
import cn.valderio.nomad.bean.CollectBean
import cn.valderio.nomad.bean.GetList
import cn.valderio.nomad.bean.ImageDetailsBean
import cn.valderio.nomad.bean.UserBoardBean
import cn.valderio.nomad.bean.UserFocusBean
import cn.valderio.nomad.event.StartBrotherEvent
import cn.valderio.nomad.glide.GlideApp
import cn.valderio.nomad.http.BaseObserver
import cn.valderio.nomad.rxbus.RxBus
import cn.valderio.nomad.service.Services
import cn.valderio.nomad.view.adapter.Board2Adapter
import cn.valderio.nomad.view.adapter.BoardAdapter
import cn.valderio.nomad.view.adapter.CollectAdapter
import cn.valderio.nomad.view.adapter.FocusUserAdapter
import cn.valderio.nomad.view.adapter.ImageDetailsAdapter
import cn.valderio.nomad.view.base.BaseFragment
import cn.valderio.nomad.view.listener.OnFocusBoardListener
import cn.valderio.nomad.widget.NoScrollViewPager
import cn.valderio.nomad.widget.UserSelectView

import me.lanmezo.http.HttpException
import me.lanmezo.libs.util.ToastUtils
import me.lanmezo.widget.ShapeImageView
import me.lanmezo.widget.adapter.ViewAdapter
import me.lanmezo.widget.recycler.RecyclerAdapter
import me.lanmezo.widget.recycler.RecyclerHolder

/**
 * Each paged list owns a group of fields: a refresh layout, an adapter, a page counter and a
 * load-more flag. The get*View builders set these up, and they must run before any get*List
 * request, because the callbacks write into them.
 */
class UserFragment : BaseFragment() {
    private lateinit var mBoardRefresh: SwipeRefreshLayout
    /**
     * Id of the profile being shown. onBindView reads it from the arguments and compares it with
     * Constants.id to tell the signed-in user's own profile from anyone else's.
     */
    var user_id = 0
    private lateinit var mBoardAdapter: BoardAdapter
    /**
     * Next board page to request. It starts at 1 and stays one past the last page loaded, so after
     * pages 1 and 2 succeed it holds 3.
     */
    private var mBoardPage = 1
    /**
     * Stops load-more requests from overlapping. onLoadMore clears it when it sends a request, and
     * the request sets it again on success or failure, so scroll callbacks that arrive in between
     * are ignored.
     */
    private var isBoardLoadMore = true
    /**
     * Local follow state of the profile owner. Either board request copies it from user_focus, and
     * focusUser flips it on success; it decides which image focusUser shows next.
     */
    var isFollow = false

    private lateinit var mOriginalBoardRefresh: SwipeRefreshLayout
    private lateinit var mOriginalBoardAdapter: BoardAdapter
    private var mOriginalBoardPage = 1
    private var isOriginalBoardLoadMore = true

    private lateinit var mCollectRefresh: SwipeRefreshLayout
    private lateinit var mCollectAdapter: CollectAdapter
    private var mCollectPage = 1
    private var isCollectLoadMore = true

    private lateinit var mLikeRefresh: SwipeRefreshLayout
    private lateinit var mLikeAdapter: ImageDetailsAdapter
    private var mLikePage = 1
    private var isLikeLoadMore = true

    private lateinit var mFocusRefresh: SwipeRefreshLayout
    private lateinit var mBoard2Adapter: Board2Adapter
    private lateinit var mFocusUserAdapter: FocusUserAdapter

    /**
     * Maps each selector tab to a pager index. The indices must follow the order in which
     * onBindView adds views: 0 board, 1 original board, 2 like, 3 focus. Reordering that list
     * without changing these numbers sends the tabs to the wrong pages.
     */
    private var listener: UserSelectView.OnSelectListener = object : UserSelectView.OnSelectListener {
        override fun onCollect() {
            view!!.findViewById<NoScrollViewPager>(R.id.viewPager).setCurrentItem(0)
        }

        override fun onOriginal() {
            view!!.findViewById<NoScrollViewPager>(R.id.viewPager).setCurrentItem(1)
        }

        override fun onLike() {
            view!!.findViewById<NoScrollViewPager>(R.id.viewPager).setCurrentItem(2)
        }

        override fun onFocus() {
            view!!.findViewById<NoScrollViewPager>(R.id.viewPager).setCurrentItem(3)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_user
    }

    /**
     * Every lookup here uses view!!, so the fragment's view must already exist. The pager gets its
     * views before the requests start, because the success callbacks write into the adapters and
     * refresh layouts that the builders create.
     */
    override fun onBindView(savedInstanceState: Bundle?) {
        // Bundle.getInt returns 0 when the key is absent, so a missing id becomes user 0 rather
        // than an error.
        user_id = arguments!!.getInt("user_id")
        // The follow button is made visible only when the profile belongs to someone other than
        // the signed-in user.
        if (user_id != Constants.id) {
            view!!.findViewById<ImageView>(R.id.follow).visibility = View.VISIBLE
        }
        view!!.findViewById<ImageView>(R.id.back).setOnClickListener { requireActivity().onBackPressed() }
        // The click goes straight to focusUser, which itself handles a logged-out user.
        view!!.findViewById<ImageView>(R.id.follow).setOnClickListener { focusUser() }
        val views = ArrayList<View>()
        views.add(getBoardView())
        views.add(getOriginalBoardView())
        views.add(getLikeView())
        views.add(getFocusView())
        view!!.findViewById<NoScrollViewPager>(R.id.viewPager).adapter = ViewAdapter(views)
        view!!.findViewById<UserSelectView>(R.id.userSelectView).listener = listener
        // All four first loads run at once. Both board requests fill the header, so whichever
        // returns last sets the values shown.
        getBoardList(mBoardPage)
        getOriginalBoardList(mOriginalBoardPage)
        getLikeList(mLikePage)
        getFocusList()
    }

    private fun getBoardView(): View {
        mBoardRefresh = SwipeRefreshLayout(requireActivity())
        mBoardAdapter = BoardAdapter()
        // Opens the clicked board. The second argument tells BoardFragment whether the profile
        // being viewed is the signed-in user's own.
        mBoardAdapter.setOnItemClickListener { holder: RecyclerHolder<*>, position: Int ->
            start(BoardFragment.newInstance(mBoardAdapter.getData(position).id, user_id == Constants.id))
        }
        mBoardAdapter.onFocusBoardListener = (object : OnFocusBoardListener {
            override fun focusBoard(board_id: Int) {
                boardFocus(board_id)
            }
        })
        val recyclerView = RecyclerView(requireActivity())
        recyclerView.setPadding(Constants.size6, 0, Constants.size6, 0)
        // Two fixed columns; the padding sits on the left and right only.
        recyclerView.layoutManager = GridLayoutManager(requireActivity(), 2)
        recyclerView.adapter = mBoardAdapter
        // onLoadMore is guarded by isBoardLoadMore, but onLoadError retries the same page without
        // checking the flag.
        mBoardAdapter.setOnLoadMoreListener(object : RecyclerAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
                if (isBoardLoadMore) {
                    isBoardLoadMore = false
                    getBoardList(mBoardPage)
                }
            }

            override fun onLoadError() {
                getBoardList(mBoardPage)
            }
        })
        mBoardRefresh.addView(recyclerView)
        // Starts the spinner so it shows during the first request sent from onBindView;
        // getBoardList turns it off on success or error.
        mBoardRefresh.isRefreshing = true
        // Pull-to-refresh asks for page 1, which getBoardList treats as a reset of both the list
        // and the counter.
        mBoardRefresh.setOnRefreshListener { getBoardList(1) }
        return mBoardRefresh
    }

    /**
     * Mirrors getBoardView for the original board list, with its own adapter, counter and flag,
     * and requests data through getOriginalBoardList.
     */
    private fun getOriginalBoardView(): View {
        mOriginalBoardRefresh = SwipeRefreshLayout(requireActivity())
        mOriginalBoardAdapter = BoardAdapter()
        mOriginalBoardAdapter.setOnItemClickListener { holder: RecyclerHolder<*>, position: Int ->
            start(BoardFragment.newInstance(mOriginalBoardAdapter.getData(position).id, user_id == Constants.id))
        }
        mOriginalBoardAdapter.onFocusBoardListener = (object : OnFocusBoardListener {
            override fun focusBoard(board_id: Int) {
                boardFocus(board_id)
            }
        })
        val recyclerView = RecyclerView(requireActivity())
        recyclerView.setPadding(Constants.size6, 0, Constants.size6, 0)
        recyclerView.layoutManager = GridLayoutManager(requireActivity(), 2)
        recyclerView.adapter = mOriginalBoardAdapter
        mOriginalBoardAdapter.setOnLoadMoreListener(object : RecyclerAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
                if (isOriginalBoardLoadMore) {
                    isOriginalBoardLoadMore = false
                    getOriginalBoardList(mOriginalBoardPage)
                }
            }

            override fun onLoadError() {
                getOriginalBoardList(mOriginalBoardPage)
            }
        })
        mOriginalBoardRefresh.addView(recyclerView)
        mOriginalBoardRefresh.isRefreshing = true
        mOriginalBoardRefresh.setOnRefreshListener { getOriginalBoardList(1) }
        return mOriginalBoardRefresh
    }

    private fun getCollectView(): View {
        mCollectRefresh = SwipeRefreshLayout(requireActivity())
        mCollectRefresh.setOnRefreshListener { getCollectList(1) }
        mCollectAdapter = CollectAdapter()
        mCollectAdapter.setOnItemClickListener { holder: RecyclerHolder<*>, position: Int ->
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
        val recyclerView = RecyclerView(requireActivity())
        recyclerView.setPadding(Constants.size6, 0, Constants.size6, 0)
        recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recyclerView.adapter = mCollectAdapter
        mCollectRefresh.addView(recyclerView)
        mCollectRefresh.isRefreshing = true
        return mCollectRefresh
    }

    /**
     * The like list uses a two-column staggered grid, and clicking an item opens DetailsFragment
     * for that image's id.
     */
    private fun getLikeView(): View {
        mLikeRefresh = SwipeRefreshLayout(requireActivity())
        mLikeAdapter = ImageDetailsAdapter()
        mLikeAdapter.setOnItemClickListener { holder: RecyclerHolder<*>, position: Int ->
            start(DetailsFragment.newInstance(mLikeAdapter.getData(position).id))
        }
        mLikeAdapter.setOnLoadMoreListener(object : RecyclerAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
                if (isLikeLoadMore) {
                    isLikeLoadMore = false
                    getLikeList(mLikePage)
                }
            }

            override fun onLoadError() {
                getLikeList(mLikePage)
            }
        })
        val recyclerView = RecyclerView(requireActivity())
        recyclerView.setPadding(Constants.size6, 0, Constants.size6, 0)
        recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recyclerView.adapter = mLikeAdapter
        mLikeRefresh.addView(recyclerView)
        mLikeRefresh.isRefreshing = true
        mLikeRefresh.setOnRefreshListener { getLikeList(1) }
        return mLikeRefresh
    }

    private fun getFocusView(): View {
        // Inflated from layout_user_focus with no parent. The layout's root must be a
        // SwipeRefreshLayout holding RecyclerViews with the ids board and user, or the cast and
        // the lookups below fail.
        mFocusRefresh = LayoutInflater.from(requireContext()).inflate(R.layout.layout_user_focus, null) as SwipeRefreshLayout
        // Refreshing reloads the whole focus page. This page is not paged, so it has no counter
        // and no load-more.
        mFocusRefresh.setOnRefreshListener { getFocusList() }
        mBoard2Adapter = Board2Adapter()
        // Ownership is checked against the clicked board's own user_id, not against user_id of
        // this profile.
        mBoard2Adapter.setOnItemClickListener { holder: RecyclerHolder<*>, position: Int ->
            start(BoardFragment.newInstance(mBoard2Adapter.getData(position).board_id, mBoard2Adapter.getData(position).user_id == Constants.id))
        }
        val boardRecyclerView = mFocusRefresh.findViewById<RecyclerView>(R.id.board)
        boardRecyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        boardRecyclerView.adapter = mBoard2Adapter
        mFocusUserAdapter = FocusUserAdapter()
        // Clicking a user opens a new UserFragment for that user's id, started on top of this one.
        mFocusUserAdapter.setOnItemClickListener { holder: RecyclerHolder<*>, position: Int ->
            start(newInstance(mFocusUserAdapter.getData(position).id))
        }
        val focusUserRecyclerView = mFocusRefresh.findViewById<RecyclerView>(R.id.user)
        focusUserRecyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        focusUserRecyclerView.adapter = mFocusUserAdapter
        return mFocusRefresh
    }

    /**
     * Fetches one page of the user's boards from getBoardList, passing 0 as the third argument;
     * getOriginalBoardList passes 1. Example: page 1 succeeds and the counter becomes 2; load more
     * sends 2 and the counter becomes 3; pull-to-refresh sends 1, the data is replaced and the
     * counter goes back to 2.
     */
    private fun getBoardList(page: Int) {
        addObserver(Services.api.getBoardList(user_id, page, 0), object : BaseObserver<UserBoardBean?>() {
            override fun onSuccess(bean: UserBoardBean?) {
                // The header fields are rewritten on every page, not only on the first.
                if (bean!!.user_focus == 1) {
                    view!!.findViewById<ImageView>(R.id.follow).setImageResource(R.drawable.btn_followed)
                } else {
                    view!!.findViewById<ImageView>(R.id.follow).setImageResource(R.drawable.btn_follow)
                }
                isFollow = bean.user_focus == 1
                view!!.findViewById<TextView>(R.id.about).text = bean.about
                // Shows the fan count followed by a string resource suffix; tapping it opens
                // UserFocusFragment for this user.
                view!!.findViewById<TextView>(R.id.fans).text = bean.focus_num.toString() + getString(R.string.fans_right)
                view!!.findViewById<TextView>(R.id.fans).setOnClickListener { start(UserFocusFragment.newInstance(user_id)) }
                // Pushes four counts from the response into the tab selector.
                view!!.findViewById<UserSelectView>(R.id.userSelectView).setCount(bean.count, bean.img_count, bean.collect_num, bean.focus_num)
                // Shows the placeholder avatar both while the image loads and if loading fails.
                GlideApp.with(context!!).load(bean.head_img).placeholder(R.drawable.em_avatar_ph).error(R.drawable.em_avatar_ph).into(view!!.findViewById<ShapeImageView>(R.id.avatar))
                view!!.findViewById<TextView>(R.id.name).text = bean.nickname
                // Page 1 is a refresh or first load. The list is replaced and the page is reset,
                // so the increment below makes the next load-more request page 2.
                if (page == 1) {
                    mBoardPage = page
                    mBoardAdapter.setDatas(bean.list)
                    // A full page of 20 or more items means more may follow, so the load-more
                    // footer is attached. A shorter page is the end, and a filler footer is added
                    // instead, once: a refresh keeps the one already there.
                    if (bean.list.size >= Constants.PAGE_COUNT) {
                        mBoardAdapter.setLoadMoreView(activity, R.layout.layout_loading, R.layout.layout_empty, R.layout.layout_error)
                    } else if (!mBoardAdapter.hasFooterView()) {
                        mBoardAdapter.addFooterView(LayoutInflater.from(context).inflate(R.layout.layout_fill, null))
                    }
                } else {
                    // Later pages only append; the footer stays as the page 1 response set it.
                    mBoardAdapter.addDatas(bean.list)
                }
                mBoardPage++
                isBoardLoadMore = true
                mBoardRefresh.isRefreshing = false
            }

            // On failure the page is reset to 1 for a refresh; a later page is asked for again.
            // The guard and spinner are released, as on success.
            override fun onError(e: HttpException) {
                if (page == 1) {
                    mBoardPage = page
                }
                isBoardLoadMore = true
                mBoardRefresh.isRefreshing = false
            }
        })
    }

    /**
     * Same flow as getBoardList, but it passes 1 as the third argument and writes to the original
     * board adapter, counter and flag.
     */
    private fun getOriginalBoardList(page: Int) {
        addObserver(Services.api.getBoardList(user_id, page, 1), object : BaseObserver<UserBoardBean?>() {
            override fun onSuccess(bean: UserBoardBean?) {
                if (bean!!.user_focus == 1) {
                    view!!.findViewById<ImageView>(R.id.follow).setImageResource(R.drawable.btn_followed)
                } else {
                    view!!.findViewById<ImageView>(R.id.follow).setImageResource(R.drawable.btn_follow)
                }
                isFollow = bean.user_focus == 1
                view!!.findViewById<TextView>(R.id.about).text = bean.about
                view!!.findViewById<TextView>(R.id.fans).text = bean.focus_num.toString() + getString(R.string.fans_right)
                view!!.findViewById<TextView>(R.id.fans).setOnClickListener { start(UserFocusFragment.newInstance(user_id)) }
                view!!.findViewById<UserSelectView>(R.id.userSelectView).setCount(bean.count, bean.img_count, bean.collect_num, bean.focus_num)
                GlideApp.with(context!!).load(bean.head_img).placeholder(R.drawable.em_avatar_ph).error(R.drawable.em_avatar_ph).into(view!!.findViewById<ShapeImageView>(R.id.avatar))
                view!!.findViewById<TextView>(R.id.name).text = bean.nickname
                if (page == 1) {
                    mOriginalBoardPage = page
                    mOriginalBoardAdapter.setDatas(bean.list)
                    if (bean.list.size >= Constants.PAGE_COUNT) {
                        mOriginalBoardAdapter.setLoadMoreView(activity, R.layout.layout_loading, R.layout.layout_empty, R.layout.layout_error)
                    } else if (!mOriginalBoardAdapter.hasFooterView()) {
                        mOriginalBoardAdapter.addFooterView(LayoutInflater.from(context).inflate(R.layout.layout_fill, null))
                    }
                } else {
                    mOriginalBoardAdapter.addDatas(bean.list)
                }
                mOriginalBoardPage++
                isOriginalBoardLoadMore = true
                mOriginalBoardRefresh.isRefreshing = false
            }

            override fun onError(e: HttpException) {
                if (page == 1) {
                    mOriginalBoardPage = page
                }
                isOriginalBoardLoadMore = true
                mOriginalBoardRefresh.isRefreshing = false
            }
        })
    }

    private fun getCollectList(page: Int) {
        addObserver(Services.api.getCollectList(user_id, page), object : BaseObserver<GetList<List<CollectBean?>?>?>() {
            override fun onSuccess(bean: GetList<List<CollectBean?>?>?) {
                if (page == 1) {
                    mCollectPage = page
                    mCollectAdapter.setDatas(bean!!.list!!)
                } else {
                    mCollectAdapter.addDatas(bean!!.list)
                    if (bean.list!!.size >= Constants.PAGE_COUNT) {
                        mCollectAdapter.setLoadMoreView(activity, R.layout.layout_loading, R.layout.layout_empty, R.layout.layout_error)
                    } else if (!mCollectAdapter.hasFooterView()) {
                        mCollectAdapter.addFooterView(LayoutInflater.from(context).inflate(R.layout.layout_fill, null))
                    }
                }
                mCollectPage++
                isCollectLoadMore = true
                mCollectRefresh.isRefreshing = false
            }

            override fun onError(e: HttpException) {
                if (page == 1) {
                    mCollectPage = page
                }
                isCollectLoadMore = true
                mCollectRefresh.isRefreshing = false
            }
        })
    }

    /**
     * The like response is a bare list rather than a wrapped bean, so the size check reads it
     * directly. Example: if page 1 returns fewer items than PAGE_COUNT, only the filler footer is
     * added and no load-more view is set.
     */
    private fun getLikeList(page: Int) {
        addObserver(Services.api.getLikeList(user_id, page), object : BaseObserver<List<ImageDetailsBean?>?>() {
            override fun onSuccess(bean: List<ImageDetailsBean?>?) {
                if (page == 1) {
                    mLikePage = page
                    mLikeAdapter.setDatas(bean!!)
                    if (bean.size >= Constants.PAGE_COUNT) {
                        mLikeAdapter.setLoadMoreView(activity, R.layout.layout_loading, R.layout.layout_empty, R.layout.layout_error)
                    } else if (!mLikeAdapter.hasFooterView()) {
                        mLikeAdapter.addFooterView(LayoutInflater.from(context).inflate(R.layout.layout_fill, null))
                    }
                } else {
                    // Appended pages leave the footer unchanged.
                    mLikeAdapter.addDatas(bean!!)
                }
                mLikePage++
                isLikeLoadMore = true
                mLikeRefresh.isRefreshing = false
            }

            override fun onError(e: HttpException) {
                if (page == 1) {
                    mLikePage = page
                }
                isLikeLoadMore = true
                mLikeRefresh.isRefreshing = false
            }
        })
    }

    /**
     * Loads both horizontal lists in one request and replaces each of them whole. On error the old
     * data stays and only the spinner stops.
     */
    private fun getFocusList() {
        addObserver(Services.api.getFocusList(user_id), object : BaseObserver<UserFocusBean?>() {
            override fun onSuccess(bean: UserFocusBean?) {
                mBoard2Adapter.setDatas(bean!!.board.list)
                mFocusUserAdapter.setDatas(bean.user)
                mFocusRefresh.isRefreshing = false
            }

            override fun onError(e: HttpException) {
                mFocusRefresh.isRefreshing = false
            }
        })
    }

    /**
     * Toggles following of this profile's owner. Without a login it posts a StartBrotherEvent
     * carrying a LoginFragment on RxBus and sends no request.
     */
    private fun focusUser() {
        if (!Constants.isLogin()) {
            RxBus.post(StartBrotherEvent(LoginFragment()))
            return
        }
        addObserver(Services.api.userFocus(user_id), object : BaseObserver<Any?>(requireActivity()) {
            override fun onError(e: HttpException) {
                // Shows the error message as a short toast; isFollow and the button image stay as
                // they were.
                ToastUtils.showShort(e.message)
            }

            // The button image flips according to the local isFollow flag, not the server
            // response. isFollow is taken from user_focus when the profile loads.
            override fun onSuccess(t: Any?) {
                if (isFollow) {
                    isFollow = false
                    view!!.findViewById<ImageView>(R.id.follow).setImageResource(R.drawable.btn_follow)
                } else {
                    view!!.findViewById<ImageView>(R.id.follow).setImageResource(R.drawable.btn_followed)
                    isFollow = true
                }
            }
        })
    }

    /**
     * Sends the board focus request triggered from either board adapter's OnFocusBoardListener.
     * Both outcomes are ignored, so no list or flag here changes.
     */
    private fun boardFocus(board_id: Int) {
        addObserver(Services.api.boardFocus(board_id), object : BaseObserver<Any?>() {
            override fun onError(e: HttpException) {}
            override fun onSuccess(t: Any?) {}
        })
    }

    companion object {
        /**
         * Sets the arguments that onBindView reads back with arguments!!; a fragment built without
         * them would throw there.
         */
        fun newInstance(user_id: Int): UserFragment {
            val args = Bundle()
            args.putInt("user_id", user_id)
            val fragment = UserFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
