/*
 * Sets up process-wide services once when the application starts: crash reporting, a
 * social-platform app id, the shared utility helpers, the HTTP layer and the toast background
 * colour. onCreate runs super first, then Utils.init before XHttp.init and ToastUtils. XHttp
 * receives an OkHttp client from getOkHttpClient whose only interceptor is a BaseInterceptor set
 * to print at BODY level.
 */
package cn.valderio.nomad

import android.support.v4.content.ContextCompat

import cn.valderio.nomad.http.BaseInterceptor

import com.tencent.bugly.crashreport.CrashReport

import java.util.logging.Level

import me.lanmezo.http.HttpInterceptor
import me.lanmezo.http.XHttp
import me.lanmezo.libs.XApplication
import me.lanmezo.libs.util.ToastUtils
import me.lanmezo.libs.util.Utils
import me.lanmezo.social.PlatformConfig

import okhttp3.OkHttpClient

class App : XApplication() {

    override fun onCreate() {
        super.onCreate()
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID");
        Utils.init(this)
        XHttp.init(this, getOkHttpClient(), 3, 300)
        ToastUtils.setBgColor(ContextCompat.getColor(applicationContext, R.color.bg_toast))

    }

    /**
     * A new client is built on each call; the interceptor prints full bodies and takes
     * java.util.logging WARNING as its colour level.
     */
    private fun getOkHttpClient(): OkHttpClient {
        val interceptor = BaseInterceptor()
        interceptor.setPrintLevel(HttpInterceptor.Level.BODY)
        interceptor.setColorLevel(Level.WARNING)
        return OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build()
    }
}
