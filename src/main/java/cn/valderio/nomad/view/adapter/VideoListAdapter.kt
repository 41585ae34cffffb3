/*
 * Binds each video row by giving its player a fresh CommonController, loading the cover image into
 * that controller, and setting the video address and title.
 */
package cn.valderio.nomad.view.adapter

import cn.valderio.nomad.R
import cn.valderio.nomad.bean.VideoListBean
import cn.valderio.nomad.glide.GlideApp

import me.lanmezo.video.CommonController
import me.lanmezo.video.VideoPlayer
import me.lanmezo.widget.recycler.CommonAdapter
import me.lanmezo.widget.recycler.RecyclerHolder

class VideoListAdapter : CommonAdapter<VideoListBean>() {
    override fun convert(holder: RecyclerHolder<out RecyclerHolder<*>>, bean: VideoListBean, position: Int) {
        val player = holder.getView<VideoPlayer>(R.id.videoPlayer)

        player.setPlayerType(111)

        // A new controller is built on every bind, so this controller, its cover and its title
        // belong to the video of this bind only.
        val controller = CommonController(holder.context)

        player.setController(controller)

        GlideApp.with(holder.context).load(bean.img).into(controller.imageView())

        // 设置视频地址
        player.setUp(bean.video, null)

        controller.setTitle(bean.title)
    }

    override fun getLayoutId(): Int = R.layout.item_video_list
}
