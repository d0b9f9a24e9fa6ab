// Stand-in for Minecraft 1.20.1's ComponentContents (what a component says before its siblings).
package net.minecraft.network.chat;

import java.util.Optional;

public interface ComponentContents {
    ComponentContents EMPTY = new ComponentContents() {
        @Override public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> c, Style s) { return Optional.empty(); }
        @Override public String toString() { return "empty"; }
    };

    <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style);
}
