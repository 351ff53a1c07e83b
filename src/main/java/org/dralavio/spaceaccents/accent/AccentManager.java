/*
 * Loads accent definitions from accents.yml and per-accent on/off switches from config.yml, and
 * reads and writes the players.yml map of player UUIDs to accent ids. loadOrCreateDefaults copies
 * bundled files into place when absent and then calls reload, which rebuilds both in-memory maps;
 * the query methods only read those maps. Ids are normalised to lower case and trimmed, so
 * lookups, stored player choices and config keys agree regardless of case.
 */
package org.dralavio.spaceaccents.accent;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.yaml.snakeyaml.Yaml;

public final class AccentManager {
    private final Path configDir;
    private final Path accentsFile;
    private final Path configFile;

    /**
     * Both maps keep YAML file order, which is the order listAccentIds and listAccents report;
     * after each reload enabled has one entry per key of accents.
     */
    private final Map<String, Accent> accents = new LinkedHashMap<>();
    private final Map<String, Boolean> enabled = new LinkedHashMap<>();

    public AccentManager(Path configDir) {
        this.configDir = configDir;
        this.accentsFile = configDir.resolve("accents.yml");
        this.configFile = configDir.resolve("config.yml");
    }

    public void loadOrCreateDefaults() {
        try {
            Files.createDirectories(this.configDir);
            copyIfMissing("accents.yml", this.accentsFile);
            // If a bundled resource is absent nothing is copied, and reload then treats the
            // missing file as empty, giving no accents.
            copyIfMissing("config.yml", this.configFile);
        } catch (IOException e) {
            throw new IllegalStateException("Не удалось подготовить конфиги SpaceAccents", e);
        }

        reload();
    }

    public void reload() {
        // Both files are read before anything is cleared, so a parse error throws with the
        // previously loaded accents still in place.
        Map<String, Object> accentsRoot = loadYamlMap(this.accentsFile);
        Map<String, Object> configRoot = loadYamlMap(this.configFile);
        this.accents.clear();
        this.enabled.clear();

        Map<String, Object> accentsSection = asMap(accentsRoot.get("accents"));
        for (Map.Entry<String, Object> entry : accentsSection.entrySet()) {
            // Keys that normalise to the same id, such as "Pirate" and "pirate", collide, and the
            // later entry replaces the earlier one.
            String id = normalizeId(entry.getKey());
            Map<String, Object> ac = asMap(entry.getValue());
            // Display falls back to the normalised id when the key is missing.
            String display = string(ac.getOrDefault("display", id));
            List<Replacement> reps = parseReplacements(ac.get("replacements"));
            this.accents.put(id, new Accent(id, display, reps));
        }

        Map<String, Object> enabledSection = asMap(configRoot.get("accents"));
        for (String id : this.accents.keySet()) {
            Object raw = enabledSection.get(id);
            // A missing switch means enabled; a present one is true only for a Boolean true or
            // text equal to "true" ignoring case, so "yes" or "1" switch the accent off.
            this.enabled.put(id, raw == null || toBoolean(raw));
        }
    }

    public Optional<Accent> getAccent(String id) {
        if (id == null) {
            return Optional.empty();
        }

        String key = normalizeId(id);
        Accent accent = this.accents.get(key);
        if (accent == null) {
            return Optional.empty();
        }
        if (!this.enabled.getOrDefault(key, true)) {
            return Optional.empty();
        }
        return Optional.of(accent);
    }

    public boolean isEnabled(String id) {
        if (id == null) {
            return false;
        }
        // Null or unknown ids count as disabled.
        return this.enabled.getOrDefault(normalizeId(id), false);
    }

