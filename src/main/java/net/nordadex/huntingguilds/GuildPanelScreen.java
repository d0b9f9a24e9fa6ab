/*
 * Builds and runs the client-side guild panel, a screen with four tabs drawn from one CompoundTag
 * the server sends. receive either opens a new panel or swaps the data into the open one and
 * rebuilds it. Each rebuild runs m_7856_, which lays out the tab buttons, the chat channel buttons
 * and the widgets of the current tab. Drawing happens in m_88315_, which hands off to one render
 * method per tab. Every button and map click becomes a GuildNetwork.PanelAction packet carrying an
 * action number, a name and two ints. The server is expected to answer with fresh data, and the
 * screen never edits its own data.
 */
package net.nordadex.huntingguilds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * The guild/party panel: member management and stats for your guild, the
 * claim map, party controls and the list of all guilds. Renders from the data
 * the server sends and acts through {@code PanelAction} packets.
 */
public class GuildPanelScreen extends Screen {

    /**
     * Tab indices. The static tab field and the switches in m_7856_, m_88315_ and m_6050_ all use
     * these; the tab buttons are made in the same order.
     */
    private static final int TAB_GUILD = 0;
    private static final int TAB_MAP = 1;
    private static final int TAB_PARTY = 2;
    private static final int TAB_LIST = 3;

    /** Last tab used - the panel reopens where you left it. */
    private static int tab = TAB_GUILD;

    /**
     * Height in pixels of one member row. The drawn rows and the button rows are both spaced by
     * it, so they stay lined up.
     */
    private static final int ROW = 12;

    /**
     * Y where tab content starts, four pixels below the top edge of the panel background drawn at
     * y 30.
     */
    private static final int TOP = 34;

    /**
     * Whole server snapshot, replaced in one piece by receive. Every tab reads only from it, and a
     * key that is absent decides which branch is shown (no guild, no party, no invite).
     */
    private CompoundTag data;

    /**
     * Recreated on every rebuild, and null when the current tab has no invite row.
     */
    private EditBox inviteBox;

    /**
     * Holds the typed invite name across rebuilds, because inviteBox is thrown away each time.
     */
    private String inviteText = "";

    /** First visible row in the member list, or the guild list in the browser. */
    private int scroll;

    /** Two-click arming for dangerous actions (disband, leave). */
    private boolean confirmDanger;

    /**
     * Takes the server's snapshot as it is; the widgets are laid out later when m_7856_ runs.
     */
    public GuildPanelScreen(CompoundTag data) {
        super(Component.m_237115_("screen.huntingguilds.panel.title"));
        this.data = data;
    }

    /** Opens the panel, or refreshes it with new data if it is already open. */
    public static void receive(CompoundTag data, boolean open) {
        // With open false and some other screen showing, the data is dropped and nothing opens.
        Minecraft client = Minecraft.m_91087_();
        if (open) {
            client.m_91152_(new GuildPanelScreen(data));
        } else if (client.f_91080_ instanceof GuildPanelScreen screen) {
            // Replaces the data and rebuilds so that widget states, such as rank buttons and
            // enabled channels, match the new snapshot. scroll and confirmDanger are kept.
            screen.data = data;
            screen.m_232761_();
        }
    }

    /**
     * At most 420 wide, with a 10-pixel margin on each side on narrow windows. For example, a
     * window 300 wide gives min(420, 280) = 280, so left is 150 - 140 = 10.
     */
    private int panelWidth() {
        return Math.min(420, this.f_96543_ - 20);
    }

    private int left() {
        return this.f_96543_ / 2 - this.panelWidth() / 2;
    }

    private int right() {
        return this.left() + this.panelWidth();
    }

    private int bottom() {
        // Leaves 30 pixels at the bottom for the chat label and the channel buttons at height -
        // 24.
        return this.f_96544_ - 30;
    }

    /**
     * Every server request goes through here. action selects the operation, name usually carries a
     * member UUID string or an invite name, and x and z carry numbers such as chunk coordinates or
     * a chat channel.
     */
    private void send(int action, String name, int x, int z) {
        HuntingGuilds.PACKET_HANDLER.sendToServer(new GuildNetwork.PanelAction(action, name, x, z));
    }

    private void send(int action) {
        this.send(action, "", 0, 0);
    }

    private CompoundTag guild() {
        return this.data.m_128469_("Guild");
    }

    private CompoundTag party() {
        return this.data.m_128469_("Party");
    }

    /**
     * Counts the whole rows that fit between top and four pixels above bottom, and never goes
     * below 1. For example, height 240 gives bottom 210, so with top 110 you get (210 - 4 - 110) /
     * 12 = 8 rows.
     */
    private int visibleRows(int top) {
        return Math.max(1, (this.bottom() - 4 - top) / ROW);
    }

