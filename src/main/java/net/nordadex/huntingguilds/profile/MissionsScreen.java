/*
 * Turns the last profile payload from ProfileClient into a scrollable board of slightly tilted
 * paper notes, one per mission entry, hung on a banner whose color follows the player's guild.
 * build converts each entry of the Missions list into a Note with wrapped lines and a precomputed
 * height, then sums a two-column layout to get contentHeight. The render method repeats the same
 * column rule to place the notes, and it rebuilds whenever ProfileClient.last is replaced. The
 * wheel and scrollbar dragging both set scroll, clamped to maxScroll, and closing returns to the
 * parent screen.
 */
package net.nordadex.huntingguilds.profile;

import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

import net.nordadex.huntingguilds.GuildMission;
import net.nordadex.huntingguilds.GuildText;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;

/** Banner listing every active mission (guild, party, BossHunter, FTB Quests) as paper notes
 *  stuck on by a pin, laid out in two columns on the centered cloth. */
public class MissionsScreen extends Screen {
    /**
     * Used both as the space between the two columns and as the space between stacked notes, in
     * noteWidth, in the sums in build and in the drawing loop, so all three agree.
     */
    private static final int NOTE_GAP = 8;
    private static final int PAPER = 0xFFEFE4C6, PAPER_EDGE = 0xFFB9A578, INK = 0xFF3B2A18;
    @Nullable
    private final Screen parent;
    private final List<Note> notes = new ArrayList<>();
    /**
     * Pixels scrolled from the top, kept within 0..maxScroll by the input handlers and by build.
     */
    private double scroll;
    /**
     * Taller column sum plus 12, set by build and read by maxScroll and the scrollbar.
     */
    private int contentHeight;
    private boolean dragging;
    /**
     * The payload the notes were built from; render compares it by reference with
     * ProfileClient.last to notice a new response.
     */
    private CompoundTag built;

    public MissionsScreen(@Nullable Screen parent) {
        super(Component.m_237115_("screen.huntingguilds.missions.title"));
        this.parent = parent;
    }

    /** Requests fresh data; until it arrives the notes are built from whatever is cached. */
    @Override
    protected void m_7856_() {
        // Kind 0 makes receive open no screen, so the response only replaces ProfileClient.last
        // and render picks it up on a later frame.
        ProfileClient.request(0);
        build();
    }

    // --- metrics

    private int clothX0() { return this.f_96543_ / 2 - clothWidth() / 2; }

    /**
     * Caps the banner at 380 pixels but keeps 20 pixels of margin each side on narrow windows,
     * e.g. a width of 300 gives 260.
     */
    private int clothWidth() { return Math.min(380, this.f_96543_ - 40); }

    private int clothY0() { return 22; }

    private int clothY1() { return this.f_96544_ - 14; }

    private int noteWidth() {
        // Two notes side by side after an 8 pixel left inset, a right strip kept for the scrollbar
        // and one gap between them: a 380 wide cloth gives (380 - 16 - 10 - 8) / 2 = 173.
        return (clothWidth() - 16 - 10 - NOTE_GAP) / 2;
    }

