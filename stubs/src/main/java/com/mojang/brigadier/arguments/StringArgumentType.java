// Stand-in for Brigadier's StringArgumentType (a small own Brigadier for the plain host).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class StringArgumentType implements ArgumentType<String> {
    public enum StringType { SINGLE_WORD, GREEDY_PHRASE }

    private final StringType type;

    private StringArgumentType(StringType type) { this.type = type; }

    public static StringArgumentType greedyString() { return new StringArgumentType(StringType.GREEDY_PHRASE); }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        switch (type) {
            case GREEDY_PHRASE: {
                String rest = reader.getRemaining();
                reader.setCursor(reader.getString().length());
                return rest;
            }
            case SINGLE_WORD: {
                String word = reader.readUnquotedString();
                // An empty word throws here, while Brigadier's StringArgumentType returns it as an
                // empty string.
                if (word.isEmpty()) throw new CommandSyntaxException("Expected string", reader.getString(), reader.getCursor());
                return word;
            }
            default:
                return reader.readString();
        }
    }
}
