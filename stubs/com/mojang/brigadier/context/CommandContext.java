package com.mojang.brigadier.context;

import java.util.Map;

/** Stand-in for Brigadier's CommandContext: the source of a command and its argument values. */
public class CommandContext<S> {
    private final S source;
    private final Map<String, String> arguments;

    public CommandContext(S source, Map<String, String> arguments) {
        this.source = source;
        this.arguments = arguments;
    }

    public S getSource() {
        return source;
    }

    public String getArgument(String name) {
        // An unknown name gives null here, unlike Brigadier, which throws
        // IllegalArgumentException.
        return arguments.get(name);
    }
}
