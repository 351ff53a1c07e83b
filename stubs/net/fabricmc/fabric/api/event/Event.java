package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Fabric API's Event: keeps its listeners in the order they register, for the host to call. */
public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();

    public void register(T listener) {
        listeners.add(listener);
    }

    // Fabric orders listeners by phase; this stand-in has one phase
    public void register(String phase, T listener) {
        listeners.add(listener);
    }

    public List<T> listeners() {
        return listeners;
    }
}