    @Override
    protected void m_7856_() {
        // m_7856_ runs again on every rebuild, so the old box's text is saved before the box is
        // discarded.
        if (this.inviteBox != null) {
            this.inviteText = this.inviteBox.m_94155_();
        }
        this.inviteBox = null;

        int left = this.left();
        int w = this.panelWidth();

        // Tabs.
        String[] tabs = {"guild", "map", "party", "list"};
        // The panel width, minus three 4-pixel gaps, is split into four equal buttons. With w 420,
        // tw is 102 and the buttons start at left, +106, +212 and +318, so the last one ends at
        // left + 420.
        int tw = (w - 12) / 4;
        for (int i = 0; i < tabs.length; i++) {
            // This copy shadows the static tab field for the lambda, which is why the lambda
            // writes GuildPanelScreen.tab in full.
            int tab = i;
            Button tb = Button.m_253074_(Component.m_237115_("screen.huntingguilds.panel.tab." + tabs[i]), b -> {
                        GuildPanelScreen.tab = tab;
                        // scroll is shared by the member list and the guild browser, and
                        // confirmDanger applies to whichever danger button is showing. Both are
                        // reset so that neither carries over into the new tab.
                        this.scroll = 0;
                        this.confirmDanger = false;
                        this.m_232761_();
                    })
                    .m_252987_(left + i * (tw + 4), 8, tw, 18)
                    .m_253136_();
            // f_93623_ is true only for the tabs other than the one already showing.
            tb.f_93623_ = GuildPanelScreen.tab != i;
            this.m_142416_(tb);
        }

        // Chat channel switcher: channel 0 is always available; the other two
        // need a guild or a party. Right-aligned on the footer line.
        int chatLeft = this.right() - 186;
        // Three 60-wide buttons on a 62-pixel stride take up 184 pixels, which fits inside the 186
        // reserved at chatLeft.
        for (int mode = 0; mode < 3; mode++) {
            final int value = mode;
            Button b = Button.m_253074_(Component.m_237115_("message.huntingguilds.chat.channel." + mode),
                            btn -> this.send(GuildPanel.CHAT_MODE, "", value, 0))
                    .m_252987_(chatLeft + mode * 62, this.f_96544_ - 24, 60, 16)
                    .m_253136_();
            // The channel that is already selected is never enabled. Channel 1 also needs a Guild
            // key and channel 2 a Party key.
            b.f_93623_ = this.data.m_128451_("ChatMode") != mode
                    && (mode == 0 || (mode == 1 ? this.data.m_128441_("Guild") : this.data.m_128441_("Party")));
            this.m_142416_(b);
        }

        switch (tab) {
            case TAB_GUILD -> this.initGuild();
            case TAB_PARTY -> this.initParty();
            default -> {
                // Map and list have no inputs of their own: the map is
                // mouse-driven and the list is read-only.
            }
        }
    }

    /**
     * Used by both the guild and party tabs, and only action decides which invite is sent. The box
     * starts with inviteText, so a rebuild does not lose a half-typed name.
     */
    private void addInvite(int action, int y) {
        this.inviteBox = new EditBox(this.f_96547_, this.left(), y, 140, 16,
                Component.m_237115_("screen.huntingguilds.panel.invite_name"));
        this.inviteBox.m_94199_(16);
        this.inviteBox.m_257771_(Component.m_237115_("screen.huntingguilds.panel.invite_name")
                .m_130940_(ChatFormatting.DARK_GRAY));
        this.inviteBox.m_94144_(this.inviteText);
        this.m_142416_(this.inviteBox);
        this.m_142416_(Button.m_253074_(Component.m_237115_("screen.huntingguilds.panel.invite"), b -> {
                    // A blank name sends nothing, but the box is cleared either way.
                    if (!this.inviteBox.m_94155_().isBlank()) {
                        this.send(action, this.inviteBox.m_94155_(), 0, 0);
                    }
                    // inviteText is cleared as well as the box, otherwise the next rebuild would
                    // put the old name back.
                    this.inviteText = "";
                    this.inviteBox.m_94144_("");
                })
                .m_252987_(this.left() + 144, y, 70, 16)
                .m_253136_());
    }

    /**
     * Builds a two-click button. The first click sets confirmDanger and rebuilds, which relabels
     * the button with the red confirm text. The second click clears the flag and sends action. The
     * flag is shared by the whole screen, and switching tabs resets it.
     */
    private Button danger(String key, int action, int x, int y, int w) {
        return Button.m_253074_(Component.m_237115_(this.confirmDanger
                        ? "screen.huntingguilds.panel.confirm" : key)
                        .m_130940_(this.confirmDanger ? ChatFormatting.RED : ChatFormatting.WHITE),
                        b -> {
                            if (this.confirmDanger) {
                                this.confirmDanger = false;
                                this.send(action);
                            } else {
                                this.confirmDanger = true;
                                this.m_232761_();
                            }
                        })
                .m_252987_(x, y, w, 16)
                .m_253136_();
    }

