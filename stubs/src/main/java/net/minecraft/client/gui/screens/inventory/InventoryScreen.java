// Stand-in for Minecraft 1.20.1's InventoryScreen (the player's inventory panel; draws no slots).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class InventoryScreen extends AbstractContainerScreen {
    public InventoryScreen(Player player) {
        super(Component.m_237115_("container.crafting"));
    }

    /** renderEntityInInventoryFollowsMouse: draws nothing. */
    public static void m_274545_(GuiGraphics graphics, int x, int y, int scale, float mouseX, float mouseY,
                                 LivingEntity entity) {
    }
}
