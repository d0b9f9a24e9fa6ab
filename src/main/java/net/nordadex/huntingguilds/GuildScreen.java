/*
 * Client screen for one guild desk villager, drawn entirely from a CompoundTag snapshot sent by
 * the server: job and level at the top, offer cards in a three-column grid, and active missions in
 * a list on the right. receive either opens a fresh screen or swaps the snapshot into the open
 * one, rebuilds the buttons and restarts the countdown clock. Buttons never change the snapshot
 * locally; they send numbered actions with the villager id, and the server answers with a new
 * snapshot. The layout helpers all derive from screen size and offer count, so init and render
 * place things at the same spots.
 */
package net.nordadex.huntingguilds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;

/**
 * The guild desk screen. Offered missions sit on their slot's card with a take button; taken ones
 * list beside them with Cancel, and Deliver where this guild's job does the hand-in.
 */
public class GuildScreen extends Screen {
    /**
     * Y of the first card row and of the active list header.
     */
    private static final int TOP = 40;
    private static final int GAP = 4;
    private static final int COLUMNS = 3;

    /**
     * Latest snapshot from the server; receive replaces it whole and never merges.
     */
    private CompoundTag data;
    /**
     * Mission id armed by a first Cancel click; it survives the widget rebuild so the red confirm
     * label shows, and arming another row replaces it.
     */
    private UUID confirmCancel;
    /**
     * Offer Seconds are counted from this moment: tick and render subtract the elapsed whole
     * seconds rather than lowering the tag.
     */
    private long receivedAt = System.currentTimeMillis();

    public GuildScreen(CompoundTag data) {
        super(Component.m_237115_("screen.huntingguilds.guild.title"));
        this.data = data;
    }

    /** Opens the screen or refreshes an open one in place. */
    public static void receive(CompoundTag data, boolean open) {
        Minecraft mc = Minecraft.m_91087_();
        if (open) {
            mc.m_91152_(new GuildScreen(data));
        } else if (mc.f_91080_ instanceof GuildScreen screen) {
            screen.data = data;
            screen.receivedAt = System.currentTimeMillis();
            screen.m_232761_();
        }
    }

    private UUID villager() {
        return data.m_128342_("Villager");
    }

    /**
     * Width of the whole layout: the screen width less 8 pixels each side, capped at 560; e.g. a
     * 400-wide screen gives 384.
     */
    private int total() { return Math.min(560, f_96543_ - 16); }

    private int left() { return f_96543_ / 2 - total() / 2; }

    /**
     * The active list takes 36% of the layout but never less than 150; at 560 that is 201.
     */
    private int listWidth() { return Math.max(150, total() * 36 / 100); }

    /**
     * What is left after two gaps between grid and list and two between columns, split into three;
     * e.g. (560 - 201 - 8 - 8) / 3 = 114.
     */
    private int cardWidth() { return (total() - listWidth() - GAP * 2 - GAP * 2) / COLUMNS; }

    private int rows() {
        int count = data.m_128437_("Offers", 10).size();
        // Ceiling division, e.g. 7 offers give (7 + 2) / 3 = 3 rows; with no offers there is still
        // one row.
        return Math.max(1, (count + COLUMNS - 1) / COLUMNS);
    }

    /**
     * Rows share the height below TOP less 8 pixels and the gaps between rows, clamped to 44–66;
     * e.g. height 240 with 3 rows gives (240 - 40 - 8 - 8) / 3 = 61.
     */
    private int cardHeight() { return Math.max(44, Math.min(66, (f_96544_ - TOP - 8 - GAP * (rows() - 1)) / rows())); }

    /**
     * Slots fill each row left to right: slot 4 lands in column 4 % 3 = 1 of row 4 / 3 = 1.
     */
    private int cardX(int index) {
        return left() + index % COLUMNS * (cardWidth() + GAP);
    }

    private int cardY(int index) {
        return TOP + index / COLUMNS * (cardHeight() + GAP);
    }

    private int listX() {
        return left() + total() - listWidth();
    }