    private void initGuild() {
        // Without a Guild key the tab only offers an accept button, and only when a GuildInvite
        // name exists; renderGuild draws the cost text.
        if (!this.data.m_128441_("Guild")) {
            // No guild yet - offer to accept a pending invite, if any.
            if (this.data.m_128441_("GuildInvite")) {
                this.m_142416_(Button.m_253074_(Component.m_237110_(
                                "screen.huntingguilds.panel.accept_guild", this.data.m_128461_("GuildInvite"))
                                        .m_130940_(ChatFormatting.GREEN),
                        b -> this.send(GuildPanel.GUILD_ACCEPT))
                        .m_252987_(this.f_96543_ / 2 - 100, 94, 200, 18)
                        .m_253136_());
            }
            return;
        }

        CompoundTag guild = this.guild();
        boolean isLeader = guild.m_128471_("Leader");
        // Used below both to stop the member buttons for anyone under SUBLEADER and to skip rows
        // at or above the viewer's rank.
        Guilds.Rank myRank = Guilds.Rank.byKey(guild.m_128461_("Rank"));

        // All the guild control widgets sit on y 80: the invite box, the banner button at left +
        // 218, and a danger button against the right edge.
        int row = 80;
        if (guild.m_128471_("CanInvite")) {
            this.addInvite(GuildPanel.GUILD_INVITE, row);
        }

        // Guild settings (managers only): set the banner.
        if (guild.m_128471_("CanManage")) {
            this.m_142416_(Button.m_253074_(Component.m_237115_("screen.huntingguilds.panel.set_banner"),
                            b -> this.send(GuildPanel.SET_BANNER))
                    .m_252987_(this.left() + 218, row, 110, 16)
                    .m_253136_());
        }

        // The leader gets disband (action 4) instead of leave (action 3). Both go through danger,
        // so each needs a confirming second click.
        if (isLeader) {
            this.m_142416_(this.danger("screen.huntingguilds.panel.disband",
                    GuildPanel.GUILD_DISBAND, this.right() - 88, row, 88));
        } else {
            this.m_142416_(this.danger("screen.huntingguilds.panel.leave_guild",
                    GuildPanel.GUILD_LEAVE, this.right() - 110, row, 110));
        }

        if (!myRank.atLeast(Guilds.Rank.SUBLEADER)) {
            return;
        }

        // One row per member. Nobody's buttons are drawn against their own
        // rank: you only manage people strictly below you.
        ListTag members = guild.m_128437_("Members", 10);
        // top, rows and the scroll window match renderGuild exactly, so each button lands on the
        // row drawn for its member.
        int top = this.membersTop();
        int rows = this.visibleRows(top);
        for (int i = this.scroll; i < members.size() && i < this.scroll + rows; i++) {
            CompoundTag member = members.m_128728_(i);
            Guilds.Rank theirs = Guilds.Rank.byKey(member.m_128461_("Rank"));
            // Skipped members still take up their y slot, because y comes from i and not from a
            // separate counter.
            if (member.m_128471_("Leader") || theirs.atLeast(myRank)) {
                continue;
            }
            // The member's UUID is sent as a string in the name field of the packet.
            final String id = member.m_128342_("Id").toString();
            int y = top + (i - this.scroll) * ROW;
            // Only a leader can promote an officer or demote a subleader. For example, a SUBLEADER
            // viewing an OFFICER gets only the demote button enabled, while a leader gets both.
            boolean canUp = theirs == Guilds.Rank.MEMBER
                    || (theirs == Guilds.Rank.OFFICER && isLeader);
            boolean canDown = theirs == Guilds.Rank.OFFICER
                    || (theirs == Guilds.Rank.SUBLEADER && isLeader);
            // Columns from the right edge: promote at -152, demote at -132, make leader at -112
            // (leader only), and kick at -56.
            int col = this.right() - 152;
            Button up = Button.m_253074_(Component.m_237113_("\u25b2"),
                            b -> this.send(GuildPanel.GUILD_PROMOTE, id, 0, 0))
                    .m_252987_(col, y, 18, 11)
                    .m_257505_(Tooltip.m_257550_(Component.m_237115_("screen.huntingguilds.panel.promote")))
                    .m_253136_();
            up.f_93623_ = canUp;
            this.m_142416_(up);
            Button down = Button.m_253074_(Component.m_237113_("\u25bc"),
                            b -> this.send(GuildPanel.GUILD_DEMOTE, id, 0, 0))
                    .m_252987_(col + 20, y, 18, 11)
                    .m_257505_(Tooltip.m_257550_(Component.m_237115_("screen.huntingguilds.panel.demote")))
                    .m_253136_();
            down.f_93623_ = canDown;
            this.m_142416_(down);
            if (isLeader) {
                this.m_142416_(Button.m_253074_(Component.m_237115_(
                                "screen.huntingguilds.panel.make_leader"),
                                b -> this.send(GuildPanel.GUILD_TRANSFER, id, 0, 0))
                        .m_252987_(this.right() - 112, y, 54, 11)
                        .m_253136_());
            }
            this.m_142416_(Button.m_253074_(Component.m_237115_(
                            "screen.huntingguilds.panel.kick").m_130940_(ChatFormatting.RED),
                            b -> this.send(GuildPanel.GUILD_KICK, id, 0, 0))
                    .m_252987_(this.right() - 56, y, 56, 11)
                    .m_253136_());
        }
    }

