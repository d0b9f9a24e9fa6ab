// Stand-in for Brigadier's CommandDispatcher (a small own Brigadier for the plain host).
package com.mojang.brigadier;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() { return root; }

    /** Parses the input along the tree (first matching branch that reaches a command wins) and runs it. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> args = new LinkedHashMap<>();
        StringReader reader = new StringReader(input);
        int[] furthest = {0};
        CommandNode<S> found = parse(root, reader, source, args, furthest);
        if (found == null) {
            String msg = furthest[0] == 0 ? "Unknown or incomplete command, see below for error"
                    : "Incorrect argument for command";
            throw new CommandSyntaxException(msg, input, furthest[0]);
        }
        return found.getCommand().run(new CommandContext<>(source, input, args));
    }

    /**
     * Unlike Brigadier, which tries every branch and keeps the best parse, this returns the first
     * child branch that reaches a command.
     */
    private CommandNode<S> parse(CommandNode<S> node, StringReader reader, S source,
                                 Map<String, Object> args, int[] furthest) {
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            int start = reader.getCursor();
            Map<String, Object> saved = new LinkedHashMap<>(args);
            try {
                if (child.parse(reader, args)) {
                    if (!reader.canRead()) {
                        if (child.getCommand() != null) return child;
                        furthest[0] = Math.max(furthest[0], reader.getCursor());
                    } else if (reader.peek() == ' ') {
                        reader.skip();
                        furthest[0] = Math.max(furthest[0], reader.getCursor());
                        CommandNode<S> deeper = parse(child, reader, source, args, furthest);
                        if (deeper != null) return deeper;
                    }
                }
            } catch (CommandSyntaxException ignored) {
                furthest[0] = Math.max(furthest[0], start);
            }
            reader.setCursor(start);
            args.clear();
            args.putAll(saved);
        }
        return null;
    }
}
