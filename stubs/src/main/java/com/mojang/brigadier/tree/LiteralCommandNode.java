// Stand-in for Brigadier's LiteralCommandNode (a small own Brigadier for the plain host).
package com.mojang.brigadier.tree;

import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    @Override
    public String getName() { return literal; }

    @Override
    public boolean parse(StringReader reader, Map<String, Object> arguments) {
        int start = reader.getCursor();
        String word = reader.readUnquotedString();
        if (word.equals(literal)) return true;
        // A mismatch rewinds and returns false, where Brigadier's node throws a syntax exception.
        reader.setCursor(start);
        return false;
    }
}
