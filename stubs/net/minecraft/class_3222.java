package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft's ServerPlayerEntity (class_3222): what is sent to the player is printed with its name. */
public class class_3222 extends class_1297 {
    private final MinecraftServer server;
    private final GameProfile profile;
    private final int permissionLevel;

    // The UUID is derived from the name, as on an offline-mode server
    public class_3222(MinecraftServer server, String name, int permissionLevel) {
        this.server = server;
        this.profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        this.permissionLevel = permissionLevel;
    }

    // getUuid
    public UUID method_5667() {
        return profile.getId();
    }

    // getGameProfile
    public GameProfile method_7334() {
        return profile;
    }

    // sendMessage
    public void method_7353(class_2561 message, boolean overlay) {
        // overlay is ignored here. Minecraft shows such a message above the hotbar.
        System.out.println("[" + profile.getName() + "] " + message.getString());
    }

    // getCommandSource
    public class_2168 method_5671() {
        return new class_2168(profile.getName(), permissionLevel, this, server);
    }
}
