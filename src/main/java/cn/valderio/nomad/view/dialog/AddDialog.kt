/*
 * Full-screen sheet anchored to the bottom, offering six actions. Four buttons open a single-image
 * picker, from the gallery or the camera. Before the sheet closes, these record a source flag on
 * MainActivity. The image comes back later through the activity's result callback. The other two
 * buttons post a StartBrotherEvent carrying AddBoardFragment of type 0 or 1, and the page is
 * opened by whatever handles that event on the bus.
 */
package cn.valderio.nomad.view.dialog

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView

import cn.valderio.nomad.R
import cn.valderio.nomad.event.StartBrotherEvent
import cn.valderio.nomad.rxbus.RxBus
import cn.valderio.nomad.view.AddBoardFragment
import cn.valderio.nomad.view.main.MainActivity

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType

import me.lanmezo.libs.base.XDialog

/**
 * Keeps the Activity so the picker is started from it and its result returns there rather than to
 * the dialog.
 */
class AddDialog constructor(private val activity: Activity) : XDialog(activity) {
    override fun getLayoutId(): Int {
        return R.layout.dialog_add
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        setFullScreen()
        setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.anim_dialog_bottom)
        // All four picker paths send their result to the activity with request code
        // PictureConfig.CHOOSE_REQUEST, so that activity must handle it in onActivityResult.
        findViewById<TextView>(R.id.album_upload_collect).setOnClickListener {
            // Gallery picker for one PNG image in four columns, with preview on, no camera tile,
            // no compression and no GIFs.
            PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isCamera(false)
                .imageFormat(".png")
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .sizeMultiplier(0.5f)
                .setOutputCameraPath("/nomad")
                .compress(false)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .synOrAsy(true)
                .forResult(PictureConfig.CHOOSE_REQUEST)
            // The picker result arrives only after this click handler returns, so the flag is
            // already set by then; collect buttons pass 0 and original buttons pass 1, and hosts
            // other than MainActivity get no flag.
            if (activity is MainActivity) {
                activity.setSource(0)
            }
            this.dismiss()
        }
        // Same gallery setup as the collect button; only the source flag differs.
        findViewById<TextView>(R.id.album_upload_original).setOnClickListener {
            PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isCamera(false)
                .imageFormat(".png")
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .sizeMultiplier(0.5f)
                .setOutputCameraPath("/nomad")
                .compress(false)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .synOrAsy(true)
                .forResult(PictureConfig.CHOOSE_REQUEST)
            if (activity is MainActivity) {
                activity.setSource(1)
            }
            this.dismiss()
        }
        // Opens the camera instead of the gallery; the other builder options match the gallery
        // paths, and the flag is 0 as for collect.
        findViewById<TextView>(R.id.photo_upload_collect).setOnClickListener {
            PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofImage())
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isCamera(false)
                .imageFormat(".png")
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .sizeMultiplier(0.5f)
                .setOutputCameraPath("/nomad")
                .compress(false)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .synOrAsy(true)
                .forResult(PictureConfig.CHOOSE_REQUEST)
            if (activity is MainActivity) {
                activity.setSource(0)
            }
            this.dismiss()
        }
        // Camera capture marked as source 1, matching the original gallery button.
        findViewById<TextView>(R.id.photo_upload_original).setOnClickListener {
            PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofImage())
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isCamera(false)
                .imageFormat(".png")
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .sizeMultiplier(0.5f)
                .setOutputCameraPath("/nomad")
                .compress(false)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .synOrAsy(true)
                .forResult(PictureConfig.CHOOSE_REQUEST)
            if (activity is MainActivity) {
                activity.setSource(1)
            }
            this.dismiss()
        }
        //启动添加图集/原创界面
        findViewById<TextView>(R.id.add_collect_board).setOnClickListener {
            //跳转到兄弟页面
            RxBus.post(StartBrotherEvent(AddBoardFragment.newInstance(0)))
            // Dismissed right after posting; the dialog itself opens nothing.
            this.dismiss()
        }
        findViewById<TextView>(R.id.add_original_board).setOnClickListener {
            //跳转到兄弟页面
            RxBus.post(StartBrotherEvent(AddBoardFragment.newInstance(1)))
            // Type 1 is the only difference from the collect-board button above.
            this.dismiss()
        }
    }
}
