// Stand-in for Minecraft 1.20.1's AbstractContainerScreen (a centred 176x166 panel; Forge's getGuiLeft/getGuiTop).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The panel size is fixed at 176x166 here; the game lets subclasses set it.
 */
public abstract class AbstractContainerScreen extends Screen {
    private static final int IMAGE_WIDTH = 176;
    private static final int IMAGE_HEIGHT = 166;
    private int leftPos;
    private int topPos;

    protected AbstractContainerScreen(Component title) {
        super(title);
    }

    @Override
    protected void m_7856_() {
        leftPos = (f_96543_ - IMAGE_WIDTH) / 2;
        topPos = (f_96544_ - IMAGE_HEIGHT) / 2;
    }

    public int getGuiLeft() {
        return leftPos;
    }

    public int getGuiTop() {
        return topPos;
    }
}
