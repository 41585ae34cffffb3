// Stand-in for me.lanmezo.libs.rxbus.RxBus (unserved library): records each registered object's @Subscribe methods.
package me.lanmezo.libs.rxbus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class RxBus {
    private static final RxBus INSTANCE = new RxBus();
    private final Map<Object, List<Method>> subscribers = new WeakHashMap<>();

    private RxBus() {
    }

    public static RxBus get() {
        return INSTANCE;
    }

    public synchronized void register(Object subscriber) {
        List<Method> methods = new ArrayList<>();
        for (Class<?> c = subscriber.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(Subscribe.class)) {
                    methods.add(m);
                }
            }
        }
        subscribers.put(subscriber, methods);
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }
}