    /**
     * Fixed y of the first member row. m_7856_, renderGuild and m_6050_ all read it, so changing
     * it moves the buttons and the rows together.
     */
    private int membersTop() {
        return 110;
    }

    private void initParty() {
        // Without a party you get a create button (action 10) and, when a PartyInvite name is
        // present, an accept button (action 14).
        if (!this.data.m_128441_("Party")) {
            this.m_142416_(Button.m_253074_(Component.m_237115_(
                            "screen.huntingguilds.guild_master.create_party"),
                            b -> this.send(GuildPanel.PARTY_CREATE))
                    .m_252987_(this.f_96543_ / 2 - 100, 74, 200, 18)
                    .m_253136_());
            if (this.data.m_128441_("PartyInvite")) {
                this.m_142416_(Button.m_253074_(Component.m_237110_(
                                "screen.huntingguilds.panel.accept_party", this.data.m_128461_("PartyInvite"))
                                        .m_130940_(ChatFormatting.GREEN),
                        b -> this.send(GuildPanel.PARTY_ACCEPT))
                        .m_252987_(this.f_96543_ / 2 - 100, 96, 200, 18)
                        .m_253136_());
            }
            return;
        }

        CompoundTag party = this.party();
        boolean isLeader = party.m_128471_("Leader");
        if (isLeader) {
            // Only the party leader gets the invite row, which sends action 11. Every member gets
            // the leave button.
            this.addInvite(GuildPanel.PARTY_INVITE, 48);
        }
        this.m_142416_(this.danger("screen.huntingguilds.panel.leave_party",
                GuildPanel.PARTY_LEAVE, this.right() - 110, 48, 110));

        if (!isLeader) {
            return;
        }
        // The party list is not scrolled. Kick buttons start at y 78, the same as TOP + 44 in
        // renderParty, so they line up with the drawn rows. The leader's own row is skipped but
        // keeps its slot.
        ListTag members = party.m_128437_("Members", 10);
        for (int i = 0; i < members.size(); i++) {
            CompoundTag member = members.m_128728_(i);
            if (member.m_128471_("Leader")) {
                continue;
            }
            final String id = member.m_128342_("Id").toString();
            this.m_142416_(Button.m_253074_(Component.m_237115_("screen.huntingguilds.panel.kick")
                            .m_130940_(ChatFormatting.RED),
                            b -> this.send(GuildPanel.PARTY_KICK, id, 0, 0))
                    .m_252987_(this.right() - 56, 78 + i * ROW, 56, 11)
                    .m_253136_());
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The translucent fill and the border frame the panel 6 pixels out from the content on
        // each side, from y 30 down to bottom.
        this.m_280273_(graphics);
        graphics.m_280509_(this.left() - 6, 30, this.right() + 6, this.bottom(), 0xA0101018);
        graphics.m_280637_(this.left() - 6, 30, this.panelWidth() + 12, this.bottom() - 34 + 4, 0xFF6A5A30);

        List<Component> tip = null;
        switch (tab) {
            case TAB_GUILD -> this.renderGuild(graphics);
            // Only the map tab produces a tooltip. The tooltip is kept and drawn last, after the
            // widgets.
            case TAB_MAP -> tip = this.renderMap(graphics, mouseX, mouseY);
            case TAB_PARTY -> this.renderParty(graphics);
            default -> this.renderList(graphics);
        }

        graphics.m_280614_(this.f_96547_,
                Component.m_237115_("screen.huntingguilds.panel.chat").m_130940_(ChatFormatting.GRAY),
                this.left(), this.f_96544_ - 20, 0xFFFFFF, false);
        // The widgets are drawn after the tab content, so buttons sit over the member rows they
        // belong to.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        if (tip != null) {
            graphics.m_280666_(this.f_96547_, tip, mouseX, mouseY);
        }
    }

