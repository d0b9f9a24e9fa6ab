/*
 * Keeps the latest profile payload from the server in a static field and turns responses into
 * screens. request sends a packet carrying a kind, and receive stores the payload and then opens
 * the profile screen for kind 1 or the missions board for kind 2. Any other kind only updates the
 * field, which an open MissionsScreen notices by reference. A flag button is attached to every
 * inventory screen when it initialises, asks for kind 1 when pressed, and is moved to follow the
 * panel before each frame.
 */
package net.nordadex.huntingguilds.profile;

import javax.annotation.Nullable;

import net.nordadex.huntingguilds.HuntingGuilds;
import net.nordadex.huntingguilds.ProfileData;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Client side of the profile: request handling and the flag button on the inventory screen. */
public final class ProfileClient {
    @Nullable
    static CompoundTag last; // last payload received from the server

    private ProfileClient() {}

    /** Asks the server for the profile; kind selects what opens when the response arrives. */
    public static void request(int kind) {
        HuntingGuilds.PACKET_HANDLER.sendToServer(new ProfileData.Request(kind));
    }

    /** Called when the response arrives; kind decides what opens. */
    public static void receive(CompoundTag data, int kind) {
        // Stored before any screen opens so the new screen can read it; kind 0 and any other value
        // only update this field.
        last = data;
        Minecraft mc = Minecraft.m_91087_();
        if (kind == 1) mc.m_91152_(new ProfileScreen());
        else if (kind == 2) mc.m_91152_(new MissionsScreen(mc.f_91080_));
    }

    /** 12x12 button drawn with the flag icon. */
    static class FlagButton extends Button {
        FlagButton(int x, int y, OnPress onPress) {
            super(x, y, 12, 12, Component.m_237115_("screen.huntingguilds.profile.title"), onPress, f_252438_);
            m_257544_(Tooltip.m_257550_(Component.m_237115_("screen.huntingguilds.profile.open")));
        }

        @Override
        public void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            int x = m_252754_(), y = m_252907_();
            // A lighter translucent fill while m_198029_ is true and a darker one otherwise, drawn
            // under the icon.
            g.m_280509_(x, y, x + 12, y + 12, m_198029_() ? 0xC0FFFFFF : 0x80000000);
            GuildIcons.draw(g, "flag", x, y, 12);
        }
    }

    @Mod.EventBusSubscriber(Dist.CLIENT)
    public static class InventoryButton {
        /**
         * Holds only the button from the latest inventory init, for render to move.
         */
        private static FlagButton button;

        @SubscribeEvent
        public static void init(ScreenEvent.Init.Post event) {
            if (event.getScreen() instanceof InventoryScreen inventory) {
                // The 63, 66 offset from the panel's corner must match the one used in render.
                button = new FlagButton(inventory.getGuiLeft() + 63, inventory.getGuiTop() + 66,
                        press -> request(1));
                event.addListener(button);
            }
        }

        /** Keeps the button in place when the inventory panel moves. */
        @SubscribeEvent
        public static void render(ScreenEvent.Render.Pre event) {
            Screen screen = event.getScreen();
            // Null until an inventory screen has been initialised once.
            if (button != null && screen instanceof InventoryScreen inventory)
                button.m_264152_(inventory.getGuiLeft() + 63, inventory.getGuiTop() + 66);
        }
    }
}
