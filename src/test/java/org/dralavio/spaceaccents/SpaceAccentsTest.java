/*
 * Runs the whole mod on scripted console lines passed to MinecraftServer.run, then checks the
 * lines it printed. Each test points fabric.gameDir at its own temp folder, where the config files
 * land. A test may run the server twice on that folder to see what a restart keeps. A BeforeLine
 * hook sees each line as it is read and before the server handles it, so a test can change files
 * on disk at a chosen command.
 */
package org.dralavio.spaceaccents;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.message.v1.ServerMessageDecoratorEvent;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Each job as typed on the stand-in server's console, which starts SpaceAccents as Fabric does
class SpaceAccentsTest {
    /**
     * Gets each line just read; at end of input it gets the text "null", because String.valueOf
     * turns the null line into that.
     */
    interface BeforeLine {
        void read(String line) throws IOException;
    }

    @TempDir
    Path gameDir;

    private List<String> run(String... lines) throws Exception {
        return run(line -> { }, lines);
    }

    private List<String> run(BeforeLine beforeLine, String... lines) throws Exception {
        // Set before the server starts, so the config folder resolves under this test's temp
        // folder.
        System.setProperty("fabric.gameDir", gameDir.toString());
        BufferedReader console = new BufferedReader(new StringReader(String.join("\n", lines))) {
            @Override
            public String readLine() throws IOException {
                String line = super.readLine();
                // The hook runs before the line is returned, so any change it makes is already in
                // place when the server acts on that line.
                beforeLine.read(String.valueOf(line));
                return line;
            }
        };
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Captures System.out, where players, command sources and the server print; finally
        // restores it even when run throws.
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            MinecraftServer.run(console);
        } finally {
            System.setOut(out);
        }
        return buffer.toString(StandardCharsets.UTF_8).lines().toList();
    }

    private static void assertShown(List<String> out, String... lines) {
        for (String line : lines) {
            // Each expected line must appear whole, anywhere in the output; the line also serves
            // as the failure message.
            assertTrue(out.contains(line), line);
        }
    }

    private Path config(String name) {
        return gameDir.resolve("config/spaceaccents").resolve(name);
    }

    @Test
    void startWritesDefaultsAndStatusIsForPlayersOnly() throws Exception {
        // Alex joins at level 0. The last line has no name, so it runs as the console source
        // Server, which the command rejects.
        List<String> out = run("join Alex", "Alex /accent", "/accent");

        assertTrue(Files.exists(config("accents.yml")) && Files.exists(config("config.yml")));
        assertShown(out, "[Alex] Доступные акценты: lizard, robot",
                "[Alex] Текущий: off", "[Server] error: Только игрок.");
    }

    @Test
    void playerSetsAndClearsOwnAccent() throws Exception {
        // "Robot" as typed is reported as robot, and elf names no accent.
        List<String> out = run("join Alex", "Alex /accent Robot", "Alex /accent", "Alex /accent off", "Alex /accent elf");

        assertShown(out, "[Alex] Выбран акцент: robot", "[Alex] Текущий: robot",
                "[Alex] Акцент отключён.", "[Alex] error: Акцент не найден или выключен: elf");
    }

    @Test
    void operatorManagesOnlinePlayers() throws Exception {
        // Op joins at level 2 and Alex at 0, so Alex's manage must not reach Op. Lower-case alex
        // still finds Alex, and Ghost is not online.
        List<String> out = run("join Op 2", "join Alex", "Alex /accent manage Op robot",
                "Op /accent manage alex lizard", "Op /accent manage Ghost lizard");

        assertFalse(out.contains("[Op] Тебе установили акцент: robot"));
        assertShown(out, "[Op] Игроку Alex установлен акцент: lizard",
                "[Alex] Тебе установили акцент: lizard", "[Op] error: Игрок не найден или не в сети.");
    }

    @Test
    void reloadReadsConfigAgain() throws Exception {
        // This empty run creates config/spaceaccents with its defaults; without that folder the
        // hook's writeString would fail.
        run();
        List<String> out = run(line -> {
            // Overwrites config.yml as the reload line is read, so the command sees robot switched
            // off.
            if (line.endsWith("reload")) {
                Files.writeString(config("config.yml"), "accents:\n  robot: false\n");
            }
        }, "join Op 2", "Op /accent reload", "Op /accent");

        assertShown(out, "[Op] Акценты перезагружены.", "[Op] Доступные акценты: lizard");
    }

    @Test
    void chatIsRewrittenOnlyWithAnAccentAndKeepsItsStyle() throws Exception {
        List<String> out = run("join Alex", "join Bob", "Alex /accent lizard", "Alex Привет, сосед", "Bob Привет, сосед");

        // Trace with lizard: Привет becomes Ссалют and сосед becomes ссоссед. Bob has no accent,
        // so his line is unchanged.
        assertShown(out, "<Alex> Ссалют, ссоссед", "<Bob> Привет, сосед");
        class_2583 red = class_2583.field_24360.method_36139(0xFF5555);
        // Calls the first decorator directly after the run has ended; listeners stay registered
        // until the next run clears them.
        class_2561 said = ServerMessageDecoratorEvent.EVENT.listeners().get(0)
                .decorate(new class_3222(null, "Alex", 0), class_2561.method_43470("шаг").method_10862(red));
        assertEquals("шшаг", said.getString());
        assertSame(red, said.method_10866());
    }

    @Test
    void completesAccentsAndPlayerNames() throws Exception {
        List<String> out = run("join Alex", "join Op 2", "tab Alex /accent ", "tab Op /accent manage a", "tab Op /accent manage Alex r");

        assertShown(out, "[Alex] completions: lizard, robot, off", "[Op] completions: Alex", "[Op] completions: robot");
    }

    @Test
    void choicesAreSavedAtStopAndKeptByTheNextStart() throws Exception {
        run(line -> {
            // players.yml is deleted as stop is read, so the second run can find robot only if
            // stopping saves it again.
            if (line.equals("stop")) {
                Files.delete(config("players.yml"));
            }
        }, "join Alex", "Alex /accent robot", "stop");

        assertTrue(run("join Alex", "Alex /accent").contains("[Alex] Текущий: robot"));
    }
}