    private void build() {
        CompoundTag data = ProfileClient.last;
        built = data;
        notes.clear();
        // With no payload the list stays empty, so render shows the loading text.
        if (data == null) return;
        // Text wraps 10 pixels narrower than the paper to leave a margin, since lines are drawn
        // from x 5.
        int textWidth = noteWidth() - 10;
        // 10 = compound tag type
        for (Tag tag : data.m_128437_("Missions", 10)) {
            CompoundTag entry = (CompoundTag) tag;
            List<Component> text = new ArrayList<>();
            Component pin;
            int pinColor;
            switch (entry.m_128461_("Source")) {
                case "huntingguilds" -> {
                    GuildMission mission = GuildMission.load(entry.m_128469_("Mission"));
                    String scope = entry.m_128461_("Scope");
                    pin = Component.m_237115_("screen.huntingguilds.missions.scope." + scope);
                    // Any scope other than guild or party gets the third color.
                    pinColor = scope.equals("guild") ? 0xFFB8860B : scope.equals("party") ? 0xFF2E7DB8 : 0xFF3C8C3C;
                    text.add(Component.m_237115_("guild.huntingguilds.job." + mission.job.key())
                            .m_130946_(" - ").m_7220_(GuildText.title(mission)).m_130940_(ChatFormatting.BOLD));
                    // Copies the Have counts into a map for GuildText.details.
                    Map<String, Integer> have = new HashMap<>();
                    CompoundTag h = entry.m_128469_("Have");
                    for (String key : h.m_128431_()) have.put(key, h.m_128451_(key));
                    for (Component line : GuildText.details(mission, have))
                        text.add(line.m_6881_().m_130938_(style -> style.m_131148_(null)));
                    if (mission.completed)
                        text.add(Component.m_237115_("screen.huntingguilds.guild.ready").m_130940_(ChatFormatting.DARK_GREEN));
                }
                case "bosshunter" -> {
                    CompoundTag contract = entry.m_128469_("Contract");
                    pin = Component.m_237113_("BossHunter");
                    pinColor = 0xFF8B1A1A;
                    text.add(Component.m_237115_("contract.bosshunter.type." + contract.m_128461_("Type"))
                            .m_130940_(ChatFormatting.BOLD));
                    CompoundTag targets = contract.m_128469_("Targets");
                    CompoundTag progress = contract.m_128469_("Progress");
                    for (String id : targets.m_128431_()) {
                        ResourceLocation key = ResourceLocation.m_135820_(id);
                        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.containsKey(key) ? ForgeRegistries.ENTITY_TYPES.getValue(key) : null;
                        // Prefers the registry's display name; an id missing from the registry
                        // falls back to TargetName, or to the raw id when TargetName is empty.
                        Component name = type == null ? Component.m_237113_(contract.m_128461_("TargetName").isEmpty()
                                ? id : contract.m_128461_("TargetName")) : type.m_20676_();
                        // Caps the shown count at the target, so progress 7 of 5 reads 5/5.
                        int done = Math.min(targets.m_128451_(id), progress.m_128451_(id));
                        text.add(Component.m_237113_("- ").m_7220_(name).m_130946_(" " + done + "/" + targets.m_128451_(id)));
                    }
                    long deadline = contract.m_128454_("Deadline");
                    long now = entry.m_128454_("Now");
                    // Only a positive Deadline shows time; the remaining gap is divided by 1200
                    // with integer division and never goes below zero, e.g. 3000 gives 2 and an
                    // overdue contract gives 0.
                    if (deadline > 0) text.add(Component.m_237110_("screen.huntingguilds.missions.time_left",
                            Math.max(0L, (deadline - now) / 1200L)).m_130940_(ChatFormatting.DARK_RED));
                }
                case "ftbquests" -> {
                    pin = Component.m_237113_("FTB Quests");
                    pinColor = 0xFF6A3FA0;
                    text.add(json(entry.m_128461_("Title")).m_6881_().m_130940_(ChatFormatting.BOLD));
                    if (entry.m_128441_("Chapter")) text.add(
                            json(entry.m_128461_("Chapter")).m_6881_().m_130940_(ChatFormatting.DARK_GRAY));
                    text.add(Component.m_237110_("screen.huntingguilds.missions.progress", entry.m_128451_("Progress")));
                }
                // Unknown sources are skipped before a Note is made, which also guarantees pin and
                // pinColor are assigned below.
                default -> { continue; }
            }
            List<FormattedCharSequence> lines = new ArrayList<>();
            for (Component line : text) lines.addAll(f_96547_.m_92923_(line, textWidth));
            // Height is a 22 pixel header for the pin label, 10 per wrapped line and 6 below:
            // three lines give 58.
            notes.add(new Note(pin, pinColor, lines, 22 + lines.size() * 10 + 6));
        }
        contentHeight = 0;
        int[] column = new int[2];
        for (Note note : notes) {
            // Each note goes to the shorter column, the left one on a tie; render uses the same
            // rule so this sum matches what is drawn.
            int c = column[0] <= column[1] ? 0 : 1;
            column[c] += note.height + NOTE_GAP;
        }
        // Notes of heights 58, 40 and 30 go left, right, right, ending the columns at 66 and 86,
        // so contentHeight is 98.
        contentHeight = Math.max(column[0], column[1]) + 12;
        scroll = Math.min(scroll, maxScroll());
    }

