/*
 * Shows the video list fetched from the server in a vertical RecyclerView. onBindView sets the
 * adapter before starting the request, so the response handled in getVideoListData always has an
 * adapter to fill.
 */
package cn.valderio.nomad.view

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import cn.valderio.nomad.R
import cn.valderio.nomad.bean.VideoListBean
import cn.valderio.nomad.http.BaseObserver
import cn.valderio.nomad.service.Services
import cn.valderio.nomad.view.adapter.VideoListAdapter
import cn.valderio.nomad.view.base.ActionBarFragment
import kotlinx.android.synthetic.main.fragment_video_list.*
import me.lanmezo.http.HttpException
import me.lanmezo.video.VideoManager

class VideoListFragment : ActionBarFragment() {

    lateinit var mAdapter: VideoListAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_video_list
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        toolbar.setTitle(getString(R.string.title_video_list))

        mAdapter = VideoListAdapter()
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = mAdapter

        getVideoListData()
    }

    private fun getVideoListData() {
        addObserver(Services.api.getVideoList(), object : BaseObserver<List<VideoListBean>>() {
            override fun onSuccess(beans: List<VideoListBean>) {
                // The whole response list is handed to the adapter in one call.
                mAdapter.setDatas(beans)
            }

            // A failed request is silently ignored and shows nothing.
            override fun onError(e: HttpException) {
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Suspends the shared VideoManager player, the same singleton VideoFragment uses, when
        // leaving the screen; onDestroyView then releases it.
        VideoManager.instance().suspendVideoPlayer()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        VideoManager.instance().releaseVideoPlayer()
    }

}
