/*
 * Builds Retrofit instances on the shared XHttp OkHttp client, with Gson conversion and RxJava 2
 * call adapters, and creates service proxies from them.
 */
package cn.valderio.nomad.http

import me.lanmezo.http.XHttp

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object HttpUtils {

    fun createRetrofit(baseUrl: String): Retrofit {
        return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(XHttp.getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
    }

    /**
     * Builds a fresh Retrofit on every call.
     */
    fun <T> createService(baseUrl: String, service: Class<T>): T {
        return createRetrofit(baseUrl).create(service)
    }

}