    @Override
    protected void m_7856_() {
        int right = left() + total();
        // Right-aligned at the top, sending action 3 with slot 0 and the NIL mission id.
        m_142416_(Button.m_253074_(Component.m_237115_("screen.huntingguilds.guild.trades"),
            button -> send(GuildNetwork.TRADES, 0, NIL)).m_252987_(right - 100, 12, 100, 16).m_253136_());
        ListTag offers = data.m_128437_("Offers", 10);
        for (int slot = 0; slot < offers.size(); slot++) {
            int state = offers.m_128728_(slot).m_128451_("State");
            // State 3 offers are still counting down and get no button.
            if (state == GuildData.STATE_COOLDOWN) continue;
            final int offerSlot = slot;
            // Only state 0 can be taken; other states show the taken label, with the button's flag
            // set from open, in the bottom 15 pixels of the card.
            boolean open = state == GuildData.STATE_AVAILABLE;
            Button button = Button.m_253074_(
                Component.m_237115_(open ? "screen.huntingguilds.guild.take" : "screen.huntingguilds.guild.taken"),
                b -> send(GuildNetwork.TAKE, offerSlot, NIL)
            ).m_252987_(cardX(slot) + 3, cardY(slot) + cardHeight() - 15, cardWidth() - 6, 12).m_253136_();
            button.f_93623_ = open;
            m_142416_(button);
        }
        ListTag active = data.m_128437_("Active", 10);
        int x = listX();
        for (int i = 0; i < active.size(); i++) {
            CompoundTag entry = active.m_128728_(i);
            GuildMission mission = GuildMission.load(entry.m_128469_("Mission"));
            // Rows are 30 pixels apart and their buttons sit 15 pixels into the row, under the
            // summary line; no buttons are added for a row that render no longer draws.
            int y = TOP + 12 + i * 30 + 15;
            if (y + 13 > f_96544_) break;
            // Deliver appears only when the mission is ready and this guild's job does the
            // hand-in, and sends action 2 with the mission id.
            if (entry.m_128471_("Ready") && entry.m_128471_("HereJob")) {
                m_142416_(Button.m_253074_(
                    Component.m_237115_("screen.huntingguilds.guild.deliver").m_130940_(ChatFormatting.GOLD),
                    b -> send(GuildNetwork.DELIVER, 0, mission.id)
                ).m_252987_(x + 2, y, listWidth() / 2 - 4, 12).m_253136_());
            }
            // Two clicks cancel: the first arms this mission and rebuilds to show the red confirm
            // label; a second click on the same row clears the arm and sends action 1.
            boolean confirming = mission.id.equals(confirmCancel);
            m_142416_(Button.m_253074_(
                Component.m_237115_(confirming ? "screen.huntingguilds.guild.cancel_confirm" : "screen.huntingguilds.guild.cancel")
                    .m_130940_(confirming ? ChatFormatting.RED : ChatFormatting.WHITE),
                b -> {
                    if (mission.id.equals(confirmCancel)) {
                        confirmCancel = null;
                        send(GuildNetwork.CANCEL, 0, mission.id);
                    } else {
                        confirmCancel = mission.id;
                        m_232761_();
                    }
                }
            ).m_252987_(x + listWidth() / 2, y, listWidth() / 2 - 2, 12).m_253136_());
        }
    }

    /**
     * Every action carries the villager id from the snapshot; only take passes a non-zero slot,
     * and NIL fills the mission id where no mission applies.
     */
    private void send(int action, int slot, UUID mission) {
        HuntingGuilds.PACKET_HANDLER.sendToServer(
            new GuildNetwork.Action(action, villager(), slot, mission));
    }

