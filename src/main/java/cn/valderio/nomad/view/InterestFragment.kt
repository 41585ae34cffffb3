/*
 * Shows one interest category: the title, the summary, the row of followers, a header row of
 * related interests and a two-column staggered grid of images that loads page by page from the
 * server. onBindView reads the category and title that newInstance stored in the arguments, wires
 * up the views and asks for page 1. getImgByInterest is the only loader. Page 1 replaces the
 * header data and the grid, and later pages are appended. mPage and isLoadMore are shared between
 * it and the load-more listener. The follow button calls interestFocus, which flips the follow
 * state and then reloads page 1.
 */
package cn.valderio.nomad.view

import android.graphics.Typeface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater

import cn.valderio.nomad.Constants
import cn.valderio.nomad.R
import cn.valderio.nomad.bean.FindBean
import cn.valderio.nomad.http.BaseObserver
import cn.valderio.nomad.service.Services
import cn.valderio.nomad.view.adapter.FindUserAdapter
import cn.valderio.nomad.view.adapter.ImageDetailsAdapter
import cn.valderio.nomad.view.adapter.InterestAdapter
import cn.valderio.nomad.view.base.BaseFragment

import kotlinx.android.synthetic.main.fragment_interest.*

import me.lanmezo.http.HttpException
import me.lanmezo.widget.recycler.RecyclerAdapter

/**
 * 兴趣详情界面
 */
class InterestFragment : BaseFragment() {

    /**
     * Sent with every image request and every follow request. It stays 0 until onBindView reads it
     * from the arguments.
     */
    var category_id = 0
    /**
     * The next page to ask for. A successful load moves it forward, and a failed first page sets
     * it back to 1.
     */
    private var mPage = 1
    /**
     * Lets onLoadMore start only one request at a time. It is cleared before the request and set
     * again when the request succeeds or fails.
     */
    private var isLoadMore = true
    var isFocus = false//是否关注
    private lateinit var mUserAdapter: FindUserAdapter
    private lateinit var mInterestAdapter: InterestAdapter
    private lateinit var mImageAdapter: ImageDetailsAdapter

    override fun getLayoutId(): Int = R.layout.fragment_interest

