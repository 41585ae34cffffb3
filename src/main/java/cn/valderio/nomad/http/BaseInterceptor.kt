/*
 * Rewrites every outgoing request to carry fixed client headers plus the current user id, token
 * and app version. It also copies the body's content type and length into headers.
 */
package cn.valderio.nomad.http

import cn.valderio.nomad.Constants

import me.lanmezo.http.HttpInterceptor
import me.lanmezo.libs.util.AppUtils

import okhttp3.Interceptor
import okhttp3.Request

class BaseInterceptor : HttpInterceptor("HTTP") {
    override fun rebuildRequest(chain: Interceptor.Chain): Request {
        val request = chain.request()
        // OkHttp's header() replaces any existing value of the same name rather than adding a
        // second one.
        return chain.request().newBuilder()
                .header("accept_encoding", "gzip")
                .header("lang", "zh")
                .header("os", "android")
                .header("tdappversion", "1")
                .header("utype", "1")
                .header("uid", "${Constants.id}")
                .header("Client-Version", AppUtils.getAppVersionName())
                .header("token", Constants.token)
                .header("Content-Type", "${request.body()!!.contentType()}")
                .header("Content-Length", "${request.body()!!.contentLength()}")
                .build()
    }
}
