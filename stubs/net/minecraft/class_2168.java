package net.minecraft;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft's ServerCommandSource (class_2168): feedback and errors are printed with the receiver's name. */
public class class_2168 {
    private final String name;
    private final int permissionLevel;
    private final class_1297 entity;
    private final MinecraftServer server;

    public class_2168(String name, int permissionLevel, class_1297 entity, MinecraftServer server) {
        this.name = name;
        this.permissionLevel = permissionLevel;
        this.entity = entity;
        this.server = server;
    }

    // hasPermissionLevel
    public boolean method_9259(int level) {
        return permissionLevel >= level;
    }

    // getEntity: null for the console
    public class_1297 method_9228() {
        return entity;
    }

    // getServer
    public MinecraftServer method_9211() {
        return server;
    }

    // sendFeedback
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        // broadcastToOps is ignored here; Minecraft's sendFeedback can also relay the message to
        // operators.
        System.out.println("[" + name + "] " + feedback.get().getString());
    }

    // sendError
    public void method_9213(class_2561 message) {
        System.out.println("[" + name + "] error: " + message.getString());
    }
}
