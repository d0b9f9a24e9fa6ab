// Stand-in for Minecraft 1.20.1's EditBox (a one-line text field: typed characters, Backspace, a length limit and a hint).
package net.minecraft.client.gui.components;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    @Nullable
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setMaxLength: also cuts a longer current value. */
    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
        }
    }

    /** setHint */
    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    /** setValue: longer text is cut to the length limit. */
    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    /** getValue */
    public String m_94155_() {
        return value;
    }

    /** insertText: appends the text without control characters or section signs, up to the limit. */
    public void m_94164_(String text) {
        StringBuilder allowed = new StringBuilder();
        text.codePoints().filter(c -> c >= ' ' && c != 127 && c != '\u00a7').forEach(allowed::appendCodePoint);
        String added = allowed.toString();
        int room = maxLength - value.length();
        if (room > 0) {
            value += added.length() > room ? added.substring(0, room) : added;
        }
    }

    /** charTyped: a focused, active box takes the character. */
    @Override
    public boolean m_5534_(char c, int modifiers) {
        if (!f_93623_ || !f_93624_ || !m_93696_()) {
            return false;
        }
        if (c >= ' ' && c != 127 && c != '\u00a7') {
            m_94164_(String.valueOf(c));
        }
        return true;
    }

    /** keyPressed: Backspace removes the last character of a focused box. */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!f_93623_ || !f_93624_ || !m_93696_()) {
            return false;
        }
        if (keyCode == 259 && !value.isEmpty()) {
            value = value.substring(0, value.offsetByCodePoints(value.length(), -1));
            return true;
        }
        return false;
    }

    /** renderWidget: the value, or the hint while the box is empty and unfocused. */
    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, 0xFF000000);
        int textY = m_252907_() + (f_93619_ - 8) / 2;
        if (!value.isEmpty()) {
            graphics.m_280056_(font, value, m_252754_() + 4, textY, 0xE0E0E0, true);
        } else if (hint != null && !m_93696_()) {
            graphics.m_280614_(font, hint, m_252754_() + 4, textY, 0xE0E0E0, false);
        }
    }
}