    public Set<String> listAccentIds() {
        return this.accents.keySet().stream()
                .filter(this::isEnabled)
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    public List<Accent> listAccents() {
        return this.accents.values().stream()
                .filter(a -> this.isEnabled(a.getId()))
                .toList();
    }

    public Map<UUID, String> loadPlayers(Path file) {
        if (!Files.exists(file)) {
            return new LinkedHashMap<>();
        }

        Map<UUID, String> result = new LinkedHashMap<>();
        Map<String, Object> root = loadYamlMap(file);
        // Keys that are not valid UUIDs throw IllegalArgumentException and are skipped, as are
        // entries with a blank value; a malformed file still throws from loadYamlMap.
        for (Map.Entry<String, Object> entry : root.entrySet()) {
            try {
                UUID uuid = UUID.fromString(entry.getKey());
                String accentId = string(entry.getValue());
                if (!accentId.isBlank()) {
                    result.put(uuid, normalizeId(accentId));
                }
            } catch (IllegalArgumentException ignored) {
            }
        }

        return result;
    }

    public void savePlayers(Path file, Map<UUID, String> playerAccent) throws IOException {
        Files.createDirectories(file.getParent());

        Map<String, Object> root = new LinkedHashMap<>();
        // Entries are written in UUID.compareTo order, so the file does not depend on map
        // iteration order; the writer truncates and replaces any previous file.
        playerAccent.entrySet().stream()
                .sorted(Map.Entry.comparingByKey())
                .forEach(entry -> root.put(entry.getKey().toString(), entry.getValue()));

        Yaml yaml = new Yaml();
        try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
            yaml.dump(root, writer);
        }
    }

    private void copyIfMissing(String resourceName, Path target) throws IOException {
        if (Files.exists(target)) {
            return;
        }

        // Resources are looked up by name from the classpath root.
        try (InputStream in = AccentManager.class.getResourceAsStream("/" + resourceName)) {
            if (in == null) {
                return;
            }
            Files.copy(in, target);
        }
    }

    private Map<String, Object> loadYamlMap(Path file) {
        if (!Files.exists(file)) {
            return new LinkedHashMap<>();
        }

        Yaml yaml = new Yaml();
        try (InputStream in = Files.newInputStream(file)) {
            // An empty document or a top-level list loads as something other than a Map and yields
            // an empty map; any read or parse failure becomes an IllegalStateException naming the
            // file.
            Object loaded = yaml.load(in);
            if (loaded instanceof Map<?, ?> map) {
                return castMap(map);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Не удалось прочитать " + file, e);
        }

        return new LinkedHashMap<>();
    }

    /**
     * Keys go through String.valueOf, so a YAML key 5 becomes "5" and a null key becomes "null";
     * values keep their loaded types.
     */
    private Map<String, Object> castMap(Map<?, ?> map) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            out.put(String.valueOf(entry.getKey()), entry.getValue());
        }
        return out;
    }

    private Map<String, Object> asMap(Object value) {
        if (value instanceof Map<?, ?> map) {
            return castMap(map);
        }
        return new LinkedHashMap<>();
    }

    private List<Replacement> parseReplacements(Object raw) {
        if (raw instanceof List<?> list) {
            List<Replacement> out = new ArrayList<>();
            for (Object item : list) {
                Map<String, Object> rep = asMap(item);
                // A missing type, from or to becomes an empty string, so an absent to gives a
                // replacement with empty target text.
                String type = string(rep.get("type")).toLowerCase(Locale.ROOT);
                String from = string(rep.get("from"));
                String to = string(rep.get("to"));

                // Rules with a blank from are dropped silently.
                if (from.isBlank()) {
                    continue;
                }

                Replacement replacement;
                switch (type) {
                    case "word" -> replacement = Replacement.word(from, to);
                    case "char", "letter" -> replacement = Replacement.ch(from, to);
                    case "regex" -> replacement = Replacement.regex(from, to);
                    default -> {
                        // With no recognised type, a from of one code point becomes a character
                        // rule and anything longer a word rule: "ё" or a single emoji maps to ch,
                        // "hello" to word. Counting code points rather than chars keeps a
                        // surrogate pair as one character.
                        if (from.codePointCount(0, from.length()) == 1) {
                            replacement = Replacement.ch(from, to);
                        } else {
                            replacement = Replacement.word(from, to);
                        }
                    }
                }

                out.add(replacement);
            }
            return out;
        }

        return Collections.emptyList();
    }

    private static String normalizeId(String id) {
        // Lower-casing uses Locale.ROOT so ids do not change with the server locale.
        return id == null ? "" : id.toLowerCase(Locale.ROOT).trim();
    }

    private static String string(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    private static boolean toBoolean(Object value) {
        if (value instanceof Boolean b) {
            return b;
        }
        return Boolean.parseBoolean(String.valueOf(value));
    }
}
