/*
 * Base observer for bus events: subclasses supply onNext, errors are only logged, completion
 * ignored.
 */
package cn.valderio.nomad.rxbus

import io.reactivex.observers.DisposableObserver

import me.lanmezo.libs.util.LogUtils

abstract class RxBusObserver<T : Any> : DisposableObserver<T>() {

    override fun onError(e: Throwable) {
        LogUtils.d("RxBus", e.message)
    }

    override fun onComplete() {

    }
}
