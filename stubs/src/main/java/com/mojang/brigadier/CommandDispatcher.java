// Plain stand-in for Mojang's Brigadier command library, written for this project; it is not the library itself.
package com.mojang.brigadier;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

/**
 * Holds the command tree and runs input lines against it. Lines are space-separated tokens with no
 * leading slash. At each node, keyword children are tried before typed-argument children; children whose
 * requirement fails for the source are invisible.
 */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Adds a root literal; registering a name that already exists merges into the existing node. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
        return (LiteralCommandNode<S>) root.getChild(command.getLiteral());
    }

    /** True when a root literal of this name exists and the source passes its requirement. */
    public boolean hasCommand(String rootLiteral, S source) {
        CommandNode<S> node = root.getChild(rootLiteral);
        return node instanceof LiteralCommandNode && node.canUse(source);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;

        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') {
                    throw error("Unexpected text '" + reader.getRemaining() + "' after an argument.", reader);
                }
                reader.skip();
            }
            CommandNode<S> next = step(node, reader, arguments, source);
            if (next == null) {
                if (node == root) {
                    throw error("Unknown command '" + firstWord(reader) + "'.", reader);
                }
                if (node.getChildren().stream().noneMatch(c -> c.canUse(source))) {
                    throw error("Unexpected extra input '" + reader.getRemaining() + "'.", reader);
                }
                throw error("Incorrect argument '" + firstWord(reader) + "' for this command.", reader);
            }
            node = next;
        }

        if (node == root) {
            throw error("Unknown command: the line is empty.", reader);
        }
        Command<S> command = node.getCommand();
        if (command == null) {
            throw error("Incomplete command: more arguments are needed after '" + input + "'.", reader);
        }
        return command.run(new CommandContext<>(source, input, arguments));
    }

    /**
     * Finds the child of {@code node} that reads the next token. Returns null when nothing matches;
     * rethrows the first typed argument's error when only typed arguments were possible and all failed.
     */
    private CommandNode<S> step(CommandNode<S> node, StringReader reader, Map<String, Object> arguments, S source)
            throws CommandSyntaxException {
        int start = reader.getCursor();
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode && child.canUse(source) && child.parse(reader, arguments)) {
                return child;
            }
        }
        CommandSyntaxException firstError = null;
        for (CommandNode<S> child : node.getChildren()) {
            if (!(child instanceof ArgumentCommandNode) || !child.canUse(source)) {
                continue;
            }
            Map<String, Object> attempt = new LinkedHashMap<>(arguments);
            try {
                child.parse(reader, attempt);
                if (reader.getCursor() > start && (!reader.canRead() || reader.peek() == ' ')) {
                    arguments.putAll(attempt);
                    return child;
                }
                if (firstError == null) {
                    firstError = error("Invalid value '" + firstWord(reader, start) + "' for argument '"
                            + child.getName() + "'.", reader, start);
                }
            } catch (CommandSyntaxException e) {
                if (firstError == null) {
                    firstError = e;
                }
            }
            reader.setCursor(start);
        }
        if (firstError != null) {
            throw firstError;
        }
        return null;
    }

    private static String firstWord(StringReader reader) {
        return firstWord(reader, reader.getCursor());
    }

    private static String firstWord(StringReader reader, int from) {
        String rest = reader.getString().substring(from);
        int space = rest.indexOf(' ');
        return space < 0 ? rest : rest.substring(0, space);
    }

    private static CommandSyntaxException error(String message, StringReader reader) {
        return error(message, reader, reader.getCursor());
    }

    private static CommandSyntaxException error(String message, StringReader reader, int cursor) {
        return new CommandSyntaxException(message, reader.getString(), cursor);
    }
}
