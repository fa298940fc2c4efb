/*
 * register builds one dynamic proxy per interface and get returns it, while screens call attach
 * and detach as they come and go. The proxy map and the view list are concurrent collections, so
 * proxies can be fetched and called from any thread while views change.
 */
package app.view.factory;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registry of the view interfaces. get() hands out a proxy that forwards each call to the views attached now, so a
 * caller never holds a screen that is gone; with none attached the call does nothing.
 */
public enum ViewFactory {
    INSTANCE;

    private final Map<Class<?>, Object> proxies = new ConcurrentHashMap<>();
    private final List<Object> views = new CopyOnWriteArrayList<>();

    public void register(final Class<?> type) {
        // computeIfAbsent makes the proxy only once per interface; later calls reuse it, so every
        // caller shares the same proxy.
        proxies.computeIfAbsent(type, t -> Proxy.newProxyInstance(t.getClassLoader(), new Class<?>[]{t}, (proxy, method, args) -> {
            // Object methods such as toString run on this enum constant rather than on any view.
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            // The loop walks a snapshot of the list, so attaching or detaching during a call does
            // not disturb it; every attached instance of t gets the call, in attach order.
            for (Object view : views) {
                if (t.isInstance(view)) {
                    method.invoke(view, args);
                }
            }
            // The proxy always returns null, so interface methods called this way should return
            // void; a primitive return type cannot take the null.
            return null;
        }));
    }

    public <T> T get(Class<T> type) {
        register(type);
        return type.cast(proxies.get(type));
    }

    public void attach(Object view) {
        // The contains check keeps a view from being listed twice, so it receives each call once.
        if (!views.contains(view)) {
            views.add(view);
        }
    }

    public void detach(Object view) {
        // Removing a view that was never attached does nothing.
        views.remove(view);
    }
}
