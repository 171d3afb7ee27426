// Stand-in for com.mojang.brigadier.CommandDispatcher (Brigadier): holds the command tree, parses and runs command lines, completes them.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public class CommandDispatcher<S> {
    private static final String UNKNOWN = "Unknown or incomplete command";

    private final Map<String, LiteralArgumentBuilder<S>> roots = new LinkedHashMap<>();

    private record Parse<S>(ArgumentBuilder<S, ?> node, Map<String, Object> arguments) {}

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        // Registering a literal twice replaces the earlier tree here; Brigadier merges both into
        // one root node.
        roots.put(command.getLiteral(), command);
        return command;
    }

    // Host: parses the line (without '/') and runs the command it reaches.
    public int run(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        CommandSyntaxException[] error = new CommandSyntaxException[1];
        for (LiteralArgumentBuilder<S> root : roots.values()) {
            Parse<S> parse = parse(root, reader, source, new HashMap<>(), error);
            if (parse != null) {
                return parse.node().getCommand().run(new CommandContext<>(source, parse.arguments()));
            }
        }
        throw error[0] != null ? error[0] : new CommandSyntaxException(UNKNOWN);
    }

    // Reads the node's word at the reader, then the rest of the line through its children, up to an executable end.
    private Parse<S> parse(ArgumentBuilder<S, ?> node, StringReader reader, S source, Map<String, Object> arguments,
            CommandSyntaxException[] error) {
        if (!node.getRequirement().test(source)) {
            return null;
        }
        int start = reader.getCursor();
        try {
            Object value = node.parse(reader);
            if (value == null) {
                return null;
            }
            Map<String, Object> parsed = new HashMap<>(arguments);
            if (node instanceof RequiredArgumentBuilder<?, ?> argument) {
                parsed.put(argument.getName(), value);
            }
            if (!reader.canRead()) {
                return node.getCommand() != null ? new Parse<>(node, parsed) : null;
            }
            if (reader.peek() == ' ') {
                reader.skip();
                int next = reader.getCursor();
                for (ArgumentBuilder<S, ?> child : ordered(node)) {
                    Parse<S> result = parse(child, reader, source, parsed, error);
                    if (result != null) {
                        return result;
                    }
                    reader.setCursor(next);
                }
            }
        } catch (CommandSyntaxException e) {
            error[0] = e;
        }
        reader.setCursor(start);
        return null;
    }

    // Host: the completions for the last (partial) word of the line.
    public List<String> complete(String input, S source) {
        Set<String> result = new LinkedHashSet<>();
        int partialStart = input.lastIndexOf(' ') + 1;
        SuggestionsBuilder builder = new SuggestionsBuilder(input.substring(partialStart));
        if (partialStart == 0) {
            roots.values().stream().filter(root -> root.getRequirement().test(source))
                    .forEach(root -> result.addAll(root.suggest(new CommandContext<>(source, Map.of()), builder)));
        } else {
            for (LiteralArgumentBuilder<S> root : roots.values()) {
                collect(root, new StringReader(input), source, new HashMap<>(), partialStart, result);
            }
        }
        return List.copyOf(result);
    }

    private void collect(ArgumentBuilder<S, ?> node, StringReader reader, S source, Map<String, Object> arguments,
            int partialStart, Set<String> result) {
        if (!node.getRequirement().test(source)) {
            return;
        }
        try {
            Object value = node.parse(reader);
            if (value == null || !reader.canRead() || reader.peek() != ' ') {
                return;
            }
            reader.skip();
            Map<String, Object> parsed = new HashMap<>(arguments);
            if (node instanceof RequiredArgumentBuilder<?, ?> argument) {
                parsed.put(argument.getName(), value);
            }
            int next = reader.getCursor();
            for (ArgumentBuilder<S, ?> child : ordered(node)) {
                if (next == partialStart) {
                    if (child.getRequirement().test(source)) {
                        String partial = reader.getString().substring(partialStart);
                        result.addAll(child.suggest(new CommandContext<>(source, parsed), new SuggestionsBuilder(partial)));
                    }
                } else if (next < partialStart) {
                    collect(child, reader, source, parsed, partialStart, result);
                    reader.setCursor(next);
                }
            }
        } catch (CommandSyntaxException e) {
            // a word that does not parse offers nothing
        }
    }

    // Literals are tried before arguments, as a literal word is the more specific match.
    private List<ArgumentBuilder<S, ?>> ordered(ArgumentBuilder<S, ?> node) {
        // When a matching literal fails further on, this stub still tries the argument children;
        // Brigadier, once a word matches a literal child, considers only that literal.
        return node.getArguments().stream()
                .sorted((a, b) -> Boolean.compare(!(a instanceof LiteralArgumentBuilder), !(b instanceof LiteralArgumentBuilder)))
                .toList();
    }
}
