/*
 * Draws a named Profile icon at a given position and size. Whether to use a bosshunterbadges
 * texture or a scaled item stack is decided once, when the class loads. Job keys resolve to their
 * job's icon item, other names go through a fixed switch, and any unknown name gets a default
 * item.
 */
package net.nordadex.huntingguilds.profile;

import net.nordadex.huntingguilds.GuildJob;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.ModList;

/**
 * The Profile's icons: BossHunterBadges' sprites when that mod is loaded,
 * else item icons. Job keys name their job's icon.
 */
public final class GuildIcons {

    /**
     * Read once, when the class loads, so the choice stays fixed for the whole session.
     */
    private static final boolean BADGES = ModList.get().isLoaded("bosshunterbadges");

    private GuildIcons() {}

    public static void draw(GuiGraphics g, String name, int x, int y, int size) {
        if (BADGES) {
            // The texture path is built from name, so every name drawn needs a matching png. Its
            // full 16 by 16 area is stretched to size by size.
            g.m_280411_(new ResourceLocation("bosshunterbadges", "textures/gui/guild/" + name + ".png"),
                    x, y, size, size, 0.0F, 0.0F, 16, 16, 16, 16);
        } else {
            // Items render at 16px; scale them to the requested size.
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(x, y, 0.0F);
            // The pose is pushed, translated, scaled and popped, so the transform stays local to
            // this icon. For example, size 32 gives a scale of 2, and the 16-pixel item fills 32
            // pixels.
            g.m_280168_().m_85841_(size / 16f, size / 16f, 1);
            g.m_280480_(fallback(name), 0, 0);
            g.m_280168_().m_85849_();
        }
    }

    private static ItemStack fallback(String name) {
        GuildJob job = GuildJob.byKey(name);
        if (job != null)
            return job.icon();
        // Names that match no case fall to the default item instead of failing.
        return new ItemStack(switch (name) {
            case "leader" -> Items.f_42476_;
            case "subleader" -> Items.f_42468_;
            case "officer" -> Items.f_42383_;
            case "member" -> Items.f_42740_;
            case "party" -> Items.f_42680_;
            case "heart" -> Items.f_42410_;
            case "star" -> Items.f_42686_;
            case "pin" -> Items.f_42497_;
            case "guild", "flag" -> Items.f_42660_;
            case "armor" -> Items.f_42469_;
            default -> Items.f_42516_;
        });
    }
}
