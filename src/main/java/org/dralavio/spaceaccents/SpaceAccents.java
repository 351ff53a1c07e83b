/*
 * Wires the accent system into the server at start-up: it prepares the config folder, loads accent
 * definitions and saved player choices, then registers the command tree, a chat decorator and a
 * save on server stop. The UUID-to-accent map is the shared state. Commands change it through the
 * setters, and each change is written straight to players.yml. The decorator reads it on every
 * chat message. Accent lookups go through AccentManager, so an accent disabled or removed by a
 * reload stops applying without touching the stored choice.
 */
package org.dralavio.spaceaccents;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.message.v1.ServerMessageDecoratorEvent;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;

import org.dralavio.spaceaccents.accent.AccentManager;
import org.dralavio.spaceaccents.command.AccentCommand;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SpaceAccents implements ModInitializer {
	public static final String MOD_ID = "spaceaccents";

	private static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	/**
	 * Read by the chat decorator and written by commands and the stop hook; a ConcurrentHashMap
	 * lets these run without external locking.
	 */
	private final Map<UUID, String> playerAccent = new ConcurrentHashMap<>();

	private AccentManager accentManager;
	private Path playersFile;

	@Override
	public void onInitialize() {
		Path configDir = FabricLoader.getInstance().getConfigDir().resolve(MOD_ID);
		this.accentManager = new AccentManager(configDir);
		// Defaults must exist before loadPlayers, which only reads; a failure to create the folder
		// or files throws and aborts initialisation.
		this.accentManager.loadOrCreateDefaults();
		this.playersFile = configDir.resolve("players.yml");
		// Ids come back lower-cased and trimmed, matching the keys AccentManager uses for its own
		// lookups.
		this.playerAccent.putAll(accentManager.loadPlayers(playersFile));

		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
				AccentCommand.register(dispatcher, this)
		);

		// Rewrites chat content of players who have an enabled accent, keeping the original style
		ServerMessageDecoratorEvent.EVENT.register(
				ServerMessageDecoratorEvent.CONTENT_PHASE,
				(sender, message) -> {
					// Messages without a sending player pass through untouched.
					if (sender == null) {
						return message;
					}

					// The stored id is resolved again on each message, so an accent that no longer
					// exists or is switched off yields an empty Optional and the message is
					// returned unchanged.
					String accentId = this.playerAccent.get(sender.method_5667());
					if (accentId == null) {
						return message;
					}

					// apply works on the flattened string from getString, so the result is one new
					// component carrying the outer style of the original.
					return this.accentManager.getAccent(accentId)
							.<class_2561>map(accent -> class_2561.method_43470(accent.apply(message.getString()))
									.method_10862(message.method_10866()))
							.orElse(message);
				}
		);

		// Saving on stop writes the map once more, which also covers any earlier save that failed
		// and was only logged.
		ServerLifecycleEvents.SERVER_STOPPING.register(server -> this.savePlayers());

		LOGGER.info("SpaceAccents enabled");
	}

	public AccentManager getAccentManager() {
		return this.accentManager;
	}

	public String getPlayerAccent(UUID uuid) {
		return this.playerAccent.get(uuid);
	}

	/**
	 * Each set or clear rewrites the whole players.yml, so the file follows every change rather
	 * than only the state at shutdown.
	 */
	public void setPlayerAccent(UUID uuid, String accentId) {
		this.playerAccent.put(uuid, accentId);
		this.savePlayers();
	}

	public void clearPlayerAccent(UUID uuid) {
		this.playerAccent.remove(uuid);
		this.savePlayers();
	}

	public void reloadAccents() {
		this.accentManager.reload();
	}

	/**
	 * Write errors are logged and swallowed, leaving the in-memory map as the only up-to-date copy
	 * until the next successful save.
	 */
	public void savePlayers() {
		try {
			this.accentManager.savePlayers(this.playersFile, this.playerAccent);
		} catch (IOException e) {
			LOGGER.error("Failed to save players.yml", e);
		}
	}
}
