// Stand-in for Minecraft 1.20.1's TranslatableContents (a translation key with arguments, resolved through Language).
package net.minecraft.network.chat.contents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public final class TranslatableContents implements ComponentContents {
    private final String key;
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args == null ? new Object[0] : args;
    }

    public String getKey() { return key; }
    /** Text used when the key has no translation (null: the key itself). */
    public String getFallback() { return fallback; }
    public Object[] getArgs() { return args; }

    /** The translated pattern split into literal pieces and arguments. */
    private List<FormattedText> decompose() {
        // The pattern is looked up and split again on every visit here; Minecraft's
        // TranslatableContents keeps the split parts and rebuilds them only when the active
        // Language instance changes.
        Language lang = Language.getInstance();
        String pattern = fallback != null ? lang.getOrDefault(key, fallback) : lang.getOrDefault(key);
        List<FormattedText> parts = new ArrayList<>();
        StringBuilder lit = new StringBuilder();
        int next = 0;
        try {
            for (int i = 0; i < pattern.length(); i++) {
                char c = pattern.charAt(i);
                if (c != '%') { lit.append(c); continue; }
                if (i + 1 >= pattern.length()) throw new IllegalArgumentException("dangling %");
                char d = pattern.charAt(i + 1);
                if (d == '%') { lit.append('%'); i++; continue; }
                int j = i + 1;
                int index;
                if (d == 's') { index = next++; }
                else {
                    int k = j;
                    while (k < pattern.length() && Character.isDigit(pattern.charAt(k))) k++;
                    if (k == j || k + 1 >= pattern.length() + 1 || !pattern.startsWith("$s", k))
                        throw new IllegalArgumentException("bad format in " + pattern);
                    index = Integer.parseInt(pattern.substring(j, k)) - 1;
                    j = k + 1;
                }
                if (lit.length() > 0) { parts.add(FormattedText.of(lit.toString())); lit.setLength(0); }
                parts.add(arg(index));
                i = j;
            }
        } catch (IllegalArgumentException e) {
            return List.of(FormattedText.of(pattern));
        }
        if (lit.length() > 0) parts.add(FormattedText.of(lit.toString()));
        return parts;
    }

    private FormattedText arg(int index) {
        if (index < 0 || index >= args.length) throw new IllegalArgumentException("missing argument " + index);
        Object a = args[index];
        if (a instanceof Component c) return c;
        return FormattedText.of(a == null ? "null" : a.toString());
    }

    @Override public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> c, Style s) {
        for (FormattedText part : decompose()) {
            Optional<T> r = part.visit(c, s);
            if (r.isPresent()) return r;
        }
        return Optional.empty();
    }

    @Override public boolean equals(Object o) {
        return o instanceof TranslatableContents t && t.key.equals(key) && java.util.Objects.equals(t.fallback, fallback) && Arrays.equals(t.args, args);
    }
    @Override public int hashCode() { return key.hashCode() * 31 + Arrays.hashCode(args); }
    @Override public String toString() { return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}"; }
}
