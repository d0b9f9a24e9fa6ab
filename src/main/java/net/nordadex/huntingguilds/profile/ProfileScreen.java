/*
 * Shows the player's guild profile as a 320x204 panel centred on the screen, built entirely from
 * the CompoundTag held in ProfileClient.last. A fresh profile is requested with
 * ProfileClient.request(0) when m_7856_ runs and again on every fortieth m_86600_ call, so the
 * panel follows server-side changes while it stays open. Until any data has arrived, only a
 * loading message is drawn. After that, m_88315_ splits the panel into four regions: a player
 * preview and job list on the left, and the guild card and party list on the right. A flag button
 * in the bottom-right corner switches to MissionsScreen, passing this screen as its parent.
 */
package net.nordadex.huntingguilds.profile;

import java.util.Locale;
import java.util.UUID;

import net.nordadex.huntingguilds.GuildJob;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

public class ProfileScreen extends Screen {
    private static final ResourceLocation PANEL = new ResourceLocation("textures/gui/demo_background.png");

    private static final int W = 320;
    private static final int H = 204;

    private static final int TEXT = 0x404040;
    private static final int MUTED = 0x707070;

    /**
     * The array order fixes the job rows top to bottom, since renderJobs places row i at 11 + i*15
     * pixels below its header.
     */
    private static final GuildJob[] JOBS = {
            GuildJob.HUNTER, GuildJob.COLLECTOR, GuildJob.EXPLORER,
            GuildJob.SOUL_MERCHANT, GuildJob.BLACKSMITH
    };

    /**
     * Counts m_86600_ calls for the refresh interval and is never reset.
     */
    private int ticks;

    public ProfileScreen() {
        super(Component.m_237115_("screen.huntingguilds.profile.title"));
    }

    /** The parent screen is not used. */
    public ProfileScreen(Screen parent) {
        this();
    }

    /**
     * Centres the panel horizontally: a width of 480 gives (480 - 320) / 2 = 80.
     */
    private int left() {
        return (f_96543_ - W) / 2;
    }

    private int top() {
        return (f_96544_ - H) / 2;
    }

