// Stand-in for Minecraft 1.20.1's GuiGraphics (draws nothing; records every string drawn, in order, so a run can read a screen).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    /** Host: the client drawing; widgets take its font for their tooltips. */
    public final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final List<String> text = new ArrayList<>();

    /** Host: a recording canvas for the client. */
    public GuiGraphics(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Host: the strings drawn so far (text, widget labels, tooltips), in drawing order. */
    public List<String> text() {
        return new ArrayList<>(text);
    }

    private void record(String s) {
        if (!s.isEmpty()) {
            text.add(s);
        }
    }

    /** pose */
    public PoseStack m_280168_() {
        return pose;
    }

    /** fill */
    public void m_280509_(int x0, int y0, int x1, int y1, int color) {
    }

    /** renderOutline */
    public void m_280637_(int x, int y, int width, int height, int color) {
    }

    /** enableScissor */
    public void m_280588_(int x0, int y0, int x1, int y1) {
    }

    /** disableScissor */
    public void m_280618_() {
    }

    /** renderItem */
    public void m_280480_(ItemStack stack, int x, int y) {
    }

    /** blit */
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                          int uWidth, int vHeight, int textureWidth, int textureHeight) {
    }

    /** blitNineSliced */
    public void m_280027_(ResourceLocation texture, int x, int y, int width, int height, int sliceWidth,
                          int sliceHeight, int uWidth, int vHeight, int u, int v) {
    }

    /** drawString */
    public int m_280056_(Font font, String s, int x, int y, int color, boolean shadow) {
        record(s);
        return x + font.m_92895_(s);
    }

    /** drawString */
    public int m_280614_(Font font, Component c, int x, int y, int color, boolean shadow) {
        return m_280056_(font, c.getString(), x, y, color, shadow);
    }

    /** drawString */
    public int m_280649_(Font font, FormattedCharSequence s, int x, int y, int color, boolean shadow) {
        return m_280056_(font, FormattedCharSequence.toPlainString(s), x, y, color, shadow);
    }

    /** drawCenteredString */
    public void m_280137_(Font font, String s, int x, int y, int color) {
        m_280056_(font, s, x - font.m_92895_(s) / 2, y, color, true);
    }

    /** drawCenteredString */
    public void m_280653_(Font font, Component c, int x, int y, int color) {
        m_280137_(font, c.getString(), x, y, color);
    }

    /** drawCenteredString */
    public void m_280364_(Font font, FormattedCharSequence s, int x, int y, int color) {
        m_280137_(font, FormattedCharSequence.toPlainString(s), x, y, color);
    }

    /** drawWordWrap: one recorded string per wrapped line. */
    public void m_280554_(Font font, FormattedText text, int x, int y, int width, int color) {
        for (FormattedCharSequence line : font.m_92923_(text, width)) {
            m_280649_(font, line, x, y, color, false);
            y += 9;
        }
    }

    /** renderTooltip */
    public void m_280557_(Font font, Component c, int x, int y) {
        record(c.getString());
    }

    /** renderComponentTooltip */
    public void m_280666_(Font font, List<Component> lines, int x, int y) {
        for (Component line : lines) {
            record(line.getString());
        }
    }
}
