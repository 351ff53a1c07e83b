package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

/** Stand-in for Brigadier's StringArgumentType: a one-word argument. */
public final class StringArgumentType {
    public static StringArgumentType word() {
        return new StringArgumentType();
    }

    /**
     * Gives null for an unknown name; Brigadier throws instead.
     */
    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name);
    }
}
