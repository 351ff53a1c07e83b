package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.message.v1.ServerMessageDecoratorEvent;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3324;

import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Minecraft's dedicated server: starts the mod named in fabric.mod.json as Fabric Loader does,
 * then reads console lines: join NAME [LEVEL], NAME /COMMAND, NAME TEXT, tab NAME /PARTIAL, /COMMAND, stop.
 */
public class MinecraftServer {
    private final class_3324 playerManager = new class_3324();
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    // getPlayerManager
    public class_3324 method_3760() {
        return playerManager;
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info"); // mvn -q would hide the mod's log
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    // One server from start to stop; the events start empty, as in a new game
    public static void run(BufferedReader console) throws Exception {
        // Fabric events offer no way to clear them; emptying them here keeps listeners from an
        // earlier run in the same JVM from firing again.
        CommandRegistrationCallback.EVENT.listeners().clear();
        ServerMessageDecoratorEvent.EVENT.listeners().clear();
        ServerLifecycleEvents.SERVER_STOPPING.listeners().clear();

        Map<String, Map<String, List<String>>> mod;
        try (InputStream in = MinecraftServer.class.getResourceAsStream("/fabric.mod.json")) {
            mod = new Yaml().load(in); // JSON is read as YAML
        }
        for (String entrypoint : mod.get("entrypoints").get("main")) {
            ((ModInitializer) Class.forName(entrypoint).getConstructor().newInstance()).onInitialize();
        }

        MinecraftServer server = new MinecraftServer();
        // Fabric passes a registry access and an environment; this stub passes null for both.
        CommandRegistrationCallback.EVENT.listeners().forEach(listener -> listener.register(server.dispatcher, null, null));
        for (String line; (line = console.readLine()) != null && !line.trim().equals("stop"); ) {
            if (!line.isBlank()) {
                server.handle(line.stripLeading());
            }
        }
        ServerLifecycleEvents.SERVER_STOPPING.listeners().forEach(listener -> listener.onServerStopping(server));
    }

    private void handle(String line) {
        String[] words = line.split(" ", 3);
        if (line.startsWith("/")) {
            execute(line.substring(1), new class_2168("Server", 4, null, this));
        } else if (words[0].equals("join") && words.length > 1) {
            // Players join at permission level 0 unless a level follows the name; the real server
            // takes it from its operator list.
            int level = words.length > 2 && !words[2].isBlank() ? Integer.parseInt(words[2].trim()) : 0;
            playerManager.method_14571().add(new class_3222(this, words[1], level));
            System.out.println(words[1] + " joined the game");
        } else if (words[0].equals("tab") && words.length > 2 && words[2].startsWith("/")) {
            class_3222 player = player(words[1]);
            if (player != null) {
                List<String> completions = dispatcher.getCompletionSuggestions(words[2].substring(1), player.method_5671()).getList();
                player.method_7353(class_2561.method_43470("completions: " + String.join(", ", completions)), false);
            }
        } else if (words.length > 1) {
            class_3222 player = player(words[0]);
            String text = line.substring(words[0].length() + 1);
            if (player != null && text.startsWith("/")) {
                execute(text.substring(1), player.method_5671());
            } else if (player != null) {
                class_2561 message = class_2561.method_43470(text);
                for (ServerMessageDecoratorEvent.MessageDecorator decorator : ServerMessageDecoratorEvent.EVENT.listeners()) {
                    message = decorator.decorate(player, message);
                }
                // The decorated text is only printed here; the real server sends chat to the
                // players.
                System.out.println("<" + words[0] + "> " + message.getString());
            }
        } else {
            System.out.println("Unknown console line: " + line);
        }
    }

    private void execute(String command, class_2168 source) {
        try {
            dispatcher.execute(command, source);
        } catch (RuntimeException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        }
    }

    private class_3222 player(String name) {
        for (class_3222 player : playerManager.method_14571()) {
            if (player.method_7334().getName().equals(name)) {
                return player;
            }
        }
        System.out.println("No player online: " + name);
        return null;
    }
}