    /**
     * Splits the text to the given width and draws one line every 10 pixels. The height used is
     * not returned, so callers leave fixed gaps after it.
     */
    private void wrapped(GuiGraphics graphics, Component text, int x, int y, int width) {
        for (FormattedCharSequence line : this.f_96547_.m_92923_(text, width)) {
            graphics.m_280649_(this.f_96547_, line, x, y, 0xFFFFFF, false);
            y += 10;
        }
    }

    /** Draws an item at double size. */
    private void bigItem(GuiGraphics graphics, ItemStack stack, int x, int y) {
        // The push and pop around the translate and the 2x scale keep the scaling from leaking
        // into later drawing. The item is drawn at the local origin, so it ends up at x, y and
        // covers 32 by 32 pixels.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(x, y, 0.0F);
        graphics.m_280168_().m_85841_(2.0F, 2.0F, 1.0F);
        graphics.m_280480_(stack, 0, 0);
        graphics.m_280168_().m_85849_();
    }

    private static ItemStack banner(CompoundTag guild) {
        // With no Banner key this gives the shared empty stack, which the callers test before
        // drawing.
        return guild.m_128441_("Banner") ? ItemStack.m_41712_(guild.m_128469_("Banner")) : ItemStack.f_41583_;
    }

    private void renderGuild(GuiGraphics graphics) {
        int left = this.left();
        if (!this.data.m_128441_("Guild")) {
            // GuildCost is passed into the no-guild message as a number.
            this.wrapped(graphics, Component.m_237110_("screen.huntingguilds.panel.no_guild",
                            this.data.m_128451_("GuildCost"))
                    .m_130940_(ChatFormatting.GRAY), left, TOP + 4, this.panelWidth());
            return;
        }

        CompoundTag guild = this.guild();
        ItemStack banner = banner(guild);
        int textX = left;
        if (!banner.m_41619_()) {
            this.bigItem(graphics, banner, left, TOP);
            // The 32-pixel double-size banner plus a 6-pixel gap puts the text 38 pixels to the
            // right.
            textX = left + 38;
        }
        graphics.m_280614_(this.f_96547_, Component.m_237113_(guild.m_128461_("Name"))
                        .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD)
                        .m_7220_(Component.m_237110_("screen.huntingguilds.panel.level", guild.m_128451_("Level"))
                                .m_130940_(ChatFormatting.WHITE)),
                textX, TOP, 0xFFFFFF, true);

        // Progression: XP toward the next level, and the member bonus.
        int next = guild.m_128451_("Next");
        // A Next of zero or below is shown as the max level text instead of an XP fraction.
        Component xp = next > 0
                ? Component.m_237110_("screen.huntingguilds.guild_master.xp", guild.m_128451_("Xp"), next)
                : Component.m_237115_("screen.huntingguilds.guild_master.max");
        graphics.m_280614_(this.f_96547_, Component.m_237119_().m_7220_(xp).m_130946_("   ")
                        .m_7220_(Component.m_237110_("screen.huntingguilds.guild_master.bonus", guild.m_128451_("Bonus")))
                        .m_130940_(ChatFormatting.GRAY),
                textX, TOP + 12, 0xFFFFFF, false);

        // Guild hall location, if the guild has one.
        Component hall = guild.m_128441_("Hall")
                ? Component.m_237110_("screen.huntingguilds.guild_master.hall", guild.m_128461_("Hall"))
                : Component.m_237115_("screen.huntingguilds.guild_master.no_hall");
        graphics.m_280614_(this.f_96547_, Component.m_237110_("screen.huntingguilds.panel.claims",
                        guild.m_128451_("Claims"), guild.m_128451_("MaxClaims"))
                .m_130946_("   ").m_7220_(hall).m_130940_(ChatFormatting.GRAY),
                textX, TOP + 24, 0xFFFFFF, false);

        ListTag members = guild.m_128437_("Members", 10);
        int top = this.membersTop();
        // The header sits one line above membersTop and shows the list size against MaxMembers.
        graphics.m_280614_(this.f_96547_, Component.m_237110_("screen.huntingguilds.panel.members",
                        members.size(), guild.m_128451_("MaxMembers"))
                .m_130940_(ChatFormatting.YELLOW), left, top - 11, 0xFFFFFF, false);

