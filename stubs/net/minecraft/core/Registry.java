// Stand-in for Minecraft: ids to values, in order.
package net.minecraft.core;

import java.util.*;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;

public class Registry<T> {
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new HashMap<>();

    public <V extends T> V register(String id, V value) {
        // A repeated id silently replaces the old value; Minecraft's registry throws.
        byId.put(Identifier.parse(id), value);
        byValue.put(value, Identifier.parse(id));
        return value;
    }

    public Identifier getKey(T value) {
        return byValue.get(value);
    }

    public T getValue(Identifier id) {
        return byId.get(id);
    }

    public Stream<T> stream() {
        return byId.values().stream();
    }
}
