/*
 * Shows the client-side screen for a guild master villager. All of its content comes from a
 * CompoundTag snapshot that the server delivers through receive. With no guild, it shows a name
 * box and a create button. With a guild, it shows a header, up to two offer cards and a list of
 * active missions. The init override builds the widgets and the render override draws the text,
 * both from the same tag, so their layout math must agree: cardX, activeTop and ROW_HEIGHT place
 * both buttons and drawn rows. Each button only sends an action back through send, and the screen
 * changes only when new data arrives.
 */
package net.nordadex.huntingguilds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuildMasterScreen extends Screen {
    /**
     * The take button fills the last 20 pixels of each card, and the detail clip stops 22 pixels
     * above the card's bottom.
     */
    private static final int CARD_HEIGHT = 104;
    private static final int ROW_HEIGHT = 16;
    /**
     * The top of the offer cards; activeTop and every card position are derived from it.
     */
    private static final int TOP = 76;
    private static final int BUTTONS_Y = 26;

    /**
     * This tag is replaced wholesale by receive; the screen never edits it.
     */
    private CompoundTag data;
    /**
     * Set only when the player has no guild; the create button reads its text at click time.
     */
    private EditBox name;

    public GuildMasterScreen(CompoundTag data) {
        super(Component.m_237115_("screen.huntingguilds.guild_master.title"));
        this.data = data;
    }

    /**
     * When open is true, a fresh screen is shown. Otherwise the new data goes into the screen
     * already shown, if it is this type, and its widgets are rebuilt so button states match. If
     * another screen is open, the update is dropped.
     */
    public static void receive(CompoundTag data, boolean open) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (open) {
            minecraft.m_91152_(new GuildMasterScreen(data));
        } else if (minecraft.f_91080_ instanceof GuildMasterScreen screen) {
            screen.data = data;
            screen.m_232761_();
        }
    }

    /**
     * Callers check inGuild first, because every guild field is read from this subtag.
     */
    private CompoundTag guild() {
        return data.m_128469_("Guild");
    }

    private boolean inGuild() {
        return data.m_128441_("Guild");
    }

    /**
     * Capped at 380, but leaves 20 pixels on each side in narrow windows: a window width of 300
     * gives 260.
     */
    private int panelWidth() {
        return Math.min(380, f_96543_ - 40);
    }

    /**
     * Centres the panel: a width of 300 with a 260 panel gives 150 - 130 = 20.
     */
    private int left() {
        return f_96543_ / 2 - panelWidth() / 2;
    }

    /**
     * Two cards share the panel with a 6-pixel gap: a 260 panel gives (260 - 6) / 2 = 127.
     */
    private int cardWidth() {
        return (panelWidth() - 6) / 2;
    }

    /**
     * With the panel's left edge at 20 and cards 127 wide, index 1 lands at 20 + 133 = 153.
     */
    private int cardX(int index) {
        return left() + index * (cardWidth() + 6);
    }

    /**
     * 76 + 104 + 10 = 190 for the active header, so the first mission row sits at 202.
     */
    private int activeTop() {
        return TOP + CARD_HEIGHT + 10;
    }

    // Spreads the buttons evenly in a single row across the panel width.
    private void buttonRow(List<Button> buttons) {
        int gap = 4;
        // Splits the panel minus the gaps evenly: 3 buttons on a 380 panel get (380 - 8) / 3 = 124
        // each. Math.max stops an empty list from dividing by zero.
        int w = (panelWidth() - gap * (buttons.size() - 1)) / Math.max(1, buttons.size());
        for (int i = 0; i < buttons.size(); i++) {
            Button button = buttons.get(i);
            button.m_252865_(left() + i * (w + gap));
            button.m_253211_(BUTTONS_Y);
            button.m_93674_(w);
            m_142416_(button);
        }
    }

    /**
     * Buttons from this helper send only an action code; slot, mission and text are fixed
     * defaults. The 80 width is overwritten by buttonRow.
     */
    private Button button(String key, int action) {
        return Button.m_253074_(Component.m_237115_(key), b -> send(action, 0, new UUID(0, 0), ""))
                .m_252987_(0, 0, 80, ROW_HEIGHT).m_253136_();
    }

    @Override
    protected void m_7856_() {
        // Per-mission buttons are anchored to this right edge so they end where the rows drawn in
        // render end.
        int right = left() + panelWidth();

        List<Button> row = new ArrayList<>();
        row.add(button("screen.huntingguilds.guild_master.panel", GuildNetwork.OPEN_PANEL));
        // Creating a party is offered only while the data says the player is not in one.
        if (!data.m_128471_("InParty")) {
            row.add(button("screen.huntingguilds.guild_master.create_party", GuildNetwork.CREATE_PARTY));
        }
        if (inGuild()) {
            row.add(button("screen.huntingguilds.guild_master.trades", GuildNetwork.GUILD_TRADES));
            if (guild().m_128471_("CanHall")) {
                row.add(button("screen.huntingguilds.guild_master.set_hall", GuildNetwork.SET_HALL));
            }
        }
        buttonRow(row);

        // Without a guild, only the centred creation form is built. The return skips the mission
        // widgets, which read the guild subtag.
        if (!inGuild()) {
            name = new EditBox(f_96547_, f_96543_ / 2 - 100, f_96544_ / 2 - 10, 200, 20,
                    Component.m_237115_("screen.huntingguilds.guild_master.name"));
            name.m_94199_(24);
            name.m_257771_(Component.m_237115_("screen.huntingguilds.guild_master.name"));
            m_142416_(name);
            // The cost shown on the label comes from CreateCost. The click sends whatever the box
            // holds at that moment.
            m_142416_(Button.m_253074_(
                    Component.m_237110_("screen.huntingguilds.guild_master.create", data.m_128451_("CreateCost")),
                    b -> send(GuildNetwork.CREATE_GUILD, 0, new UUID(0, 0), name.m_94155_()))
                    .m_252987_(f_96543_ / 2 - 100, f_96544_ / 2 + 16, 200, 20).m_253136_());
            return;
        }

        CompoundTag guild = guild();
        ListTag offers = guild.m_128437_("Offers", 10);
        // At most two offers are shown, one per card column; extra entries are ignored.
        for (int i = 0; i < offers.size() && i < 2; i++) {
            int slot = i;
            // State 0 marks an offer that is still open. Any other value swaps the label and
            // disables the button.
            boolean available = offers.m_128728_(i).m_128451_("State") == 0;
            Button button = Button.m_253074_(Component.m_237115_(
                            available ? "screen.huntingguilds.guild.take" : "screen.huntingguilds.guild.taken"),
                    b -> send(GuildNetwork.GUILD_TAKE, slot, new UUID(0, 0), ""))
                    .m_252987_(cardX(i) + 4, TOP + CARD_HEIGHT - 20, cardWidth() - 8, ROW_HEIGHT).m_253136_();
            button.f_93623_ = available;
            m_142416_(button);
        }

        ListTag active = guild.m_128437_("Active", 10);
        for (int i = 0; i < active.size(); i++) {
            // Uses the same y formula as render, so the buttons sit on their own text rows.
            GuildMission mission = GuildMission.load(active.m_128728_(i).m_128469_("Mission"));
            int y = activeTop() + 12 + i * ROW_HEIGHT;
            // Contribute sits 144 from the right edge, which leaves a 4-pixel gap before the
            // 70-wide deliver button.
            if (mission.type == GuildMission.Type.COLLECT && !mission.completed) {
                m_142416_(Button.m_253074_(Component.m_237115_("screen.huntingguilds.guild_master.contribute"),
                        b -> send(GuildNetwork.GUILD_CONTRIBUTE, 0, mission.id, ""))
                        .m_252987_(right - 144, y, 70, 14).m_253136_());
            }
            Button deliver = Button.m_253074_(Component.m_237115_("screen.huntingguilds.guild.deliver").m_130940_(ChatFormatting.GOLD),
                    b -> send(GuildNetwork.GUILD_DELIVER, 0, mission.id, ""))
                    .m_252987_(right - 70, y, 70, 14).m_253136_();
            // Deliver is always added but becomes clickable only once the mission is completed.
            deliver.f_93623_ = mission.completed;
            m_142416_(deliver);
        }
    }

    /**
     * Every action carries the villager UUID from the data, so the server can tell which master
     * the player is using.
     */
    private void send(int action, int slot, UUID mission, String text) {
        HuntingGuilds.PACKET_HANDLER.sendToServer(
                new GuildNetwork.MasterAction(action, data.m_128342_("Villager"), slot, mission, text));
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);

        int left = left();
        // A missing Banner or an empty stack falls back to the guild master job icon.
        ItemStack banner = inGuild() && guild().m_128441_("Banner")
                ? ItemStack.m_41712_(guild().m_128469_("Banner")) : ItemStack.f_41583_;
        graphics.m_280480_(banner.m_41619_() ? GuildJob.GUILD_MASTER.icon() : banner, left, 6);
        graphics.m_280614_(f_96547_, f_96539_.m_6881_().m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD), left + 20, 10, 0xFFFFFF, true);
        if (data.m_128441_("ZoneOf")) {
            Component zone = Component.m_237110_("screen.huntingguilds.guild_master.zone_of", data.m_128461_("ZoneOf"))
                    .m_130940_(ChatFormatting.DARK_AQUA);
            // Right-aligns the zone label by subtracting its rendered width from the panel's right
            // edge.
            graphics.m_280614_(f_96547_, zone, left + panelWidth() - f_96547_.m_92852_(zone), 10, 0xFFFFFF, true);
        }

        if (!inGuild()) {
            // Wraps the no-guild message to 300 pixels and stacks it in 10-pixel lines above the
            // centred name box.
            int y = f_96544_ / 2 - 52;
            for (FormattedCharSequence line : f_96547_.m_92923_(Component.m_237115_("screen.huntingguilds.guild_master.no_guild")
                    .m_130940_(ChatFormatting.GRAY), 300)) {
                graphics.m_280364_(f_96547_, line, f_96543_ / 2, y, 0xFFFFFF);
                y += 10;
            }
            // The widgets still have to be drawn here, because the early return skips the call at
            // the end.
            super.m_88315_(graphics, mouseX, mouseY, partialTick);
            return;
        }

        CompoundTag guild = guild();

        // A Next value of 0 or below is shown as max level instead of as an XP fraction.
        int next = guild.m_128451_("Next");
        Component header = Component.m_237113_(guild.m_128461_("Name"))
                .m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD)
                .m_7220_(Component.m_237110_("screen.huntingguilds.guild_master.level",
                        guild.m_128451_("Level"), guild.m_128451_("Members"), guild.m_128451_("MaxMembers")).m_130940_(ChatFormatting.WHITE))
                .m_7220_(Component.m_237110_("screen.huntingguilds.guild_master.claims",
                        guild.m_128451_("Claims"), guild.m_128451_("MaxClaims")).m_130940_(ChatFormatting.GRAY));
        graphics.m_280614_(f_96547_, header, left, 48, 0xFFFFFF, true);

        Component xp = next > 0
                ? Component.m_237110_("screen.huntingguilds.guild_master.xp", guild.m_128451_("Xp"), next)
                : Component.m_237115_("screen.huntingguilds.guild_master.max");
        Component hall = guild.m_128441_("Hall")
                ? Component.m_237110_("screen.huntingguilds.guild_master.hall", guild.m_128461_("Hall"))
                : Component.m_237115_("screen.huntingguilds.guild_master.no_hall");
        // Joins XP, bonus and hall with double spaces, and the outer style turns all of it grey.
        graphics.m_280614_(f_96547_, Component.m_237119_().m_7220_(xp).m_130946_("  ")
                .m_7220_(Component.m_237110_("screen.huntingguilds.guild_master.bonus", guild.m_128451_("Bonus")))
                .m_130946_("  ").m_7220_(hall).m_130940_(ChatFormatting.GRAY), left, 60, 0xFFFFFF, true);

        ListTag offers = guild.m_128437_("Offers", 10);
        for (int i = 0; i < offers.size() && i < 2; i++) {
            CompoundTag offer = offers.m_128728_(i);
            GuildMission mission = GuildMission.load(offer.m_128469_("Mission"));
            int x = cardX(i);
            int w = cardWidth();
            // A nonzero State means the offer is taken, which switches the card's fill and border
            // colours.
            boolean taken = offer.m_128451_("State") != 0;
            graphics.m_280509_(x, TOP, x + w, TOP + CARD_HEIGHT, taken ? 0xC0101018 : 0xC0181420);
            graphics.m_280637_(x, TOP, w, CARD_HEIGHT, taken ? 0xFF2A2A3A : 0xFFB08A30);
            // Clips card text to the area above the take button so long details cannot spill onto
            // it. It is released once the card is drawn.
            graphics.m_280588_(x + 1, TOP + 1, x + w - 1, TOP + CARD_HEIGHT - 22);
            int y = TOP + 5;
            graphics.m_280614_(f_96547_, GuildText.title(mission).m_130944_(ChatFormatting.BOLD, ChatFormatting.GOLD),
                    x + 4, y, 0xFFFFFF, true);
            y += 12;
            // Each detail line is wrapped to the card's inner width, 9 pixels per wrapped line;
            // the clip cuts off any overflow.
            for (Component line : GuildText.details(mission, Map.of())) {
                for (FormattedCharSequence part : f_96547_.m_92923_(line, w - 8)) {
                    graphics.m_280649_(f_96547_, part, x + 4, y, 0xFFFFFF, false);
                    y += 9;
                }
            }
            graphics.m_280618_();
        }

        ListTag active = guild.m_128437_("Active", 10);
        int top = activeTop();
        graphics.m_280614_(f_96547_,
                Component.m_237110_("screen.huntingguilds.guild_master.active", active.size(), guild.m_128451_("MaxActive"))
                        .m_130940_(ChatFormatting.GRAY), left, top, 0xFFFFFF, true);
        for (int i = 0; i < active.size(); i++) {
            CompoundTag entry = active.m_128728_(i);
            GuildMission mission = GuildMission.load(entry.m_128469_("Mission"));
            int y = top + 12 + i * ROW_HEIGHT;
            // Draws a translucent strip behind each row, lined up with the buttons placed in init.
            graphics.m_280509_(left, y - 1, left + panelWidth(), y + ROW_HEIGHT - 2, 0x80000000);

            int done = 0;
            int total = 0;
            // Each target's progress is clamped to its goal before summing. Goals 5 and 3 with
            // progress 7 and 1 give 5 + 1 = 6 of 8.
            for (Map.Entry<String, Integer> target : mission.targets.entrySet()) {
                total += target.getValue();
                done += Math.min(target.getValue(), mission.progress.getOrDefault(target.getKey(), 0));
            }
            Component line = GuildText.title(mission).m_6881_()
                    .m_7220_(Component.m_237113_("  " + done + "/" + total).m_130940_(ChatFormatting.WHITE))
                    .m_7220_(Component.m_237113_("  "))
                    .m_7220_(GuildText.participants(mission));
            graphics.m_280614_(f_96547_, line, left + 4, y + 3, 0xFFFFFF, false);
        }
        // Called last so the buttons are drawn over the cards and rows.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        // Returning false keeps the game running while this screen is open.
        return false;
    }
}
