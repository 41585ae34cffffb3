/*
 * Collects a feedback text and one image and uploads them as a multipart request. Tapping
 * add_picture opens a single-image gallery picker, and onActivityResult stores the picked image's
 * path and shows it on that same button. The submit handler requires both the text and a stored
 * path before submitFeedback runs. submitFeedback sends the text and the image file through
 * Services.api.feedback, then shows a toast and closes the screen on success, or shows an error
 * toast on failure.
 */
package cn.valderio.nomad.view

import android.content.Intent
import android.os.Bundle

import cn.valderio.nomad.R
import cn.valderio.nomad.bean.BaseBean
import cn.valderio.nomad.glide.GlideApp
import cn.valderio.nomad.http.BaseObserver
import cn.valderio.nomad.service.Services
import cn.valderio.nomad.view.base.ActionBarFragment

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType

import java.io.File

import kotlinx.android.synthetic.main.fragment_feedback.*

import me.lanmezo.http.HttpException
import me.lanmezo.libs.util.ObjectUtils
import me.lanmezo.libs.util.ToastUtils

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * 意见反馈
 */
class FeedbackFragment : ActionBarFragment() {

    /**
     * Local path of the picked image; it stays null until a pick returns, and while it is empty
     * submission is refused.
     */
    var path: String? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_feedback
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        toolbar.setTitle(R.string.submit_feedback)
        add_picture.setOnClickListener {
            // Single-choice picker with camera capture allowed, no compression and no GIFs; the
            // result returns through onActivityResult under CHOOSE_REQUEST.
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isCamera(true)
                .imageFormat(".png")
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .setOutputCameraPath("/nomad")
                .compress(false)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .synOrAsy(true)
                .forResult(PictureConfig.CHOOSE_REQUEST)
        }
        submit.setOnClickListener {
            // The text is checked first, so when both inputs are missing only the content prompt
            // is shown.
            if (ObjectUtils.isEmpty(content.text)) {
                ToastUtils.showShort(R.string.please_enter_feedback_content)
            } else if (ObjectUtils.isEmpty(path)) {
                ToastUtils.showShort(R.string.please_enter_feedback_picture)
            } else {
                submitFeedback()
            }
        }
    }

    private fun submitFeedback() {
        // path is non-empty here because the submit handler checks it before calling this method.
        val file = File(path)
        val requestBody = RequestBody.create(MediaType.parse("image/jpg"), file)
        // The image is sent in the form field "file" under the file's own name.
        val imageBody = MultipartBody.Part.createFormData("file", file.name, requestBody)
        addObserver(Services.api
            .feedback(content.text.toString(), imageBody),
            object : BaseObserver<BaseBean>(activity!!) {
                override fun onError(exception: HttpException?) {
                    ToastUtils.showShort(R.string.submit_feedback_error)
                }

                override fun onSuccess(bean: BaseBean?) {
                    ToastUtils.showShort(R.string.submit_feedback_success)
                    // The screen closes only on success, so after a failure the text and image
                    // stay in place for another try.
                    activity!!.onBackPressed()
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            val result = PictureSelector.obtainMultipleResult(data)
            // With an empty result list, the previous path and preview are left unchanged.
            if (result.size > 0) {
                path = result[0].path
                // The add button itself becomes the preview of the chosen image.
                GlideApp.with(this).load(path).centerCrop().into(add_picture)
            }
        }
    }
}
