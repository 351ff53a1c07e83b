package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Brigadier's CommandDispatcher: walks the tree of registered nodes word by word
 * to run a typed command, or to list the completions of a partly typed one.
 */
public class CommandDispatcher<S> {
    private final ArgumentBuilder<S> root = new ArgumentBuilder<>("", false);

    public void register(ArgumentBuilder<S> command) {
        root.then(command);
    }

    public int execute(String input, S source) {
        Map<String, String> arguments = new HashMap<>();
        ArgumentBuilder<S> node = walk(input, source, arguments);
        if (node == null || node.command == null) {
            // Brigadier throws the checked CommandSyntaxException here; this stub throws an
            // unchecked IllegalArgumentException.
            throw new IllegalArgumentException("Unknown or incomplete command: " + input);
        }
        return node.command.run(new CommandContext<>(source, arguments));
    }

    /**
     * Brigadier takes parse results and returns a future; this stub takes the raw string and
     * returns the Suggestions at once.
     */
    public Suggestions getCompletionSuggestions(String input, S source) {
        Map<String, String> arguments = new HashMap<>();
        int cut = input.lastIndexOf(' ');
        ArgumentBuilder<S> node = cut < 0 ? root : walk(input.substring(0, cut), source, arguments);
        SuggestionsBuilder builder = new SuggestionsBuilder(input.substring(cut + 1));
        if (node == null) {
            return builder.buildFuture().join();
        }
        for (ArgumentBuilder<S> child : node.children) {
            if (!child.requirement.test(source)) {
                continue;
            }
            if (child.suggestions != null) {
                child.suggestions.getSuggestions(new CommandContext<>(source, arguments), builder);
            } else if (!child.argument && child.name.startsWith(builder.getRemaining())) {
                builder.suggest(child.name);
            }
        }
        return builder.buildFuture().join();
    }

    // Follows the words from the root, a literal before an argument, skipping nodes the source may not use
    private ArgumentBuilder<S> walk(String input, S source, Map<String, String> arguments) {
        ArgumentBuilder<S> node = root;
        for (String word : input.trim().split(" +")) {
            ArgumentBuilder<S> next = null;
            for (ArgumentBuilder<S> child : node.children) {
                if (!child.requirement.test(source)) {
                    continue;
                }
                if (!child.argument && child.name.equals(word)) {
                    next = child;
                    break;
                }
                if (child.argument && next == null) {
                    next = child;
                }
            }
            if (next == null) {
                return null;
            }
            if (next.argument) {
                arguments.put(next.name, word);
            }
            node = next;
        }
        return node;
    }
}
