/*
 * Shows one image's detail page and links it to related screens. onBindView reads the image id and
 * calls getImgDetails, which fills the views through showImgDetails; that in turn calls
 * getRecommendList to fill the two grids. Pull-to-refresh runs the same chain again, and each run
 * builds new adapters. imageFile stays null until Glide has loaded the main image, so share,
 * collect and full-size preview do nothing before then. isLike tracks the like icon and flips
 * after each successful like request; navigation uses either start() or a StartBrotherEvent posted
 * on RxBus.
 */
package cn.valderio.nomad.view

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.LinearLayout
import cn.valderio.nomad.Constants
import cn.valderio.nomad.R
import cn.valderio.nomad.bean.AddCollectBean
import cn.valderio.nomad.bean.ImageDetailsBean
import cn.valderio.nomad.bean.RecommendBean
import cn.valderio.nomad.event.StartBrotherEvent
import cn.valderio.nomad.glide.GlideApp
import cn.valderio.nomad.glide.GlideUtils
import cn.valderio.nomad.http.BaseObserver
import cn.valderio.nomad.rxbus.RxBus
import cn.valderio.nomad.service.Services
import cn.valderio.nomad.view.adapter.BoardListAdapter
import cn.valderio.nomad.view.adapter.ImageListAdapter
import cn.valderio.nomad.view.base.BaseFragment
import cn.valderio.nomad.view.dialog.ImageDialog
import cn.valderio.nomad.view.dialog.ShareDialog
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import kotlinx.android.synthetic.main.fragment_details.*
import me.lanmezo.http.HttpException
import me.lanmezo.libs.util.ObjectUtils
import me.lanmezo.libs.util.ScreenUtils
import me.lanmezo.libs.util.ToastUtils
import me.lanmezo.widget.recycler.RecyclerAdapter
import me.lanmezo.widget.recycler.RecyclerHolder
import java.io.File

class DetailsFragment : BaseFragment() {

    /**
     * Assigned only in showImgDetails, before getRecommendList is called, because the
     * recommendation callback writes into both adapters.
     */
    lateinit var mCollectAdapter: ImageListAdapter

    lateinit var mBoardAdapter: BoardListAdapter

    /**
     * Set from bean.img_collect when details arrive, then flipped locally after each successful
     * likeImg call.
     */
    var isLike = false

    var img_id = 0

    var canEdit = false

    /**
     * Null until the main image finishes loading; the share and collect handlers check it before
     * using it.
     */
    var imageFile: File? = null

