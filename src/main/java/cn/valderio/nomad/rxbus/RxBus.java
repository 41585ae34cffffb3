/*
 * Holds one process-wide serialized PublishSubject, so post may be called from any thread; each
 * subscriber gets only events of its class that are posted after it subscribes.
 */
package cn.valderio.nomad.rxbus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 事件总线：每个事件发给订阅了它类型的观察者
 */
public final class RxBus {
    private static final Subject<Object> BUS = PublishSubject.create().toSerialized();

    public static void post(Object event) {
        BUS.onNext(event);
    }

    public static <T> Observable<T> asObservable(Class<T> eventType) {
        return BUS.ofType(eventType);
    }
}
