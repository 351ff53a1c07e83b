/*
 * Builds the /accent command tree and its handlers on top of the mod's player-accent setters and
 * AccentManager queries. Bare /accent shows status and /accent <name|off> sets the caller's own
 * accent. The reload and manage branches are gated by requires with method_9259(2), and manage
 * targets an online player by name. Each setter saves players.yml at once. Names are checked
 * through getAccent, so only existing, enabled accents can be chosen. Handlers return 0 when the
 * caller is not a player or the target is not found, and 1 otherwise.
 */
package org.dralavio.spaceaccents.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.dralavio.spaceaccents.SpaceAccents;

public final class AccentCommand {
    private AccentCommand() {
    }

    public static void register(CommandDispatcher<class_2168> dispatcher, SpaceAccents mod) {
        // The manage and own-accent branches both suggest accentChoices; player suggestions come
        // from the online list, which matches what findOnlinePlayer can resolve.
        dispatcher.register(
                class_2170.method_9247("accent")
                        .executes(ctx -> showStatus(ctx.getSource(), mod))
                        .then(class_2170.method_9247("reload")
                                .requires(source -> source.method_9259(2))
                                .executes(ctx -> {
                                    // Reload replaces only the accent definitions; stored player
                                    // choices are kept and stop applying if their accent vanished
                                    // or was switched off.
                                    mod.reloadAccents();
                                    ctx.getSource().method_9226(() -> class_2561.method_43470("Акценты перезагружены."), false);
                                    return 1;
                                }))
                        .then(class_2170.method_9247("manage")
                                .requires(source -> source.method_9259(2))
                                .then(class_2170.method_9244("player", StringArgumentType.word())
                                        .suggests((ctx, builder) -> class_2172.method_9265(
                                                ctx.getSource().method_9211().method_3760().method_14571().stream()
                                                        .map(p -> p.method_7334().getName())
                                                        .toList(),
                                                builder))
                                        .then(class_2170.method_9244("accent", StringArgumentType.word())
                                                .suggests((ctx, builder) -> class_2172.method_9265(accentChoices(mod), builder))
                                                .executes(ctx -> manageAccent(
                                                        ctx.getSource(),
                                                        StringArgumentType.getString(ctx, "player"),
                                                        StringArgumentType.getString(ctx, "accent"),
                                                        mod)))))
                        .then(class_2170.method_9244("accent", StringArgumentType.word())
                                .suggests((ctx, builder) -> class_2172.method_9265(accentChoices(mod), builder))
                                .executes(ctx -> setOwnAccent(ctx.getSource(), StringArgumentType.getString(ctx, "accent"), mod)))
        );
    }

    private static int showStatus(class_2168 source, SpaceAccents mod) {
        // Console and other non-player sources get an error, since the status concerns the
        // caller's own accent.
        if (!(source.method_9228() instanceof class_3222 player)) {
            source.method_9213(class_2561.method_43470("Только игрок."));
            return 0;
        }

        String cur = mod.getPlayerAccent(player.method_5667());
        // An absent or blank choice displays as "off".
        String shown = (cur == null || cur.isBlank()) ? "off" : cur;
        // The note is added whenever a stored id fails isEnabled, which covers ids switched off in
        // config.yml and ids no longer defined in accents.yml.
        String note = (cur == null || mod.getAccentManager().isEnabled(cur)) ? "" : " (выключен в config.yml)";
        source.method_9226(() -> class_2561.method_43470("Доступные акценты: " + String.join(", ", mod.getAccentManager().listAccentIds())), false);
        source.method_9226(() -> class_2561.method_43470("Текущий: " + shown + note), false);
        source.method_9226(() -> class_2561.method_43470("Использование: /accent <name|off>"), false);
        source.method_9226(() -> class_2561.method_43470("Админка: /accent manage <player> <accent|off>"), false);
        return 1;
    }

    private static int setOwnAccent(class_2168 source, String accentArg, SpaceAccents mod) {
        if (!(source.method_9228() instanceof class_3222 player)) {
            source.method_9213(class_2561.method_43470("Только игрок."));
            return 0;
        }

        // Lower-casing lets "OFF" or "Off" clear the accent; the id stored afterwards is the
        // lower-cased argument.
        String arg = accentArg.toLowerCase(Locale.ROOT);
        if (arg.equals("off")) {
            mod.clearPlayerAccent(player.method_5667());
            source.method_9226(() -> class_2561.method_43470("Акцент отключён."), false);
            return 1;
        }

        // getAccent checks both existence and the enabled switch, so a disabled accent is refused
        // with the same message as an unknown one.
        if (mod.getAccentManager().getAccent(arg).isPresent()) {
            mod.setPlayerAccent(player.method_5667(), arg);
            source.method_9226(() -> class_2561.method_43470("Выбран акцент: " + arg), false);
        } else {
            source.method_9213(class_2561.method_43470("Акцент не найден или выключен: " + arg));
        }

        return 1;
    }

    private static int manageAccent(class_2168 source, String playerName, String accentArg, SpaceAccents mod) {
        // Only online players can be managed; UUIDs in players.yml for offline players are out of
        // reach here.
        class_3222 target = findOnlinePlayer(source, playerName);
        if (target == null) {
            source.method_9213(class_2561.method_43470("Игрок не найден или не в сети."));
            return 0;
        }

        String arg = accentArg.toLowerCase(Locale.ROOT);
        if (arg.equals("off")) {
            mod.clearPlayerAccent(target.method_5667());
            source.method_9226(() -> class_2561.method_43470("Акцент игрока " + target.method_7334().getName() + " отключён."), false);
            // The target is told about the change as well as the issuing source.
            target.method_7353(class_2561.method_43470("Твой акцент был отключён администратором."), false);
            return 1;
        }

        if (mod.getAccentManager().getAccent(arg).isPresent()) {
            mod.setPlayerAccent(target.method_5667(), arg);
            source.method_9226(() -> class_2561.method_43470("Игроку " + target.method_7334().getName() + " установлен акцент: " + arg), false);
            target.method_7353(class_2561.method_43470("Тебе установили акцент: " + arg), false);
        } else {
            source.method_9213(class_2561.method_43470("Акцент не найден или выключен: " + arg));
        }

        return 1;
    }

    private static class_3222 findOnlinePlayer(class_2168 source, String name) {
        // Name matching ignores case and takes the first match from the online player list.
        return source.method_9211().method_3760().method_14571().stream()
                .filter(player -> player.method_7334().getName().equalsIgnoreCase(name))
                .findFirst()
                .orElse(null);
    }

    private static List<String> accentChoices(SpaceAccents mod) {
        // "off" is appended after the enabled ids, which keep their config order.
        return Stream.concat(mod.getAccentManager().listAccentIds().stream(), Stream.of("off")).toList();
    }
}
