/*
 * Binds the guild panel to a client key, G by default, and turns each press into a PanelAction
 * OPEN request, which the server answers with the panel data. The nested class registers the
 * mapping on the mod bus, while presses are read each client tick on the game bus.
 */
package net.nordadex.huntingguilds;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Opens the guild panel on G.
 */
@Mod.EventBusSubscriber(Dist.CLIENT)
public final class GuildPanelKey {
    private GuildPanelKey() {
    }

    public static final KeyMapping PANEL = new KeyMapping("key.huntingguilds.guild_panel", KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM, InputConstants.KEY_G, "key.categories.huntingguilds");

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Presses are handled once per tick, in the end phase.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // Drains every press queued since the last tick. A request is sent only while a player is
        // in the world and no screen is open; other presses are consumed without effect.
        while (PANEL.m_90859_()) {
            if (minecraft.f_91074_ != null && minecraft.f_91080_ == null) {
                // OPEN ignores text and coordinates, so empty values fill them.
                HuntingGuilds.PACKET_HANDLER.sendToServer(new GuildNetwork.PanelAction(GuildPanel.OPEN, "", 0, 0));
            }
        }
    }

    @Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class GuildPanelKeyModEvents {
        @SubscribeEvent
        public static void registerKeys(RegisterKeyMappingsEvent event) {
            event.register(PANEL);
        }
    }
}
