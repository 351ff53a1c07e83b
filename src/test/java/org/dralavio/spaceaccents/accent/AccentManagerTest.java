/*
 * Checks AccentManager on files in a temp folder: accents read from accents.yml with switches in
 * config.yml, a failed reload, and the players.yml round trip.
 */
package org.dralavio.spaceaccents.accent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AccentManagerTest {
    @TempDir
    Path dir;

    @Test
    void readsAccentsWithDefaultTypesAndConfigSwitches() throws IOException {
        Files.writeString(dir.resolve("accents.yml"), """
                accents:
                  Moth:
                    replacements:
                      - {from: "ж", to: "жж"}
                      - {from: "жук", to: "букашка"}
                      - {type: char, from: " ", to: "_"}
                  robot:
                    replacements: [{type: char, from: "а", to: "о"}]
                  dwarf: {}
                """);
        Files.writeString(dir.resolve("config.yml"), "accents:\n  robot: false\n");
        AccentManager manager = new AccentManager(dir);
        manager.reload();

        // Ids come out lower-cased and in file order, with robot left out because config.yml
        // switches it off.
        assertEquals(List.of("moth", "dwarf"), List.copyOf(manager.listAccentIds()));
        assertTrue(manager.getAccent("robot").isEmpty());
        // Trace: Жук becomes Букашка with its capital kept, each ж of жужжит is doubled, and the
        // space stays a space; MOTH still finds moth.
        assertEquals("Букашка жжужжжжит", manager.getAccent("MOTH").orElseThrow().apply("Жук жужжит"));

        Files.writeString(dir.resolve("accents.yml"), "accents: [");
        // Broken YAML must throw, while the accents from the last good reload stay available.
        assertThrows(IllegalStateException.class, manager::reload);
        assertTrue(manager.getAccent("moth").isPresent());
    }

    @Test
    void savesPlayersAndSkipsKeysThatAreNoUuid() throws IOException {
        UUID id = UUID.randomUUID();
        Path file = dir.resolve("players.yml");
        AccentManager manager = new AccentManager(dir);
        manager.savePlayers(file, Map.of(id, "lizard"));
        assertEquals(Map.of(id, "lizard"), manager.loadPlayers(file));

        // A key that is not a UUID must be skipped without failing the load.
        Files.writeString(file, id + ": robot\nnot-a-uuid: lizard\n");
        assertEquals(Map.of(id, "robot"), manager.loadPlayers(file));
    }
}