    companion object {

        /**
         * Stores the id under the same "img_id" key that onBindView reads back, so the two keys
         * must match.
         */
        fun newInstance(img_id: Int): DetailsFragment {
            val args = Bundle()
            args.putInt("img_id", img_id)
            val fragment = DetailsFragment()
            fragment.arguments = args
            return fragment
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_details
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        // A fragment created without newInstance has no arguments, and the !! throws here.
        img_id = arguments!!.getInt("img_id")
        toolbar.setNavigationOnClickListener { activity!!.onBackPressed() }
        // A refresh repeats the whole load, including a new recommendation request.
        swipeRefreshLayout.setOnRefreshListener { getImgDetails() }
        getImgDetails()
    }

    private fun getImgDetails() {
        addObserver(Services.api.getImgById(img_id), object: BaseObserver<List<ImageDetailsBean>>() {
            override fun onSuccess(t: List<ImageDetailsBean>) {
                // Only the first element is shown. An empty list (an image that is gone) shows
                // nothing, and the refresh spinner is still reset.
                if (t.isNotEmpty()) showImgDetails(t[0])
                swipeRefreshLayout.isRefreshing = false
            }

            override fun onError(e: HttpException) {
                ToastUtils.showShort(e.message)
                swipeRefreshLayout.isRefreshing = false
            }

        })
    }

    private fun showImgDetails(bean: ImageDetailsBean) {
        // The owner gets only the edit button; anyone else gets collect and like.
        if (bean.user_id == Constants.id)
            edit.visibility = View.VISIBLE
        else {
            collect.visibility = View.VISIBLE
            like.visibility = View.VISIBLE
        }
        share.setOnClickListener { if (imageFile != null) ShareDialog(activity!!, imageFile!!.absolutePath).show() }
        // Passes the current fields of the shown image, so the editor opens already filled in.
        edit.setOnClickListener { RxBus.post(StartBrotherEvent(AddCollectFragment.newInstance(AddCollectBean(bean.id, bean.img_url, bean.board_id, bean.subject, bean.summary, bean.longitude, bean.latitude, bean.place)))) }
        like.setOnClickListener { likeImg(bean.id, bean.board_id) }
        // Needs both a login and a loaded file; a user who is not logged in is sent to the login
        // screen instead.
        collect.setOnClickListener {
            if (Constants.isLogin()) {
                if (imageFile != null) RxBus.post(StartBrotherEvent(AddCollectFragment.newInstance(0, imageFile!!.absolutePath)))
            } else
                RxBus.post(StartBrotherEvent(LoginFragment()))
        }
        username_layout.setOnClickListener { start(UserFragment.newInstance(bean.user_id)) }
        // The board screen gets a flag saying whether the viewer owns the image.
        board_layout.setOnClickListener { start(BoardFragment.newInstance(bean.board_id, bean.user_id == Constants.id)) }
        // Scales the image height to full screen width while keeping the aspect ratio, e.g. width
        // 1080 with a 600x800 image gives 1080*800/600 = 1440. Integer division truncates; an image
        // of unknown (zero) width wraps its height instead.
        image.layoutParams = LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(), if (bean.width > 0) ScreenUtils.getScreenWidth() * bean.height / bean.width else LinearLayout.LayoutParams.WRAP_CONTENT)
        GlideApp.with(context!!).load(bean.img_url).dontAnimate().listener(object : RequestListener<Drawable> {
            // Returning false leaves failure handling to Glide's normal path on the target.
            override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
            ): Boolean {
                return false
            }

            override fun onResourceReady(
                    resource: Drawable,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
            ): Boolean {
                // Once loaded, keep the cached file for sharing, collecting and full-size preview
                if (image != null) {
                    imageFile = GlideUtils.getCacheFile(bean.img_url)
                    // The preview reads the cached file captured just above, not the network URL.
                    image.setOnClickListener { ImageDialog(activity!!,imageFile!!.absolutePath).show() }
                }
                // Returning false lets Glide still set the drawable into the image view itself.
                return false
            }
        }).diskCacheStrategy(DiskCacheStrategy.ALL).into(image)
        GlideApp.with(context!!).load(bean.head_img).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(header)
        GlideApp.with(context!!).load(bean.thumb_img).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(board_img)
        board_subject.text = bean.board_subject
        username.text = bean.nickname
        subject.text = bean.subject
        summary.text = bean.summary
        // An empty place hides the location line completely rather than showing blank text.
        if (ObjectUtils.isEmpty(bean.place))
            locationInfo.visibility = View.GONE
        else {
            locationInfo.visibility = View.VISIBLE
            locationInfo.text = bean.place
        }
        // Only the value 1 counts as liked; any other value shows the unliked icon.
        if (bean.img_collect == 1) {
            like.setImageResource(R.drawable.ic_liked)
            isLike = true
        } else {
            like.setImageResource(R.drawable.ic_like)
            isLike = false
        }
        mCollectAdapter = ImageListAdapter()
        mCollectAdapter.setOnItemClickListener(object : RecyclerAdapter.OnItemClickListener {
            override fun onClick(holder: RecyclerHolder<RecyclerHolder<*>>, i: Int) {
                // Opens another DetailsFragment for the tapped image, stacked on top of this one.
                start(newInstance(mCollectAdapter.getData(i).id))
            }

        })
        // The filler layout is appended as a footer after the last grid item.
        mCollectAdapter.addFooterView(layoutInflater.inflate(R.layout.layout_fill, null))
        // Two-column staggered grid; nested scrolling is turned off so the grid scrolls with the
        // outer page instead of on its own.
        collectRecyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        collectRecyclerView.adapter = mCollectAdapter
        collectRecyclerView.isNestedScrollingEnabled = false
        mBoardAdapter = BoardListAdapter()
        mBoardAdapter.setOnItemClickListener(object : RecyclerAdapter.OnItemClickListener {
            override fun onClick(holder: RecyclerHolder<RecyclerHolder<*>>, i: Int) {
                start(BoardFragment.newInstance(mBoardAdapter.getData(i).id, bean.user_id == Constants.id))
            }
        })
        mBoardAdapter.addFooterView(layoutInflater.inflate(R.layout.layout_fill, null))
        boardRecyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        boardRecyclerView.adapter = mBoardAdapter
        boardRecyclerView.isNestedScrollingEnabled = false
        // Recommendations use the id, category and board of the image just shown.
        getRecommendList(bean)
    }

    private fun likeImg(img_id: Int, board_id: Int) {
        // Without a login no request is sent, and the login screen opens instead.
        if (!Constants.isLogin()) {
            RxBus.post(StartBrotherEvent(LoginFragment()))
            return
        }
        addObserver(Services.api.likeImg(img_id, board_id),object: BaseObserver<Any>() {
            // The response body is ignored, and the new state comes from flipping the local isLike
            // flag.
            override fun onSuccess(t: Any?) {
                if (isLike) {
                    isLike = false
                    like.setImageResource(R.drawable.ic_like)
                } else {
                    isLike = true
                    like.setImageResource(R.drawable.ic_liked)
                }
            }

            // On failure the flag and icon stay unchanged.
            override fun onError(e: HttpException) {
                ToastUtils.showShort(e.message)
            }
        })
    }

    private fun getRecommendList(bean: ImageDetailsBean) {
        // Inside onSuccess the parameter named bean is the RecommendBean, which shadows the outer
        // ImageDetailsBean.
        addObserver(Services.api.getRecommend(bean.id, bean.category_id, bean.board_id),object : BaseObserver<RecommendBean>() {
            override fun onSuccess(bean: RecommendBean) {
                // img fills the image grid and board fills the board grid.
                mCollectAdapter.setDatas(bean.img)
                mBoardAdapter.setDatas(bean.board)
                swipeRefreshLayout.isRefreshing = false
            }
            override fun onError(e: HttpException) {
                // A failure here is only logged, with no toast, and the details already shown stay
                // on screen.
                e.printStackTrace()
                swipeRefreshLayout.isRefreshing = false
            }
        })
    }

}
