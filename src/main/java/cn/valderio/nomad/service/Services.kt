/*
 * Lazily builds one ApiService through HttpUtils on the first api access and hands out that cached
 * instance afterwards.
 */
package cn.valderio.nomad.service

import cn.valderio.nomad.http.HttpUtils

object Services {

    private var mApiService: ApiService? = null

    val api: ApiService
        get() {
            if (mApiService == null) {
                mApiService = HttpUtils
                        .createService(ApiService.BASE_URL, ApiService::class.java)
            }
            return mApiService as ApiService
        }
}
