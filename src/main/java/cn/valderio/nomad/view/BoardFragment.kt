/*
 * Shows one board: it reads a board id and an edit flag from its arguments, fetches the board's
 * details through Services.api.getBoard, and fills a two-column staggered image grid plus a header
 * with avatar, nickname, title and follower count. The first bind and each pull-to-refresh both
 * run getBoardDetail, whose onComplete stops the refresh spinner. With canEdit set, the edit
 * button opens AddBoardFragment through an RxBus StartBrotherEvent carrying the loaded fields;
 * otherwise the follow button calls boardFocus. isFocus is state shared by both requests:
 * getBoardDetail sets it from board_focus, and boardFocus toggles it.
 */
package cn.valderio.nomad.view

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.valderio.nomad.R
import cn.valderio.nomad.bean.AddBoardBean
import cn.valderio.nomad.bean.BoardDetailsBean
import cn.valderio.nomad.event.StartBrotherEvent
import cn.valderio.nomad.glide.GlideApp
import cn.valderio.nomad.http.BaseObserver
import cn.valderio.nomad.rxbus.RxBus
import cn.valderio.nomad.service.Services
import cn.valderio.nomad.view.adapter.ImageListAdapter
import cn.valderio.nomad.view.base.BaseFragment

import me.lanmezo.http.HttpException
import me.lanmezo.libs.util.ToastUtils
import me.lanmezo.widget.ShapeImageView

class BoardFragment : BaseFragment() {
    companion object {
        /**
         * Stores "board_id" and "canEdit" in the arguments bundle, which onBindView reads back
         * with arguments!!, so a fragment created without these arguments would throw there.
         */
        fun newInstance(board_id: Int, canEdit: Boolean): BoardFragment {
            val bundle = Bundle().apply {
                putInt("board_id", board_id)
                putBoolean("canEdit", canEdit)
            }
            val boardFragment = BoardFragment()
            boardFragment.arguments = bundle
            return boardFragment
        }
    }

    lateinit var mListAdapter: ImageListAdapter
    var board_id = 0
    var canEdit = false
    /**
     * Whether the current user follows this board; the follow icon is kept in step with it.
     */
    var isFocus = false
    override fun onBindView(savedInstanceState: Bundle?) {
        board_id = arguments!!.getInt("board_id")
        canEdit = arguments!!.getBoolean("canEdit")
        requireView().findViewById<Toolbar>(R.id.toolbar)
                .setNavigationOnClickListener { activity!!.onBackPressed() }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
                .setOnRefreshListener { getBoardDetail() }
        mListAdapter = ImageListAdapter()
        // Tapping position i opens DetailsFragment for the id of the adapter item at that
        // position.
        mListAdapter.setOnItemClickListener { holder, i ->
            start(DetailsFragment.newInstance(mListAdapter.getData(i).id))
        }
        // Filler footer placed after the image items.
        mListAdapter.addFooterView(layoutInflater.inflate(R.layout.layout_fill, null))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mListAdapter
        // Initial load; later loads come from the pull-to-refresh listener above.
        getBoardDetail()
    }

    private fun getBoardDetail() {
        addObserver(Services.api.getBoard(board_id),
                object : BaseObserver<BoardDetailsBean>() {
                    override fun onError(e: HttpException) {
                        ToastUtils.showShort(e.message);
                    }

                    override fun onSuccess(bean: BoardDetailsBean) {
                        mListAdapter.setDatas(bean.list)
                        // Only one of the edit and follow buttons is made visible; its click
                        // listener is set again on every successful load, replacing the previous
                        // one rather than adding another.
                        if (canEdit) {
                            requireView().findViewById<ImageView>(R.id.edit).apply {
                                visibility = View.VISIBLE
                            }
                           requireView().findViewById<ImageView>(R.id.edit).setOnClickListener {
                               // AddBoardBean captures subject, summary, category and subset from
                               // this response, so the edit screen starts from the most recently
                               // loaded details.
                               RxBus.post(StartBrotherEvent(
                                       AddBoardFragment.newInstance(
                                               AddBoardBean(board_id, bean.board_subject,bean.board_summary,
                                                       bean.category_id,bean.subset_id)
                                       )))
                           }
                        } else {
                            requireView().findViewById<ImageView>(R.id.follow).apply {
                                visibility = View.VISIBLE
                            }
                            requireView().findViewById<ImageView>(R.id.follow).setOnClickListener {
                                boardFocus(board_id)
                            }
                        }
                        // With bean.fans = 12, the text is the focus_on string, two spaces, then
                        // 12.
                        requireView().findViewById<TextView>(R.id.focus_on_count).apply {
                            text = getString(R.string.focus_on) + "  " + bean.fans
                        }
                        GlideApp.with(context!!)
                                .load(bean.head_img)
                                .into(requireView().findViewById<ShapeImageView>(R.id.avatar))
                        requireView().findViewById<TextView>(R.id.username).text = bean.nickname
                        requireView().findViewById<TextView>(R.id.title).text = bean.board_subject
                        // A board_focus of 1 means followed; any other value shows the unfollowed
                        // icon.
                        if (bean.board_focus == 1) {
                            isFocus = true
                            requireView().findViewById<ImageView>(R.id.follow).setImageResource(R.drawable.btn_followed)
                        } else {
                            isFocus = false
                            requireView().findViewById<ImageView>(R.id.follow).setImageResource(R.drawable.btn_follow)
                        }
                    }

                    override fun onComplete() {
                        super.onComplete()
                        // Clears the spinner started by the swipe gesture once the request
                        // completes.
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                    }
                })
    }

    // Toggles the follow state locally once the server accepts the request
    private fun boardFocus(board_id: Int) {
        addObserver(Services.api.boardFocus(board_id), object : BaseObserver<Any>() {
            override fun onSuccess(t: Any?) {
                // The response body is not read: success simply inverts isFocus and the icon from
                // whatever state they showed before the click.
                if (isFocus) {
                    isFocus = false
                    requireView().findViewById<ImageView>(R.id.follow).setImageResource(R.drawable.btn_follow)
                } else {
                    isFocus = true
                    requireView().findViewById<ImageView>(R.id.follow).setImageResource(R.drawable.btn_followed)
                }
            }

            override fun onError(e: HttpException) {

            }
        })
    }

    /**
     * Layout that supplies the toolbar, swipeRefreshLayout, recyclerView, edit, follow and header
     * views looked up throughout this fragment.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_board
    }

}
