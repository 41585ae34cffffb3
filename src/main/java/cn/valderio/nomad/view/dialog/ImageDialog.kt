package cn.valderio.nomad.view.dialog

import android.content.Context
import android.os.Bundle
import android.widget.ImageView

import cn.valderio.nomad.Constants
import cn.valderio.nomad.R
import cn.valderio.nomad.glide.GlideApp

import com.github.chrisbanes.photoview.PhotoView

import me.lanmezo.libs.base.XDialog
import me.lanmezo.libs.util.FileUtils
import me.lanmezo.libs.util.ToastUtils

/**
 * Full screen zoomable preview of the image at path, with a download button.
 */
class ImageDialog(context: Context, val path: String) : XDialog(context) {

    override fun getLayoutId(): Int {
        return R.layout.dialog_image
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        setFullScreen()
        // The view's own attacher, not a second one competing for its touches and matrix; it
        // recomputes its matrix itself when the loaded drawable arrives.
        val attacher = findViewById<PhotoView>(R.id.photoView).attacher
        GlideApp
            .with(context)
            .load(path)
            .into(findViewById<PhotoView>(R.id.photoView))
        attacher.update()
        findViewById<ImageView>(R.id.download).setOnClickListener {
            // The file name comes from the current time in milliseconds, for example
            // "/1700000000000.jpg".
            val fileName = "/" + System.currentTimeMillis().toString() + ".jpg"
            // The toast shows the saved name under the nomad folder, only when the copy was made.
            if (FileUtils.copyFile(
                path,
                Constants.IMAGE_DOWNLOAD_PATH.absolutePath + fileName,
                ImageOverwriteListener
            ))
                ToastUtils.showShort(context.getString(R.string.image_saved) + "\nnomad" + fileName)
            this.dismiss()
        }
    }

}
