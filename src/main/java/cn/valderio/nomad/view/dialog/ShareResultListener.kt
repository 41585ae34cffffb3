/*
 * Turns each share outcome into a short toast for success, error or cancel; errors are also
 * logged.
 */
package cn.valderio.nomad.view.dialog

import cn.valderio.nomad.R

import me.lanmezo.libs.util.LogUtils
import me.lanmezo.libs.util.ToastUtils
import me.lanmezo.social.PlatformType
import me.lanmezo.social.listener.ShareListener

internal class ShareResultListener : ShareListener {
    override fun onComplete(platform_type: PlatformType) {
        ToastUtils.showShort(R.string.share_success)
    }

    override fun onError(platform_type: PlatformType,err_msg:String){
        // The platform type and the message are joined with no separator.
        LogUtils.d(platform_type.toString() + err_msg)
        ToastUtils.showShort(R.string.share_error)
    }

    override fun onCancel(platform_type: PlatformType) {
        ToastUtils.showShort(R.string.share_canel)
    }

}
