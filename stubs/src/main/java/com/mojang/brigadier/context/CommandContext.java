// Stand-in for Brigadier's CommandContext.
package com.mojang.brigadier.context;

import java.util.Map;

/** What a running command sees: its source and the parsed arguments by name. */
public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;

    CommandContext(S source, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = arguments;
    }

    public S getSource() { return source; }

    /** The parsed value of an argument; a wrong name or type is a programming error. */
    public <V> V getArgument(String name, Class<V> clazz) {
        Object value = arguments.get(name);
        if (value == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        if (!clazz.isInstance(value))
            throw new IllegalArgumentException("Argument '" + name + "' is " + value.getClass().getSimpleName()
                    + ", not " + clazz.getSimpleName());
        return clazz.cast(value);
    }
}
