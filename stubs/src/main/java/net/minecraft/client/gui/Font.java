// Stand-in for Minecraft 1.20.1's Font (fixed-width metrics: 6 pixels per character; records what drawInBatch draws).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joml.Matrix4f;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    /** Width of every character, in GUI pixels. */
    public static final int CHAR_WIDTH = 6;

    private final List<String> drawn = Collections.synchronizedList(new ArrayList<>());

    /** width */
    public int m_92895_(String text) {
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    /** width */
    public int m_92852_(FormattedText text) {
        return m_92895_(text.getString());
    }

    /**
     * split: word-wraps the text to lines no wider than maxWidth, breaking at spaces and at line
     * breaks; a single word wider than the line is cut between characters.
     */
    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
        int perLine = Math.max(1, maxWidth / CHAR_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                while (word.length() > perLine) {
                    if (line.length() > 0) {
                        lines.add(line(line.toString()));
                        line.setLength(0);
                    }
                    lines.add(line(word.substring(0, perLine)));
                    word = word.substring(perLine);
                }
                if (line.length() > 0 && line.length() + 1 + word.length() > perLine) {
                    lines.add(line(line.toString()));
                    line.setLength(0);
                } else if (line.length() > 0) {
                    line.append(' ');
                }
                line.append(word);
            }
            lines.add(line(line.toString()));
        }
        return lines;
    }

    private static FormattedCharSequence line(String text) {
        return FormattedCharSequence.forward(text, Style.EMPTY);
    }

    /** drawInBatch: records the text; returns the x after it. */
    public int m_271703_(String text, float x, float y, int color, boolean shadow, Matrix4f matrix,
                         MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        drawn.add(text);
        return (int) x + m_92895_(text);
    }

    /** Host: every string drawInBatch drew with this font, oldest first. */
    public List<String> drawn() {
        synchronized (drawn) {
            return new ArrayList<>(drawn);
        }
    }

    public enum DisplayMode {
        NORMAL
    }
}