    /** Quest titles and chapters may be JSON components or plain text; this parses whichever came. */
    private static Component json(String text) {
        try {
            // Plain text may make parsing throw or return null; both cases fall back to the raw
            // string as literal text.
            Component component = Component.Serializer.m_130701_(text);
            return component == null ? Component.m_237113_(text) : component;
        } catch (RuntimeException e) {
            return Component.m_237113_(text);
        }
    }

    private int viewTop() { return clothY0() + 14; }

    private int viewBottom() { return clothY1() - 22; }

    /**
     * Zero when everything fits, which also hides the scrollbar and disables dragging.
     */
    private int maxScroll() { return Math.max(0, contentHeight - (viewBottom() - viewTop())); }

    // --- rendering

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Reference comparison: any new payload object, even with equal content, triggers a
        // rebuild.
        if (ProfileClient.last != built) build(); // fresh data arrived
        m_280273_(g);
        int x0 = clothX0(), x1 = x0 + clothWidth(), y0 = clothY0(), y1 = clothY1();
        int cloth = 0xFF7A1E1E; // default cloth; a guild's color is darkened and made opaque
        if (ProfileClient.last != null && ProfileClient.last.m_128441_("Guild"))
            cloth = 0xFF000000 | darker(ProfileClient.last.m_128469_("Guild").m_128451_("Color"));
        // Hanger bar with its end caps.
        g.m_280509_(x0 - 10, y0 - 8, x1 + 10, y0 - 2, 0xFF5A3A1C);
        g.m_280509_(x0 - 10, y0 - 8, x1 + 10, y0 - 7, 0xFF8A5E33);
        g.m_280509_(x0 - 13, y0 - 10, x0 - 8, y0, 0xFFD8B04A);
        g.m_280509_(x1 + 8, y0 - 10, x1 + 13, y0, 0xFFD8B04A);
        // Banner with the pennant notch at the bottom and shaded side edges.
        g.m_280509_(x0, y0 - 2, x1, y1 - 16, cloth);
        // The bottom 16 rows form a V notch: row i leaves a gap of mid * i / 16 on each side of
        // the center, so with mid 190 row 8 is open 95 pixels each way.
        int cut = 16, mid = clothWidth() / 2;
        for (int i = 0; i < cut; i++) {
            int notchHalf = mid * i / cut;
            g.m_280509_(x0, y1 - 16 + i, x0 + mid - notchHalf, y1 - 15 + i, cloth);
            g.m_280509_(x0 + mid + notchHalf, y1 - 16 + i, x1, y1 - 15 + i, cloth);
        }
        g.m_280509_(x0, y0 - 2, x0 + 2, y1 - 16, 0x40000000);
        g.m_280509_(x1 - 2, y0 - 2, x1, y1 - 16, 0x40000000);

        String title = m_96636_().getString().toUpperCase(Locale.ROOT);
        g.m_280137_(f_96547_, title, this.f_96543_ / 2, y0 + 2, 0xFFF2E6C4);