    /**
     * From 60 up, minutes and zero-padded seconds, e.g. 125 gives 2:05; below that plain seconds
     * such as 45s.
     */
    private static String clock(int seconds) {
        return seconds >= 60 ? seconds / 60 + ":" + String.format("%02d", seconds % 60) : seconds + "s";
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        ListTag offers = data.m_128437_("Offers", 10);
        long elapsed = (System.currentTimeMillis() - receivedAt) / 1000L;
        for (int slot = 0; slot < offers.size(); slot++) {
            CompoundTag offer = offers.m_128728_(slot);
            if (offer.m_128451_("State") == GuildData.STATE_COOLDOWN && offer.m_128451_("Seconds") - elapsed <= 0
                && !offer.m_128471_("Asked")) {
                // Ask the server for the mission whose clock just ran out.
                offer.m_128379_("Asked", true);
                send(GuildNetwork.REFRESH, 0, NIL);
                return;
            }
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        int left = left();
        // When the Job key matches no job, byKey's null skips the icon, but the name line below
        // still builds its key from the raw string.
        GuildJob job = GuildJob.byKey(data.m_128461_("Job"));
        if (job != null) graphics.m_280480_(job.icon(), left, 10);
        int level = data.m_128451_("Level");
        int next = data.m_128451_("Next");
        graphics.m_280614_(f_96547_,
            Component.m_237115_("guild.huntingguilds.job." + data.m_128461_("Job"))
                .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD)
                .m_7220_(Component.m_237113_(" " + "★".repeat(level)).m_130940_(ChatFormatting.YELLOW)),
            left + 20, 10, 0xFFFFFF, true);
        // A Next of 0 or less means there is no further level, so the max-level text replaces the
        // count of missions toward the next one.
        Component standing = Component.m_237115_("guild.huntingguilds.level." + level).m_7220_(
            next > 0 ? Component.m_237110_("screen.huntingguilds.guild.next_level",
                data.m_128451_("Missions"), next) : Component.m_237115_("screen.huntingguilds.guild.max_level"));
        graphics.m_280614_(f_96547_, standing.m_6881_().m_130940_(ChatFormatting.GRAY), left + 20, 22, 0xFFFFFF, true);

        ListTag offers = data.m_128437_("Offers", 10);
        long elapsed = (System.currentTimeMillis() - receivedAt) / 1000L;
        List<Component> tooltip = null;
        int w = cardWidth();
        int h = cardHeight();
        for (int slot = 0; slot < offers.size(); slot++) {
            CompoundTag offer = offers.m_128728_(slot);
            int x = cardX(slot);
            int y = cardY(slot);
            int state = offer.m_128451_("State");
            if (state == GuildData.STATE_COOLDOWN) {
                // Mission not drawn yet: just the countdown.
                graphics.m_280509_(x, y, x + w, y + h, 0xA0080808);
                graphics.m_280637_(x, y, w, h, 0xFF2A2A2A);
                // Clamped at 0 so the card shows 0s while it waits for the server's answer, rather
                // than a negative time.
                int seconds = (int) Math.max(0, offer.m_128451_("Seconds") - elapsed);
                graphics.m_280653_(f_96547_,
                    Component.m_237115_("screen.huntingguilds.guild.next_mission")
                        .m_130940_(ChatFormatting.DARK_GRAY), x + w / 2, y + h / 2 - 10, 0xFFFFFF);
                graphics.m_280653_(f_96547_,
                    Component.m_237113_(clock(seconds)).m_130940_(ChatFormatting.GRAY),
                    x + w / 2, y + h / 2 + 1, 0xFFFFFF);
                continue;
            }
            GuildMission mission = GuildMission.load(offer.m_128469_("Mission"));
            boolean taken = state != GuildData.STATE_AVAILABLE;
            // Legend missions take the gold colours whatever their state; otherwise taken cards
            // are dimmed and open ones green.
            graphics.m_280509_(x, y, x + w, y + h, mission.legend ? 0xC0302008
                : taken ? 0xC0101810 : 0xC0141814);
            graphics.m_280637_(x, y, w, h, mission.legend ? 0xFFE8A030
                : taken ? 0xFF2A3A2A : 0xFF4FA05A);
            // Scissor the lines so a long title or detail list can't bleed into the neighbours.
            graphics.m_280588_(x + 1, y + 1, x + w - 1, y + h - 16);
            // The title sits 3 pixels below the card's top edge; each detail line is then wrapped
            // to the card width less 6 and advances 9 pixels per wrapped line, so anything below
            // the scissor edge is simply cut off.
            int ty = y + 3;
            graphics.m_280614_(f_96547_, GuildText.title(mission).m_130940_(ChatFormatting.BOLD)
                .m_7220_(Component.m_237113_(" " + "★".repeat(mission.tier)).m_130940_(ChatFormatting.YELLOW)),
                x + 3, ty, 0xFFFFFF, true);
            ty += 11;
            // Offers get an empty have map, unlike the active tooltip, which passes the entry's
            // Have counts.
            for (Component line : GuildText.details(mission, Map.of())) {
                for (FormattedCharSequence wrapped : f_96547_.m_92923_(line, w - 6)) {
                    graphics.m_280649_(f_96547_, wrapped, x + 3, ty, 0xFFFFFF, false);
                    ty += 9;
                }
            }
            // The scissor must be turned off here, or everything drawn after this card would be
            // clipped to it too.
            graphics.m_280618_();
            // The bottom 15 pixels are left out so the button area gives no card tooltip; the
            // tooltip is only collected here and is drawn last.
            if (mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h - 15) {
                tooltip = new ArrayList<>();
                tooltip.add(GuildText.title(mission).m_130940_(ChatFormatting.BOLD));
                tooltip.addAll(GuildText.details(mission, Map.of()));
                tooltip.add(Component.m_237110_("screen.huntingguilds.guild.cooldown",
                    offer.m_128451_("Cooldown")).m_130940_(ChatFormatting.DARK_GRAY));
            }
        }

        ListTag active = data.m_128437_("Active", 10);
        int x = listX();
        graphics.m_280614_(f_96547_,
            Component.m_237110_("screen.huntingguilds.guild.active", active.size(), data.m_128451_("MaxActive"))
                .m_130940_(ChatFormatting.GRAY), x, TOP, 0xFFFFFF, true);
        // Party names come as a list of strings (tag type 8) and are joined with commas, e.g. "A,
        // B".
        if (data.m_128441_("Party")) {
            ListTag names = data.m_128437_("Party", 8);
            StringBuilder members = new StringBuilder();
            for (int i = 0; i < names.size(); i++) members.append(i == 0 ? "" : ", ").append(names.m_128778_(i));
            graphics.m_280614_(f_96547_,
                Component.m_237110_("screen.huntingguilds.guild.party", members.toString())
                    .m_130940_(ChatFormatting.AQUA), left + 20, 31, 0xFFFFFF, false);
        }
        for (int i = 0; i < active.size(); i++) {
            CompoundTag entry = active.m_128728_(i);
            GuildMission mission = GuildMission.load(entry.m_128469_("Mission"));
            int y = TOP + 12 + i * 30;
            // Rows stop at the first one that no longer fits, while the header above still counts
            // every active mission.
            if (y + 28 > f_96544_) break;
            graphics.m_280509_(x, y - 1, x + listWidth(), y + 30 - 3, 0x80000000);
            // A mission can name more than one target; keep them all on one line, clipped to the list.
            graphics.m_280588_(x, y, x + listWidth(), y + 14);
            graphics.m_280614_(f_96547_, summary(mission, entry), x + 3, y + 3, 0xFFFFFF, false);
            graphics.m_280618_();
            if (mouseX >= x && mouseX < x + listWidth() && mouseY >= y && mouseY < y + 14) {
                tooltip = activeTooltip(mission, entry);
            }
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        // Drawn after super so the tooltip lies over the buttons.
        if (tooltip != null) graphics.m_280666_(f_96547_, tooltip, mouseX, mouseY);
    }

    private static Map<String, Integer> have(CompoundTag entry) {
        Map<String, Integer> have = new HashMap<>();
        CompoundTag haveTag = entry.m_128469_("Have");
        for (String key : haveTag.m_128431_()) have.put(key, haveTag.m_128451_(key));
        return have;
    }

    /** Hovering an active row explains the whole job — every target and how far along it is. */
    private static List<Component> activeTooltip(GuildMission mission, CompoundTag entry) {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.m_237115_("guild.huntingguilds.job." + mission.job.key())
            .m_130940_(ChatFormatting.GOLD).m_130946_(" ").m_7220_(GuildText.title(mission)));
        lines.addAll(GuildText.details(mission, have(entry)));
        return lines;
    }

