// Stand-in for Minecraft 1.20.1's FormattedText (text that can be visited piece by piece with styles).
package net.minecraft.network.chat;

import java.util.Optional;

public interface FormattedText {
    interface ContentConsumer<T> { Optional<T> accept(String text); }

    interface StyledContentConsumer<T> { Optional<T> accept(Style style, String text); }

    <T> Optional<T> visit(ContentConsumer<T> consumer);

    /** Visits every piece with its full style (the piece's style applied over the given one). */
    <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style style);

    default String getString() {
        StringBuilder sb = new StringBuilder();
        visit(s -> { sb.append(s); return Optional.empty(); });
        return sb.toString();
    }

    static FormattedText of(String text) { return of(text, Style.EMPTY); }

    static FormattedText of(String text, Style own) {
        return new FormattedText() {
            @Override public <T> Optional<T> visit(ContentConsumer<T> c) { return c.accept(text); }
            @Override public <T> Optional<T> visit(StyledContentConsumer<T> c, Style s) { return c.accept(own.applyTo(s), text); }
        };
    }
}
