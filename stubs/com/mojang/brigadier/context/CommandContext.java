// Stand-in for Brigadier: a command's source and arguments.
package com.mojang.brigadier.context;

import java.util.Map;

public record CommandContext<S>(S getSource, Map<String, Object> args) {
    public <V> V getArgument(String name, Class<V> clazz) {
        if (!args.containsKey(name)) {
            throw new IllegalArgumentException("No such argument '" + name + "'");
        }
        return clazz.cast(args.get(name));
    }
}