    /** One line per active mission: party tag, title, progress and ready state. */
    private static Component summary(GuildMission mission, CompoundTag entry) {
        // Each target counts at most its required amount, so overshooting one target can't make up
        // for another; collect targets read the entry's Have counts, the rest read the mission's
        // progress. E.g. targets of 5 and 3 with counts 7 and 1 give 6/8.
        Map<String, Integer> have = have(entry);
        int done = 0;
        int total = 0;
        for (Map.Entry<String, Integer> target : mission.targets.entrySet()) {
            total += target.getValue();
            int count = mission.kindOf(target.getKey()) == GuildMission.Type.COLLECT
                ? have.getOrDefault(target.getKey(), 0)
                : mission.progress.getOrDefault(target.getKey(), 0);
            done += Math.min(target.getValue(), count);
        }
        MutableComponent line = (entry.m_128471_("Party")
            ? Component.m_237115_("screen.huntingguilds.guild.party_tag").m_130940_(ChatFormatting.AQUA)
                .m_130946_(" ") : Component.m_237119_())
            .m_7220_(GuildText.title(mission))
            .m_7220_(Component.m_237113_(" " + done + "/" + total).m_130940_(ChatFormatting.WHITE));
        // Ready text depends on HereJob: one key when this guild takes the hand-in, another when a
        // different job must.
        if (entry.m_128471_("Ready")) {
            line.m_7220_(Component.m_237113_(" ")).m_7220_(Component.m_237115_(
                entry.m_128471_("HereJob") ? "screen.huntingguilds.guild.ready"
                    : "screen.huntingguilds.guild.ready_elsewhere").m_130940_(ChatFormatting.GOLD));
        }
        return line;
    }

    private static final UUID NIL = new UUID(0, 0);
}
