/*
 * Bottom sheet for saving or sharing one image file. Saving copies the file into the download
 * folder under a millisecond-timestamp name. WeChat and Moments first compress the file with
 * Luban, decode the result into a bitmap and pass it to SocialApi, and ShareResultListener reports
 * the outcome. The Weibo button only shows a not-supported toast. Every click closes the dialog at
 * once, while compression and sharing carry on through callbacks.
 */
package cn.valderio.nomad.view.dialog

import android.app.Activity
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView

import cn.valderio.nomad.Constants
import cn.valderio.nomad.R

import java.io.File

import me.lanmezo.libs.base.XDialog
import me.lanmezo.libs.util.FileUtils
import me.lanmezo.libs.util.ToastUtils
import me.lanmezo.libs.util.Utils
import me.lanmezo.social.PlatformType
import me.lanmezo.social.SocialApi
import me.lanmezo.social.share.ShareImageMedia
import me.shaohui.advancedluban.Luban
import me.shaohui.advancedluban.OnCompressListener

class ShareDialog(private val activity: Activity, private val path: String?) :
    XDialog(activity),
    View.OnClickListener  {

    /**
     * One listener shared by both WeChat targets; it only shows toasts and logs.
     */
    private val shareListener= ShareResultListener()

    override fun getLayoutId(): Int {
        return R.layout.dialog_share
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        setFullScreen()
        setGravity(Gravity.BOTTOM)
        findViewById<TextView>(R.id.wechat).setOnClickListener(this)
        findViewById<TextView>(R.id.cicle).setOnClickListener(this)
        findViewById<TextView>(R.id.weibo).setOnClickListener(NotSupportedClickListener)
        findViewById<TextView>(R.id.save_picture).setOnClickListener(this)
    }


    override fun onClick(v: View) {

        // Built on every click, including save, but only the compression callback fills and uses
        // it.
        val shareImageMedia = ShareImageMedia()

        if (v.id == R.id.save_picture) {
            // The leading slash lets the name join directly onto the folder's absolute path.
            val fileName = "/" + System.currentTimeMillis().toString() + ".jpg"
            if (FileUtils.copyFile(
                path,
                Constants.IMAGE_DOWNLOAD_PATH.absolutePath + fileName,
                ShareOverwriteListener
            ))
                // Shown only when copyFile reports success; a failed copy shows nothing.
                ToastUtils.showShort(context.getString(R.string.image_saved) + "\nnomad" + fileName)
        } else {

            // Custom gear with a max size of 1024; the outcome arrives through the listener below,
            // not as a return value.
            Luban.compress(context, File(path))
                .setMaxSize(1024)
                .putGear(Luban.CUSTOM_GEAR)
                .launch(object : OnCompressListener {
                    override fun onSuccess(file: File) {

                        // The bitmap comes from the compressed file, not from the original path.
                        shareImageMedia.setImage(BitmapFactory.decodeFile(file.absolutePath))
                        // v is the clicked button captured by this closure; save_picture never
                        // gets here because it took the other branch.
                        when (v.id) {
                            R.id.cicle -> {
                                // Both targets use the application context for SocialApi and the
                                // activity for the share screen.
                                Utils.getApp().let {
                                    SocialApi.get(it)
                                        .doShare(
                                            activity,
                                            PlatformType.WEIXIN_CIRCLE,
                                            shareImageMedia,
                                            shareListener
                                        )
                                }
                            }
                            R.id.wechat -> {
                                SocialApi.get(Utils.getApp())
                                    .doShare(
                                        activity,
                                        PlatformType.WEIXIN,
                                        shareImageMedia,
                                        shareListener
                                    )
                            }
                        }
                    }
                    override fun onStart() {
                        // 压缩开始前调用，可以在方法内启动 loading UI
                    }
                    // A failed compression shares nothing and says so.
                    override fun onError(e: Throwable) {
                        // 当压缩过程出现问题时调用
                        ToastUtils.showShort(R.string.share_error)
                    }
                })

        }
        // Runs as soon as compression is launched, before onSuccess; the callbacks still use the
        // captured activity and media.
        this.dismiss()
    }


}
