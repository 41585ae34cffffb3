/*
 * Base RxJava observer for API calls that return a BaseBean envelope. It can show a cancellable
 * progress dialog and checks connectivity when the subscription starts. Code 0 is unwrapped into
 * the subclass's type argument, and session-expiry codes are handled separately. Every other
 * outcome becomes an HttpException passed to the HttpListener error callback, and cancelling the
 * dialog disposes the subscription.
 */
package cn.valderio.nomad.http

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface

import cn.valderio.nomad.Constants
import cn.valderio.nomad.bean.BaseBean

import io.reactivex.observers.DisposableObserver

import java.lang.reflect.ParameterizedType
import java.net.SocketTimeoutException

import me.lanmezo.http.HttpException
import me.lanmezo.http.HttpListener
import me.lanmezo.libs.util.GsonUtils
import me.lanmezo.libs.util.NetworkUtils
import me.lanmezo.libs.util.ToastUtils

abstract class BaseObserver<T> : DisposableObserver<BaseBean>, HttpListener<T>, DialogInterface.OnCancelListener {

    var progressDialog: ProgressDialog? = null

    constructor()

    /**
     * Only this constructor creates a dialog; with the no-argument one, progressDialog stays null
     * and every dialog call is skipped.
     */
    constructor(context: Context) {
        progressDialog = ProgressDialog(context)
        progressDialog?.setMessage("请稍后")
        progressDialog?.setCancelable(true)
        progressDialog?.setOnCancelListener(this)
    }

    override fun onStart() {
        progressDialog?.show()
        // When offline, the request is disposed and error code 1000 is reported through the
        // Throwable overload, which also dismisses the dialog just shown.
        if (!NetworkUtils.isConnected()) {
            dispose()
            onError(HttpException(1000, "网络未连接") as Throwable)
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        if (!isDisposed)
            dispose()
    }

    override fun onNext(baseBean: BaseBean) {
        try {
            val respString = GsonUtils.object2Json(baseBean.data)
            when (baseBean.code) {
                0 -> {
                    // The target type is read from the direct superclass's first type argument, so
                    // a subclass must extend BaseObserver with a concrete type. For example,
                    // object : BaseObserver<User>() parses data as User.
                    onSuccess(GsonUtils.json2Bean(respString, (this.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]) as T)
                }
                // Session expiry shows a toast and clears the stored user; no success or error
                // callback is made.
                10306, 10307 -> {
                    ToastUtils.showShort("会话过期，请重新登录")
                    Constants.clearUser()
                }
                else -> {
                    // Strip the {"msg":"..."} wrapper to get the plain error message
                    onError(HttpException(baseBean.code, respString.replace("""\{"msg":"""".toRegex(), "").replace("""\"}""".toRegex(), "")))
                }
            }
            // Reached after any handled code; an exception above skips it, but onError dismisses
            // the dialog too.
            progressDialog?.dismiss()
        } catch (e: Exception) {
            onError(e)
        }
    }

    override fun onError(e: Throwable) {
        progressDialog?.dismiss()
        if (e is HttpException) {
            // The smart cast selects the HttpException overload rather than this method, so the
            // call does not recurse.
            onError(e)
        } else if (e is SocketTimeoutException) {
            onError(HttpException(-1, "请求超时"))
        } else {
            onError(HttpException(-1, e.message))
        }
    }

    override fun onComplete() {
    }
}