        // Scroll viewport (clip so scrolled notes never bleed into the chrome).
        g.m_280588_(x0 + 2, viewTop(), x1 - 12, viewBottom());
        int[] column = new int[2];
        int nw = noteWidth();
        if (notes.isEmpty()) {
            // A null payload means the response has not arrived; otherwise the player simply has
            // no missions.
            g.m_280653_(f_96547_, Component.m_237115_(ProfileClient.last == null
                    ? "screen.huntingguilds.profile.loading" : "screen.huntingguilds.missions.empty"),
                    this.f_96543_ / 2, viewTop() + 30, 0xFFF2E6C4);
        }
        for (int i = 0; i < notes.size(); i++) {
            Note note = notes.get(i);
            int c = column[0] <= column[1] ? 0 : 1;
            int nx = x0 + 8 + c * (nw + NOTE_GAP);
            int ny = viewTop() + 6 + column[c] - (int) scroll;
            // The column advances before the visibility test so skipped notes still push later
            // notes down.
            column[c] += note.height + NOTE_GAP;
            // Notes wholly above or below the viewport are not drawn at all.
            if (ny > viewBottom() || ny + note.height < viewTop()) continue;
            // For i = 0, 1, 2, 3 this gives -1.2, 0, 1.2 and -0.6 degrees, so a note keeps its
            // tilt across frames as long as its index is unchanged.
            float tilt = ((i * 37) % 5 - 2) * 0.6f; // -1.2..+1.2 degrees, stable per note
            g.m_280168_().m_85836_();
            // Translating to the top center before rotating makes the note swing around its pin;
            // the second translation puts the origin back at the note's top-left corner so the
            // fills below use local coordinates.
            g.m_280168_().m_252880_(nx + nw / 2f, ny, 0);
            g.m_280168_().m_252781_(Axis.f_252403_.m_252977_(tilt));
            g.m_280168_().m_252880_(-nw / 2f, 0, 0);
            g.m_280509_(2, 3, nw + 2, note.height + 3, 0x50000000); // shadow
            g.m_280509_(0, 0, nw, note.height, PAPER_EDGE);
            g.m_280509_(1, 1, nw - 1, note.height - 1, PAPER);
            // The tag starts at x 4 and is as wide as the pin text plus 6.
            g.m_280509_(4, 12, 4 + f_96547_.m_92852_(note.pin) + 6, 21, note.pinColor); // label tag on the paper
            g.m_280614_(f_96547_, note.pin, 7, 13, 0xFFFFFFFF, false);
            for (int l = 0; l < note.lines.size(); l++)
                g.m_280649_(f_96547_, note.lines.get(l), 5, 24 + l * 10, INK, false);
            GuildIcons.draw(g, "pin", nw / 2 - 6, -6, 12); // pin above, half over the paper top
            g.m_280168_().m_85849_();
        }
        g.m_280618_();
        if (maxScroll() > 0) { // scrollbar
            int barX = x1 - 9, top = viewTop(), bottom = viewBottom();
            g.m_280509_(barX, top, barX + 5, bottom, 0x60000000);
            // Thumb length is the viewport's share of the content, at least 16: a 200 pixel view
            // over 500 of content gives 80.
            int thumb = Math.max(16, (bottom - top) * (bottom - top) / Math.max(1, contentHeight));
            // The thumb's top moves along the track minus its own length in proportion to scroll /
            // maxScroll.
            int thumbY = top + (int) ((bottom - top - thumb) * (scroll / maxScroll()));
            g.m_280509_(barX, thumbY, barX + 5, thumbY + thumb, 0xFFD8C08A);
        }
        g.m_280653_(f_96547_, Component.m_237115_("screen.huntingguilds.missions.hint"),
                this.f_96543_ / 2, this.f_96544_ - 11, 0xFFB0B0B0);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    private static int darker(int rgb) {
        int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
        // Scales each channel to 55% with truncation, e.g. 200 becomes 110; the input's alpha byte
        // is dropped.
        return ((int) (r * 0.55) << 16) | ((int) (g * 0.55) << 8) | (int) (b * 0.55);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Each wheel step moves 20 pixels, and a positive delta scrolls toward the top.
        scroll = Mth.m_14008_(scroll - delta * 20.0, 0.0, maxScroll());
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Same x range as the drawn scrollbar track; only button 0 inside it starts a drag.
        int barX = clothX0() + clothWidth() - 9;
        if (button == 0 && maxScroll() > 0 && mouseX >= barX && mouseX < barX + 5
                && mouseY >= viewTop() && mouseY < viewBottom()) {
            dragging = true;
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (dragging) {
            double range = viewBottom() - viewTop();
            // Maps the pointer's position in the viewport straight to scroll, so the pointer at
            // the middle gives half of maxScroll and positions outside clamp to the ends.
            scroll = Mth.m_14008_((mouseY - viewTop()) / range * maxScroll(), 0.0, maxScroll());
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Any release ends a drag, whatever the button.
        dragging = false;
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public void m_7379_() {
        // Returns to the screen given at construction, which may be null.
        this.f_96541_.m_91152_(parent);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * height is fixed when the note is built and reused by both layout passes.
     */
    private record Note(Component pin, int pinColor, List<FormattedCharSequence> lines, int height) {}
}
