/*
 * Plays one video from a URL passed in its arguments, with a toolbar whose navigation button goes
 * back. newInstance packs the url and title into a Bundle, and onBindView reads the url to set up
 * the player with a CommonController. The shared VideoManager player is suspended on pause and
 * released when the view is destroyed.
 */
package cn.valderio.nomad.view

import android.os.Bundle
import android.view.View
import cn.valderio.nomad.R
import cn.valderio.nomad.view.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_video.*
import me.lanmezo.video.CommonController
import me.lanmezo.video.VideoManager

class VideoFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_video
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        // Requires the arguments set by newInstance; the !! throws when the fragment is created
        // without them.
        var url = arguments!!.getString("url")
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                activity!!.onBackPressed()
            }
        })

        videoPlay.setPlayerType(111)
        videoPlay.setController(CommonController(context))
        videoPlay.setUp(url, null)
    }

    override fun onPause() {
        super.onPause()
        VideoManager.instance().suspendVideoPlayer()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        VideoManager.instance().releaseVideoPlayer()
    }

    companion object {
        fun newInstance(url: String, title: String): VideoFragment {
            val args = Bundle()
            args.putString("url", url)
            args.putString("title", title)
            val fragment = VideoFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
