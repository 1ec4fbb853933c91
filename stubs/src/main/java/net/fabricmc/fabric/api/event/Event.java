/** Stand-in for Fabric API's Event: listeners kept in order, one invoker that calls them all. */
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Listeners run in registration order only, because unlike Fabric API's Event this stub has no
 * phases for ordering them.
 */
public class Event<T> {
    private final Class<? super T> type;
    private final Function<T[], T> combiner;
    private final List<T> listeners = new ArrayList<>();
    private volatile T invoker;

    public Event(Class<? super T> type, Function<T[], T> combiner) {
        this.type = type;
        this.combiner = combiner;
        rebuild();
    }

    public synchronized void register(T listener) {
        if (listener == null) throw new NullPointerException("listener");
        listeners.add(listener);
        rebuild();
    }

    public T invoker() {
        return invoker;
    }

    public synchronized List<T> listeners() {
        return List.copyOf(listeners);
    }

    @SuppressWarnings("unchecked")
    private void rebuild() {
        T[] array = (T[]) Array.newInstance(type, listeners.size());
        invoker = combiner.apply(listeners.toArray(array));
    }
}