    override fun onBindView(savedInstanceState: Bundle?) {
        // The "category_id" and "title" keys come from newInstance, and arguments!! throws if the
        // fragment was created with no arguments.
        category_id = arguments!!.getInt("category_id")
        toolbar.title = arguments!!.getString("title")
        toolbar.setNavigationOnClickListener {
            activity!!.onBackPressed()
        }
        follow.setOnClickListener {
            interestFocus()
        }
        mUserAdapter = FindUserAdapter()
        user.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        user.adapter = mUserAdapter

        swipeRefreshLayout.setOnRefreshListener {
            // A refresh always asks for page 1, so the grid and the header data are replaced
            // instead of appended.
            getImgByInterest(1)
        }
        recyclerView.setPadding(Constants.size6, 0, Constants.size6, 0)
        recyclerView.clipToPadding = false
        recyclerView.isNestedScrollingEnabled = false//不允许滑动
        recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mImageAdapter = ImageDetailsAdapter().apply {
            setOnItemClickListener { _, position ->
                start(DetailsFragment.newInstance(mImageAdapter.getData(position).id))
            }
        }
        recyclerView.adapter = mImageAdapter
        mImageAdapter.setOnLoadMoreListener(object : RecyclerAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
                // If the listener fires twice while page 3 is loading, only the first call sends a
                // request.
                if (isLoadMore) {
                    isLoadMore = false
                    getImgByInterest(mPage)
                }
            }

            override fun onLoadError() {
                // A retry reuses mPage, which still points at the page that failed.
                getImgByInterest(mPage)
            }
        })
        //兴趣列表
        mInterestAdapter = InterestAdapter()
        // The interests row is built in code and added as a header of the image adapter, so it
        // scrolls with the grid.
        val interestList = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = mInterestAdapter
        }
        val footerView = LayoutInflater.from(context).inflate(R.layout.layout_fill, null)
        mImageAdapter.addFooterView(footerView)
        mImageAdapter.addHeaderView(interestList)
        // mPage is still 1 here, so the first load goes through the page-1 branch that fills the
        // header.
        getImgByInterest(mPage)
    }

    private fun getImgByInterest(page: Int) {
        addObserver(Services.api.getImgByInterest(category_id, page), object : BaseObserver<FindBean>() {
            override fun onSuccess(bean: FindBean) {
                if (page == 1) {
                    // a refresh or a follow toggle starts paging again from the first page
                    mPage = 1
                    mInterestAdapter.datas = bean.interest

                    toolbar.title = bean.interest_title
                    interest_summay.text = bean.interest_summay

                    mUserAdapter.datas = bean.user
                    val spannableStringBuilder = SpannableStringBuilder()
                    spannableStringBuilder.append(bean.user_count).append(getString(R.string.people_have_followed_the_interest))
                    // Only the count is bold. For example, if user_count is "12", characters 0 to
                    // 2 are bold and the appended text stays plain.
                    spannableStringBuilder.setSpan(StyleSpan(Typeface.BOLD), 0, bean.user_count.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                    user_count.text = spannableStringBuilder
                    // A value of 1 means the user already follows this interest. Any other value
                    // shows the follow button.
                    if (bean.interest_focus == 1) {
                        isFocus = true
                        follow.setImageResource(R.drawable.btn_followed)
                    } else {
                        isFocus = false
                        follow.setImageResource(R.drawable.btn_follow)
                    }
                    mImageAdapter.datas = bean.list
                    // The loading, empty and error footer is installed only when the first page
                    // came back full. A shorter first page leaves the grid with no load-more
                    // footer.
                    if (bean.list.size >= Constants.PAGE_COUNT) {
                        mImageAdapter.setLoadMoreView(context, R.layout.layout_loading, R.layout.layout_empty, R.layout.layout_error)
                    }
                } else {
                    mImageAdapter.addDatas(bean.list)
                }
                // Points mPage at the next page: after page 1 the next load-more asks for 2, and
                // each later success moves one page forward.
                mPage++
                isLoadMore = true
                swipeRefreshLayout.isRefreshing = false
            }

            override fun onError(e: HttpException?) {
                // This only matters when the footer exists. HTTP_EMPTY shows the empty view, and
                // any other code shows the error view, whose retry reaches onLoadError. A null
                // exception throws here.
                if (mImageAdapter.hasLoadMoreView()) {
                    if (e!!.code == Constants.HTTP_EMPTY) {
                        mImageAdapter.showEmptyMoreView()
                    } else {
                        mImageAdapter.showErrorMoreView()
                    }
                }
                // A failed first page empties the grid and keeps mPage at 1.
                if (page == 1) {
                    mPage = page
                    mImageAdapter.clearDatas()
                }
                // On a failed later page the counter still points at it, so a retry through
                // onLoadError asks again.
                isLoadMore = true
                swipeRefreshLayout.isRefreshing = false
            }
        })
    }

    private fun interestFocus() {
        addObserver(Services.api.interestFocus(category_id), object : BaseObserver<Any>() {
            override fun onSuccess(t: Any?) {
                // The state flips locally first. The page-1 reload that follows then sets isFocus
                // and the button image again from the server's interest_focus.
                if (isFocus) {
                    isFocus = false
                    follow.setImageResource(R.drawable.btn_follow)
                } else {
                    isFocus = true
                    follow.setImageResource(R.drawable.btn_followed)
                }
                getImgByInterest(1)
            }

            // A failed follow request changes neither the state nor the image.
            override fun onError(e: HttpException?) {
            }
        })
    }

    companion object {
        /**
         * Stores the two argument keys that onBindView reads back.
         */
        fun newInstance(category_id: Int, title: String): InterestFragment {
            val args = Bundle()
            args.putInt("category_id", category_id)
            args.putString("title", title)
            val fragment = InterestFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