        int rows = this.visibleRows(top);
        for (int i = this.scroll; i < members.size() && i < this.scroll + rows; i++) {
            this.memberRow(graphics, members.m_128728_(i), left, top + (i - this.scroll) * ROW);
        }
        // The range label appears only when the list overflows. For example, scroll 8 with 8 rows
        // and 20 members reads "9-16/20".
        if (members.size() > rows) {
            graphics.m_280056_(this.f_96547_, (this.scroll + 1) + "-"
                            + Math.min(members.size(), this.scroll + rows) + "/" + members.size(),
                    this.right() - 40, top - 11, 0x808080, false);
        }
    }

    /** One member line: online dot, name, rank/leader tag. */
    private void memberRow(GuiGraphics graphics, CompoundTag member, int x, int y) {
        // Name colour and dot both come from Online, white or green when true and dim when false.
        MutableComponent name = Component.m_237113_(member.m_128461_("Name"))
                .m_130940_(member.m_128471_("Online") ? ChatFormatting.WHITE : ChatFormatting.DARK_GRAY);
        // Guild members carry a Rank key, so that branch applies. Party members have none and fall
        // through to the Leader flag. Plain MEMBER rank gets no tag.
        if (member.m_128441_("Rank")) {
            Guilds.Rank rank = Guilds.Rank.byKey(member.m_128461_("Rank"));
            if (rank != Guilds.Rank.MEMBER) {
                name.m_7220_(Component.m_237113_(" [")
                        .m_7220_(Component.m_237115_("guild.huntingguilds.rank." + rank.key())).m_130946_("]")
                        .m_130940_(rank == Guilds.Rank.LEADER ? ChatFormatting.GOLD
                                : rank == Guilds.Rank.SUBLEADER ? ChatFormatting.YELLOW : ChatFormatting.AQUA));
            }
        } else if (member.m_128471_("Leader")) {
            name.m_7220_(Component.m_237115_("message.huntingguilds.party.leader").m_130940_(ChatFormatting.GOLD));
        }
        // Each row's background stretches to the panel's right edge and stops one pixel short of
        // the next row, which leaves a thin gap between rows.
        graphics.m_280509_(x, y, this.right(), y + ROW - 1, 0x40000000);
        graphics.m_280056_(this.f_96547_, member.m_128471_("Online") ? "\u25CF " : "\u25CB ",
                x + 2, y + 2, member.m_128471_("Online") ? 0x55FF55 : 0x555555, false);
        graphics.m_280614_(this.f_96547_, name, x + 12, y + 2, 0xFFFFFF, false);
    }

    private void renderParty(GuiGraphics graphics) {
        if (!this.data.m_128441_("Party")) {
            this.wrapped(graphics, Component.m_237115_("screen.huntingguilds.panel.no_party")
                    .m_130940_(ChatFormatting.GRAY), this.left(), TOP + 4, this.panelWidth());
            return;
        }
        CompoundTag party = this.party();
        ListTag members = party.m_128437_("Members", 10);
        // The header shows the member count against Max. The member rows start 44 pixels lower, at
        // y 78, where initParty puts its kick buttons.
        graphics.m_280614_(this.f_96547_, Component.m_237110_("screen.huntingguilds.panel.party",
                        members.size(), party.m_128451_("Max"))
                .m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD), this.left(), TOP, 0xFFFFFF, true);
        for (int i = 0; i < members.size(); i++) {
            this.memberRow(graphics, members.m_128728_(i), this.left(), TOP + 44 + i * ROW);
        }
    }

    private void renderList(GuiGraphics graphics) {
        ListTag guilds = this.data.m_128437_("Guilds", 10);
        graphics.m_280614_(this.f_96547_, Component.m_237110_("screen.huntingguilds.panel.all_guilds", guilds.size())
                .m_130940_(ChatFormatting.YELLOW), this.left(), TOP, 0xFFFFFF, false);
        if (guilds.isEmpty()) {
            graphics.m_280614_(this.f_96547_, Component.m_237115_("screen.huntingguilds.panel.no_guilds")
                            .m_130940_(ChatFormatting.DARK_GRAY),
                    this.left(), TOP + 16, 0xFFFFFF, false);
            return;
        }
        // Guild entries are 20 pixels tall. m_6050_ repeats this same row count, so both places
        // have to change together. With bottom 210 it gives (210 - 4 - 48) / 20 = 7 rows.
        int top = TOP + 14;
        int row = 20;
        int rows = Math.max(1, (this.bottom() - 4 - top) / row);
        for (int i = this.scroll; i < guilds.size() && i < this.scroll + rows; i++) {
            CompoundTag g = guilds.m_128728_(i);
            int y = top + (i - this.scroll) * row;
            graphics.m_280509_(this.left(), y, this.right(), y + row - 2,
                    g.m_128471_("Own") ? 0x5030A030 : 0x40000000);
            ItemStack banner = banner(g);
            if (!banner.m_41619_()) {
                graphics.m_280480_(banner, this.left() + 1, y + 1);
            }
            // The number comes from the absolute index, so it keeps counting when the list is
            // scrolled.
            graphics.m_280614_(this.f_96547_, Component.m_237113_((i + 1) + ". " + g.m_128461_("Name"))
                    .m_130940_(ChatFormatting.GOLD), this.left() + 20, y + 2, 0xFFFFFF, false);
            graphics.m_280614_(this.f_96547_, Component.m_237110_("screen.huntingguilds.panel.guild_row",
                            g.m_128451_("Level"), g.m_128451_("Members"), g.m_128451_("Claims"), g.m_128461_("Leader"))
                    .m_130940_(ChatFormatting.GRAY), this.left() + 20, y + 10, 0xFFFFFF, false);
        }
    }

    /**
     * The claim map: a grid of the server's snapshot centred on the viewer, one
     * colored cell per chunk (owner color, or dim for free chunks), plus a
     * legend of the owners on screen. Leaders click to claim/unclaim.
     *
     * @return a tooltip for the hovered cell, if any
     */
    private List<Component> renderMap(GuiGraphics graphics, int mouseX, int mouseY) {
        CompoundTag map = this.data.m_128469_("Map");
        int radius = map.m_128451_("Radius");
        // The grid covers radius cells on each side of the centre. Radius 8 gives a 17 by 17 grid,
        // and Cells holds one owner index per cell, row by row along z.
        int size = radius * 2 + 1;
        int[] cells = map.m_128465_("Cells");
        ListTag owners = map.m_128437_("Owners", 10);

        int cell = this.cellSize(size);
        int gridX = this.left();
        int gridY = TOP;
        List<Component> tip = null;
        // When Cells has the wrong length no grid is drawn, but the player marker and the legend
        // still are.
        if (cells.length == size * size) {
            for (int z = 0; z < size; z++) {
                for (int x = 0; x < size; x++) {
                    int id = cells[z * size + x];
                    int cx = gridX + x * cell;
                    int cy = gridY + z * cell;
                    // An id outside the Owners list counts as free. Otherwise the owner's Color
                    // gets a fixed alpha.
                    int color = id < 0 || id >= owners.size()
                            ? 0x30FFFFFF  // free
                            : 0xC0000000 | owners.m_128728_(id).m_128451_("Color");
                    graphics.m_280509_(cx, cy, cx + cell - 1, cy + cell - 1, color);
                    if (mouseX >= cx && mouseX < cx + cell && mouseY >= cy && mouseY < cy + cell) {
                        graphics.m_280637_(cx - 1, cy - 1, cell + 1, cell + 1, 0xFFFFFFFF);
                        // Cell offsets run from -radius to +radius, so the centre cell gives 0, 0
                        // and the tooltip adds them to CenterX and CenterZ.
                        tip = this.cellTooltip(map, owners, id, x - radius, z - radius);
                    }
                }
            }
        }
        // The player's position, as a small yellow marker.
        int px = gridX + (int) ((radius + map.m_128459_("PlayerX")) * cell);
        int pz = gridY + (int) ((radius + map.m_128459_("PlayerZ")) * cell);
        graphics.m_280509_(px - 2, pz - 2, px + 2, pz + 2, 0xFF000000);
        graphics.m_280509_(px - 1, pz - 1, px + 1, pz + 1, 0xFFFFFF55);

        // Legend to the right of the grid.
        int lx = gridX + size * cell + 10;
        int ly = TOP;
        int lw = this.right() - lx;
        if (this.data.m_128441_("Guild")) {
            CompoundTag guild = this.guild();
            graphics.m_280614_(this.f_96547_,
                    Component.m_237110_("screen.huntingguilds.panel.claims",
                            guild.m_128451_("Claims"), guild.m_128451_("MaxClaims"))
                            .m_130940_(ChatFormatting.GREEN),
                    lx, ly, 0xFFFFFF, false);
            ly += 14;
            this.wrapped(graphics, Component.m_237115_(guild.m_128471_("CanClaim")
                            ? "screen.huntingguilds.panel.map_help_leader"
                            : "screen.huntingguilds.panel.map_help")
                    .m_130940_(ChatFormatting.GRAY), lx, ly, lw);
            // The help text is not measured, so fixed gaps of 50 or 40 pixels are left before the
            // owner list.
            ly += 50;
        } else {
            this.wrapped(graphics, Component.m_237115_("screen.huntingguilds.panel.map_no_guild")
                    .m_130940_(ChatFormatting.GRAY), lx, ly, lw);
            ly += 40;
        }
        // Owners are listed 11 pixels apart until the next one would come within 10 pixels of
        // bottom. Later owners are simply not listed.
        for (int i = 0; i < owners.size() && ly < this.bottom() - 10; i++, ly += 11) {
            CompoundTag owner = owners.m_128728_(i);
            graphics.m_280509_(lx, ly + 1, lx + 7, ly + 8, 0xFF000000 | owner.m_128451_("Color"));
            graphics.m_280056_(this.f_96547_, owner.m_128461_("Name"), lx + 11, ly, 0xFFFFFF, false);
        }
        return tip;
    }

    private int cellSize(int size) {
        // Fits the grid to both the height and the width minus 120, then keeps the result between
        // 6 and 14. For example, size 17, bottom 210 and panel width 400 give min(172 / 17, 280 /
        // 17) = min(10, 16) = 10.
        return Math.max(6, Math.min(14, Math.min((this.bottom() - TOP - 4) / size, (this.panelWidth() - 120) / size)));
    }

    private List<Component> cellTooltip(CompoundTag map, ListTag owners, int id, int dx, int dz) {
        List<Component> lines = new ArrayList<>();
        // dx and dz are relative to the centre cell. Block coordinates are chunk times 16, so
        // chunk -3 shows -48.
        int chunkX = map.m_128451_("CenterX") + dx;
        int chunkZ = map.m_128451_("CenterZ") + dz;
        lines.add(Component.m_237110_("screen.huntingguilds.panel.chunk", chunkX, chunkZ, chunkX * 16, chunkZ * 16)
                .m_130940_(ChatFormatting.GRAY));
        // The claim or unclaim hint appears only when the viewer has a guild with CanClaim.
        // Unclaim is offered only on chunks whose owner entry is flagged Own.
        boolean canClaim = this.data.m_128441_("Guild") && this.guild().m_128471_("CanClaim");
        if (id < 0 || id >= owners.size()) {
            lines.add(Component.m_237115_("screen.huntingguilds.panel.free").m_130940_(ChatFormatting.WHITE));
            if (canClaim) {
                lines.add(Component.m_237115_("screen.huntingguilds.panel.click_claim").m_130940_(ChatFormatting.GREEN));
            }
        } else {
            CompoundTag owner = owners.m_128728_(id);
            lines.add(Component.m_237113_(owner.m_128461_("Name")).m_130940_(ChatFormatting.GOLD));
            if (owner.m_128471_("Own") && canClaim) {
                lines.add(Component.m_237115_("screen.huntingguilds.panel.click_unclaim").m_130940_(ChatFormatting.YELLOW));
            }
        }
        return lines;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Map clicks are handled only for a left click by a viewer whose guild has CanClaim.
        // Everything else goes to the base handling.
        if (tab == TAB_MAP && button == 0 && this.data.m_128441_("Guild") && this.guild().m_128471_("CanClaim")) {
            CompoundTag map = this.data.m_128469_("Map");
            int radius = map.m_128451_("Radius");
            int size = radius * 2 + 1;
            int cell = this.cellSize(size);
            // Uses the same cellSize and grid origin as renderMap, so a click hits the cell that
            // was drawn there. Floor turns a point left of or above the grid into a negative
            // index, which the bounds check below rejects.
            int x = (int) Math.floor((mouseX - this.left()) / cell);
            int z = (int) Math.floor((mouseY - TOP) / cell);
            int[] cells = map.m_128465_("Cells");
            if (x >= 0 && z >= 0 && x < size && z < size && cells.length == size * size) {
                int id = cells[z * size + x];
                ListTag owners = map.m_128437_("Owners", 10);
                int chunkX = map.m_128451_("CenterX") + x - radius;
                int chunkZ = map.m_128451_("CenterZ") + z - radius;
                // A negative id sends action 8 with the chunk coordinates. An owned chunk flagged
                // Own sends action 9.
                if (id < 0) {
                    this.send(GuildPanel.CLAIM, "", chunkX, chunkZ);
                } else if (id < owners.size() && owners.m_128728_(id).m_128471_("Own")) {
                    this.send(GuildPanel.UNCLAIM, "", chunkX, chunkZ);
                }
                // A click inside the grid is consumed even when no packet is sent.
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Only the guild tab and the list tab scroll; other tabs give a total of 0, so scroll is
        // clamped to 0.
        int total = switch (tab) {
            case TAB_GUILD -> this.guild().m_128437_("Members", 10).size();
            case TAB_LIST -> this.data.m_128437_("Guilds", 10).size();
            default -> 0;
        };
        int rows = tab == TAB_GUILD ? this.visibleRows(this.membersTop())
                : Math.max(1, (this.bottom() - 4 - (TOP + 14)) / 20);
        int max = Math.max(0, total - rows);
        // Moves one row for each wheel event, whatever the size of delta. A positive delta moves
        // toward the top of the list, and the result is clamped to between 0 and max.
        int next = Math.max(0, Math.min(max, this.scroll - (int) Math.signum(delta)));
        if (next != this.scroll) {
            this.scroll = next;
            // The rebuild is needed on the guild tab because the promote, demote and kick buttons
            // are made only for the rows in the visible window.
            this.m_232761_();
        }
        return true;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
