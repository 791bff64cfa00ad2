// Stand-in for Brigadier (not served here): the source, input and parsed arguments handed to a command.
package com.mojang.brigadier.context;

import java.util.Map;

public record CommandContext<S>(S source, String input, Map<String, Object> args) {
    public S getSource() { return source; }
    public String getInput() { return input; }

    public <V> V getArgument(String name, Class<V> clazz) {
        if (!args.containsKey(name)) throw new IllegalArgumentException("No such argument '" + name + "'");
        return clazz.cast(args.get(name));
    }
}
