package net.minecraft;

import com.mojang.brigadier.ArgumentBuilder;
import com.mojang.brigadier.arguments.StringArgumentType;

/** Stand-in for Minecraft's CommandManager (class_2170): makes command nodes. */
public final class class_2170 {
    // literal
    public static ArgumentBuilder<class_2168> method_9247(String name) {
        return new ArgumentBuilder<>(name, false);
    }

    // argument
    public static ArgumentBuilder<class_2168> method_9244(String name, StringArgumentType type) {
        // Ignores the type, so any argument takes one word.
        return new ArgumentBuilder<>(name, true);
    }
}
