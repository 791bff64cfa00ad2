// Stand-in for Fabric API: an event's listeners.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Event<T> {
    private final List<T> listeners = new CopyOnWriteArrayList<>();

    public void register(T listener) {
        listeners.add(listener);
    }

    /**
     * Callers here loop over this list, where Fabric would call invoker() instead.
     */
    public List<T> listeners() {
        return listeners;
    }
}