    @Override
    protected void m_7856_() {
        ProfileClient.request(0);
        // The button sits 26 pixels in from the right edge and 24 up from the bottom, so the 20x20
        // frame drawn 4 pixels above and to the left of it stays inside the panel.
        Button flag = new ProfileClient.FlagButton(left() + W - 26, top() + H - 24,
                button -> f_96541_.m_91152_(new MissionsScreen(this))) {
            @Override
            public void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
                int x = m_252754_() - 4;
                int y = m_252907_() - 4;
                // Two nested rectangles form a one-pixel border around the icon, and m_198029_()
                // picks between the two colour sets.
                g.m_280509_(x, y, x + 20, y + 20, m_198029_() ? 0xFFFFF2B0 : 0xFF8B8B8B);
                g.m_280509_(x + 1, y + 1, x + 19, y + 19, m_198029_() ? 0xFFB08A3A : 0xFF555555);
                GuildIcons.draw(g, "flag", x + 2, y + 2, 16);
            }
        };
        flag.m_257544_(Tooltip.m_257550_(Component.m_237115_("screen.huntingguilds.missions.title")));
        m_142416_(flag);
    }

    @Override
    public void m_86600_() {
        // The pre-increment makes the first periodic request happen on the 40th call, and m_7856_
        // has already sent one on opening.
        if (++ticks % 40 == 0) {
            ProfileClient.request(0);
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        int x = left();
        int y = top();

        // Panel background from the demo screen texture.
        g.m_280027_(PANEL, x, y, W, H, 4, 4, 248, 166, 0, 0);

        // The null check is the only guard. Once any profile has been received, each frame draws
        // from whatever ProfileClient.last currently holds.
        CompoundTag data = ProfileClient.last;
        if (data == null) {
            g.m_280653_(f_96547_, Component.m_237115_("screen.huntingguilds.profile.loading"),
                    f_96543_ / 2, f_96544_ / 2 - 4, 0xFFFFFF);
            // The early return still calls the superclass method, as the normal path does at the
            // end.
            super.m_88315_(g, mouseX, mouseY, partialTick);
            return;
        }

        // The left column is 120 wide at x+8 and the right column is 176 wide at x+136, so 136 +
        // 176 leaves the same 8-pixel margin at the right edge of the 320-wide panel.
        renderPreview(g, data, x + 8, y + 8, 120, 98, mouseX, mouseY);
        renderJobs(g, data.m_128469_("Jobs"), x + 8, y + 112, 120, mouseX, mouseY);
        renderGuild(g, data, x + 136, y + 8, 176, mouseX, mouseY);
        renderParty(g, data.m_128437_("Party", 10), x + 136, y + 92, 176, 82, mouseX, mouseY);

        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    /**
     * Draws three stacked rectangles. Each one is smaller than the one before it, so only a
     * one-pixel strip of the earlier colours stays visible around the fill.
     */
    private static void inset(GuiGraphics g, int x0, int y0, int x1, int y1, int fill) {
        g.m_280509_(x0, y0, x1, y1, 0xFF373737);
        g.m_280509_(x0 + 1, y0 + 1, x1, y1, 0xFFFFFFFF);
        g.m_280509_(x0 + 1, y0 + 1, x1 - 1, y1 - 1, fill);
    }

    private void renderPreview(GuiGraphics g, CompoundTag data, int x, int y, int w, int h, int mouseX, int mouseY) {
        inset(g, x, y, x + w, y + h, 0xFF000000);

        // This player's own guild banner, rendered flat above the model.
        CompoundTag guild = data.m_128469_("Guild");
        ItemStack banner = guild.m_128441_("Banner")
                ? ItemStack.m_41712_(guild.m_128469_("Banner")) : ItemStack.f_41583_;

        // The rectangle passed here is the inset's inner area, one pixel in from each edge, and
        // the matching call at the end of the method closes it.
        g.m_280588_(x + 1, y + 1, x + w - 1, y + h - 1);
        if (!banner.m_41619_()) {
            g.m_280168_().m_85836_();
            // At scale 6, a 16-pixel item spans 96 pixels, so subtracting 48 from the frame's
            // centre centres the banner. The negative depth places it behind the player model.
            g.m_280168_().m_252880_(x + w / 2f - 48, y + 2, -250);
            g.m_280168_().m_85841_(6f, 6f, 1f);
            g.m_280480_(banner, 0, 0);
            g.m_280168_().m_85849_();
        }
        // With no local player, the frame shows only the black fill and any banner.
        if (f_96541_.f_91074_ != null) {
            // Feet anchored at the bottom of the frame; the model looks towards the mouse.
            InventoryScreen.m_274545_(
                    g, x + w / 2, y + h - 6, 40, (float) (x + w / 2) - mouseX,
                    (float) (y + h - 6 - 66) - mouseY, f_96541_.f_91074_);
        }
        g.m_280618_();
    }

    private void renderJobs(GuiGraphics g, CompoundTag jobs, int x, int y, int w, int mouseX, int mouseY) {
        g.m_280614_(f_96547_, Component.m_237115_("screen.huntingguilds.profile.jobs"), x, y, TEXT, false);
        for (int i = 0; i < JOBS.length; i++) {
            GuildJob job = JOBS[i];
            CompoundTag j = jobs.m_128469_(job.key());
            // The level is clamped to at least 1, so a zero or negative Level still shows one
            // star.
            int level = Math.max(1, j.m_128451_("Level"));
            int missions = j.m_128451_("Missions");
            int next = j.m_128451_("Next");
            int ry = y + 11 + i * 15;

            GuildIcons.draw(g, job.key(), x, ry, 12);
            g.m_280614_(f_96547_, Component.m_237115_("guild.huntingguilds.job." + job.key()),
                    x + 15, ry + 2, TEXT, false);
            String stars = "★".repeat(level);
            // The stars are right-aligned by subtracting their rendered width from the row's right
            // edge.
            g.m_280056_(f_96547_, stars, x + w - f_96547_.m_92895_(stars), ry + 2, 0xFFC28A00, false);

            // Progress towards the next level.
            int barY = ry + 11;
            int barW = w - 15;
            g.m_280509_(x + 15, barY, x + 15 + barW, barY + 2, 0xFF555555);
            // When Next is zero or negative, the job counts as maxed: the bar is full, coloured
            // gold, and shown with the job_max tooltip. Otherwise, for example, 3 missions of 10
            // fill 0.3 of the 105-pixel bar, which is 31 pixels.
            float fill = next <= 0 ? 1f : Mth.m_14036_((float) missions / next, 0f, 1f);
            g.m_280509_(x + 15, barY, x + 15 + (int) (barW * fill), barY + 2,
                    next <= 0 ? 0xFFFFC94A : 0xFF4CC24C);

            // The hover area covers the row's full 120-pixel width and 14 of its 15 pixels of
            // height, so adjacent rows never both show a tooltip.
            if (mouseX >= x && mouseX < x + w && mouseY >= ry && mouseY < ry + 14) {
                g.m_280557_(f_96547_, next <= 0
                        ? Component.m_237110_("screen.huntingguilds.profile.job_max", missions)
                        : Component.m_237110_("screen.huntingguilds.profile.job_next", missions, next), mouseX, mouseY);
            }
        }
    }

    private void renderGuild(GuiGraphics g, CompoundTag data, int x, int y, int w, int mouseX, int mouseY) {
        inset(g, x, y, x + w, y + 78, 0xFF8B8B8B);

        // Without a Guild entry, the card shows a hint and returns, so the fields read below are
        // only used when the entry exists.
        if (!data.m_128441_("Guild")) {
            GuildIcons.draw(g, "guild", x + 4, y + 4, 16);
            g.m_280614_(f_96547_, Component.m_237115_("screen.huntingguilds.profile.no_guild"),
                    x + 24, y + 8, 0xFFFFFF, true);
            g.m_280554_(f_96547_, Component.m_237115_("screen.huntingguilds.profile.no_guild_hint"),
                    x + 5, y + 26, w - 10, 0xE0E0E0);
            return;
        }

        CompoundTag guild = data.m_128469_("Guild");
        // The alpha byte is forced to opaque, so a plain RGB Color such as 0x3366CC becomes
        // 0xFF3366CC for the name and the XP bar.
        int color = 0xFF000000 | guild.m_128451_("Color");

        ItemStack banner = guild.m_128441_("Banner") ? ItemStack.m_41712_(guild.m_128469_("Banner")) : ItemStack.f_41583_;
        if (!banner.m_41619_()) {
            g.m_280480_(banner, x + 4, y + 4);
        } else {
            GuildIcons.draw(g, "guild", x + 4, y + 4, 16);
        }
        g.m_280614_(f_96547_, Component.m_237113_(guild.m_128461_("Name")).m_130940_(ChatFormatting.BOLD),
                x + 24, y + 5, color, true);
        g.m_280614_(f_96547_, Component.m_237110_("screen.huntingguilds.profile.guild_level",
                        guild.m_128451_("Level"), guild.m_128451_("Members")),
                x + 24, y + 15, 0xE8E8E8, false);

        int next = guild.m_128451_("Next");
        // As with jobs, a Next of zero or less fills the bar completely. The bar runs from x+24 to
        // x+w-6, so its width is w-30, which is 146 pixels for the 176-wide card.
        float fill = next <= 0 ? 1f : Mth.m_14036_((float) guild.m_128451_("Xp") / next, 0f, 1f);
        g.m_280509_(x + 24, y + 25, x + w - 6, y + 27, 0xFF3A3A3A);
        g.m_280509_(x + 24, y + 25, x + 24 + (int) ((w - 30) * fill), y + 27, color);

        String rank = guild.m_128461_("Rank");
        line(g, rankIcon(rank), Component.m_237115_("screen.huntingguilds.profile.your_rank")
                .m_7220_(Component.m_237115_("guild.huntingguilds.rank." + rank).m_130940_(ChatFormatting.WHITE)), x + 5, y + 32);
        line(g, "leader", Component.m_237115_("guild.huntingguilds.rank.leader").m_130946_(": ")
                .m_7220_(Component.m_237113_(guild.m_128461_("LeaderName")).m_130940_(ChatFormatting.GOLD)), x + 5, y + 46);
        // The sub-leader row shows a grey "-" when SubName is absent.
        line(g, "subleader", Component.m_237115_("guild.huntingguilds.rank.subleader").m_130946_(": ")
                .m_7220_(guild.m_128441_("SubName")
                        ? Component.m_237113_(guild.m_128461_("SubName")).m_130940_(ChatFormatting.YELLOW)
                        : Component.m_237113_("-").m_130940_(ChatFormatting.GRAY)), x + 5, y + 60);
    }

    /**
     * Any rank other than the three listed, including an empty string, falls back to the member
     * icon.
     */
    private static String rankIcon(String rank) {
        return switch (rank) {
            case "leader" -> "leader";
            case "subleader" -> "subleader";
            case "officer" -> "officer";
            default -> "member";
        };
    }

    private void line(GuiGraphics g, String icon, Component text, int x, int y) {
        GuildIcons.draw(g, icon, x, y, 12);
        g.m_280614_(f_96547_, text, x + 15, y + 2, 0xD8D8D8, true);
    }

    private void renderParty(GuiGraphics g, ListTag party, int x, int y, int w, int h, int mouseX, int mouseY) {
        inset(g, x, y, x + w, y + h, 0xFF8B8B8B);
        GuildIcons.draw(g, "party", x + 4, y + 3, 12);
        g.m_280614_(f_96547_, Component.m_237110_("screen.huntingguilds.profile.party", party.size()),
                x + 19, y + 5, 0xFFFFFF, true);

        if (party.isEmpty()) {
            g.m_280554_(f_96547_, Component.m_237115_("screen.huntingguilds.profile.no_party"),
                    x + 5, y + 20, w - 10, 0xE0E0E0);
            return;
        }

        ClientPacketListener connection = f_96541_.m_91403_();
        // Each member row takes 19 pixels below an 18-pixel header. With h=82 that gives (82 - 18)
        // / 19 = 3 rows, and at least one row is always allowed. Members beyond that limit are not
        // drawn, although the header count still shows the full party size.
        int rows = Math.max(1, (h - 18) / 19);
        for (int i = 0; i < party.size() && i < rows; i++) {
            CompoundTag m = party.m_128728_(i);
            int ry = y + 17 + i * 19;
            boolean online = m.m_128471_("Online");

            UUID id = m.m_128342_("Id");
            // The skin comes from the connection's PlayerInfo when one exists for the UUID.
            // Otherwise a default skin is derived from that UUID.
            PlayerInfo info = connection == null ? null : connection.m_104949_(id);
            ResourceLocation skin = info != null ? info.m_105337_() : DefaultPlayerSkin.m_118627_(id);
            PlayerFaceRenderer.m_280354_(g, skin, x + 4, ry, 14);
            if (!online) {
                // Offline members get a translucent black overlay on their face, and below it a
                // text line in place of the health bar.
                g.m_280509_(x + 4, ry, x + 18, ry + 14, 0xA0000000);
            }

            MutableComponent name = Component.m_237113_(m.m_128461_("Name"))
                    .m_130940_(online ? ChatFormatting.WHITE : ChatFormatting.DARK_GRAY);
            if (m.m_128471_("Leader")) {
                name.m_7220_(Component.m_237113_(" ★").m_130940_(ChatFormatting.GOLD));
            }
            g.m_280614_(f_96547_, name, x + 21, ry, 0xFFFFFF, true);

            if (!online) {
                g.m_280614_(f_96547_, Component.m_237115_("screen.huntingguilds.profile.offline"),
                        x + 21, ry + 9, 0xFF404040, false);
            } else {
                float health = m.m_128457_("Health");
                // MaxHealth is clamped to at least 1 so the division never hits zero. For example,
                // 15 of 20 health fills 0.75 of the 111-pixel bar (176 - 65), which is 83 pixels.
                float max = Math.max(1f, m.m_128457_("MaxHealth"));
                int barX = x + 31;
                int barW = w - 31 - 34;
                GuildIcons.draw(g, "heart", x + 21, ry + 9, 8);
                g.m_280509_(barX, ry + 11, barX + barW, ry + 15, 0xFF3A0000);
                g.m_280509_(barX, ry + 11, barX + (int) (barW * Mth.m_14036_(health / max, 0f, 1f)), ry + 15,
                        0xFFE03030);

                GuildIcons.draw(g, "armor", x + w - 30, ry + 8, 9);
                g.m_280056_(f_96547_, String.valueOf(m.m_128451_("Armor")), x + w - 19, ry + 9, 0xFFFFFF, true);

                if (mouseX >= barX && mouseX < barX + barW && mouseY >= ry + 9 && mouseY < ry + 16) {
                    // Locale.ROOT keeps the decimal point a dot in every client language, so 15.5
                    // of 20 reads "15.5 / 20".
                    g.m_280557_(f_96547_, Component.m_237113_(String.format(Locale.ROOT, "%.1f / %.0f", health, max)),
                            mouseX, mouseY);
                }
            }
        }
    }

    /**
     * This method always returns false, since nothing in the class changes the value.
     */
    @Override
    public boolean m_7043_() {
        return false;
    }
}
