/*
 * Assembles a player's whole profile into one CompoundTag on the server and sends it back over the
 * network. A client sends a Request carrying an int open. Request.handle runs build on the server
 * thread and answers only that player with a Reply holding the tag and the same open value, which
 * Reply.handle passes to ProfileClient.receive on the client. build reads GuildData and Guilds for
 * jobs, guild, party and missions, then adds BossHunter contracts and FTB Quests quests by
 * reflection when those mods are loaded. The FTB method handles are cached in static fields, tied
 * to the quest file instance they were looked up from.
 */
package net.nordadex.huntingguilds;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.nordadex.huntingguilds.profile.ProfileClient;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Builds the Profile tab payload and serves it. The reply is a plain
 * {@link CompoundTag}, so the client needs no server-side classes.
 */
public final class ProfileData {

    private ProfileData() {}

    /**
     * The player's whole profile in one tag — job levels, the guild, the
     * party with each online member's health, and every active mission.
     */
    public static CompoundTag build(ServerPlayer player) {
        MinecraftServer server = player.f_8924_;
        GuildData data = GuildData.get(server);
        Guilds guilds = Guilds.get(server);
        UUID id = player.m_20148_();
        CompoundTag tag = new CompoundTag();

        // Jobs, skipping the guild master.
        CompoundTag jobs = new CompoundTag();
        for (GuildJob job : GuildJob.values()) {
            if (job == GuildJob.GUILD_MASTER) continue;
            // Level and Next are both derived from this one mission count, so the three values in
            // each job entry always agree with each other.
            int missions = data.jobMissions(id, job);
            CompoundTag j = new CompoundTag();
            j.m_128405_("Missions", missions);
            j.m_128405_("Level", GuildData.levelFor(missions));
            j.m_128405_("Next", GuildData.nextFor(missions));
            jobs.m_128365_(job.key(), j);
        }
        tag.m_128365_("Jobs", jobs);

        // Guild.
        Guilds.Guild guild = guilds.guildOf(id);
        // The Guild key is written only for guild members, so its absence is the only sign that
        // the player has no guild.
        if (guild != null) {
            CompoundTag g = new CompoundTag();
            g.m_128359_("Name", guild.name());
            g.m_128405_("Color", guild.color());
            g.m_128405_("Level", guild.level());
            g.m_128405_("Xp", guild.xp());
            g.m_128405_("Next", guild.nextLevelXp());
            g.m_128405_("Members", guild.members().size());
            g.m_128359_("Rank", guild.rankOf(id).key());
            g.m_128359_("LeaderName", guild.memberName(guild.leader()));
            g.m_128362_("Leader", guild.leader());
            // Leader and LeaderName are always written for a guild, but Sub and SubName appear
            // only when a subleader exists.
            UUID sub = guild.subleader();
            if (sub != null) {
                g.m_128359_("SubName", guild.memberName(sub));
                g.m_128362_("Sub", sub);
            }
            // Banner is added only when a check on the banner stack passes, so it can be missing
            // even for a guild member.
            if (!guild.banner().m_41619_())
                g.m_128365_("Banner", guild.banner().m_41739_(new CompoundTag()));
            tag.m_128365_("Guild", g);
        }

        // Party.
        GuildData.Party party = data.partyOf(id);
        if (party != null) {
            ListTag members = new ListTag();
            // One entry per member, in the order of party.members; a member with no stored name
            // shows as "?".
            for (UUID member : party.members) {
                CompoundTag m = new CompoundTag();
                m.m_128362_("Id", member);
                m.m_128359_("Name", party.names.getOrDefault(member, "?"));
                m.m_128379_("Leader", member.equals(party.leader));
                // A member not found in this server's player list is marked Online false and gets
                // no Health, MaxHealth or Armor keys, so those three keys exist only for online
                // members.
                ServerPlayer online = server.m_6846_().m_11259_(member);
                m.m_128379_("Online", online != null);
                if (online != null) {
                    m.m_128350_("Health", online.m_21223_());
                    m.m_128350_("MaxHealth", online.m_21233_());
                    m.m_128405_("Armor", online.m_21230_());
                }
                members.add(m);
            }
            tag.m_128365_("Party", members);
        }

        // Missions.
        ListTag missions = new ListTag();
        // A personal mission is scoped "party" when the party's active set also holds it, else
        // "own"; with no party every one is "own".
        for (GuildMission mission : data.missionsOf(id))
            missions.add(guildMission(player, mission,
                    party != null && party.active.contains(mission) ? "party" : "own"));
        if (guild != null)
            for (GuildMission mission : guild.active)
                missions.add(guildMission(player, mission, "guild"));
        // The list order is own or party missions, then guild missions, then contracts, then FTB
        // quests; every entry carries a Source key so the client can tell them apart in the one
        // shared ListTag.
        contracts(player, missions);
        ftbQuests(player, missions);
        tag.m_128365_("Missions", missions);
        return tag;
    }

    /**
     * One mission for the client: the mission itself plus, for collect
     * targets, how many the player has.
     */
    private static CompoundTag guildMission(ServerPlayer player, GuildMission mission, String scope) {
        CompoundTag m = new CompoundTag();
        m.m_128359_("Source", "huntingguilds");
        m.m_128359_("Scope", scope);
        m.m_128365_("Mission", mission.save());
        CompoundTag have = new CompoundTag();
        // Have gets a count only for COLLECT targets, under the same key as the target. For a
        // mission with one COLLECT target and one other target, Have holds exactly one key. An
        // empty Have tag is still written.
        for (String key : mission.targets.keySet())
            if (mission.kindOf(key) == GuildMission.Type.COLLECT)
                have.m_128405_(key, GuildMission.count(player, GuildMission.idOf(key)));
        m.m_128365_("Have", have);
        return m;
    }

    /**
     * Lists the player's active BossHunter contracts, read through
     * reflection when that mod is loaded.
     */
    private static void contracts(ServerPlayer player, ListTag into) {
        // Returns early when the mod is absent, so the Class.forName below only runs when its
        // classes may exist.
        if (!ModList.get().isLoaded("bosshunter"))
            return;
        try {
            Class<?> type = Class.forName("net.nordadex.bosshunter.contract.ContractData");
            // Calls the static get(MinecraftServer), then activeOf(UUID) on the returned instance,
            // and expects a List. A reflective, cast or linkage failure lands in the catch, and
            // any contracts added before it stay in the list.
            Object data = type.getMethod("get", MinecraftServer.class).invoke(null, player.f_8924_);
            @SuppressWarnings("unchecked")
            List<Object> active = (List<Object>) type.getMethod("activeOf", UUID.class)
                    .invoke(data, player.m_20148_());
            for (Object contract : active) {
                CompoundTag m = new CompoundTag();
                m.m_128359_("Source", "bosshunter");
                m.m_128365_("Contract", (CompoundTag) contract.getClass().getMethod("save").invoke(contract));
                // Now is a long read from the player's level when the profile is built, stored
                // beside each contract.
                m.m_128356_("Now", player.m_9236_().m_46467_());
                into.add(m);
            }
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            // Failures are logged only at debug level, so a missing or changed method costs just
            // the contract entries, not the whole profile.
            HuntingGuilds.LOGGER.debug("Could not read BossHunter contracts", e);
        }
    }

    /**
     * FTB Quests, reached through reflection so it stays optional. Adds up
     * to 40 of the player's started but unfinished quests.
     */
    private static Method ftbForAll, ftbTeamData, ftbStarted, ftbCompleted, ftbProgress, ftbTitle, ftbChapter;
    /**
     * The quest file instance that the cached Method fields were looked up from, compared by
     * identity on each call.
     */
    private static Object ftbFile;

    private static void ftbQuests(ServerPlayer player, ListTag into) {
        if (!ModList.get().isLoaded("ftbquests"))
            return;
        try {
            Class<?> fileType = Class.forName("dev.ftb.mods.ftbquests.quest.ServerQuestFile");
            Object file = fileType.getField("INSTANCE").get(null);
            // With no quest file instance yet, nothing is added.
            if (file == null)
                return;
            if (ftbFile != file) { // look the methods up again whenever the quest file changes
                ftbFile = file;
                ftbForAll = fileType.getMethod("forAllQuests", Consumer.class);
                ftbTeamData = fileType.getMethod("getOrCreateTeamData", Entity.class);
                Class<?> teamData = Class.forName("dev.ftb.mods.ftbquests.quest.TeamData");
                Class<?> questObject = Class.forName("dev.ftb.mods.ftbquests.quest.QuestObject");
                ftbStarted = teamData.getMethod("isStarted", questObject);
                ftbCompleted = teamData.getMethod("isCompleted", questObject);
                ftbProgress = teamData.getMethod("getRelativeProgress", questObject);
                ftbTitle = Class.forName("dev.ftb.mods.ftbquests.quest.QuestObjectBase").getMethod("getTitle");
                ftbChapter = Class.forName("dev.ftb.mods.ftbquests.quest.Quest").getMethod("getChapter");
            }
            // The team data object is what isStarted, isCompleted and getRelativeProgress are
            // called on; when it is null, nothing is added.
            Object team = ftbTeamData.invoke(file, player);
            if (team == null)
                return;
            List<CompoundTag> found = new ArrayList<>();
            // forAllQuests calls the consumer once per quest. Entries are buffered in found and
            // appended only after the whole walk, so a failure that escapes the walk adds none of
            // them.
            ftbForAll.invoke(file, (Consumer<Object>) quest -> {
                try {
                    // Once found holds 40 entries, every later quest returns at once, which caps
                    // the additions at 40. Only quests that are started and not completed are
                    // kept.
                    if (found.size() >= 40 || !(boolean) ftbStarted.invoke(team, quest)
                            || (boolean) ftbCompleted.invoke(team, quest))
                        return;
                    CompoundTag m = new CompoundTag();
                    m.m_128359_("Source", "ftbquests");
                    // Title and Chapter are stored as strings serialised through
                    // Component.Serializer.
                    m.m_128359_("Title", Component.Serializer.m_130703_((Component) ftbTitle.invoke(quest)));
                    Object chapter = ftbChapter.invoke(quest);
                    // The chapter title reuses the getTitle handle, which is looked up on
                    // QuestObjectBase and therefore works for both the quest and its chapter.
                    if (chapter != null)
                        m.m_128359_("Chapter", Component.Serializer.m_130703_((Component) ftbTitle.invoke(chapter)));
                    // The progress value is cast to int; a failing cast throws a RuntimeException
                    // and only this quest is skipped.
                    m.m_128405_("Progress", (int) ftbProgress.invoke(team, quest));
                    found.add(m);
                } catch (ReflectiveOperationException | RuntimeException ignored) {
                    // Skip this quest; the rest still count.
                }
            });
            into.addAll(found);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            HuntingGuilds.LOGGER.debug("Could not read FTB Quests", e);
        }
    }

    // --------------------------------------------------------------- request

    public record Request(int open) {
        /**
         * Only the open value crosses the wire; the server rebuilds all the profile data itself.
         */
        static void encode(Request msg, FriendlyByteBuf buf) {
            buf.m_130130_(msg.open);
        }

        static Request decode(FriendlyByteBuf buf) {
            return new Request(buf.m_130242_());
        }

        static void handle(Request msg, Supplier<NetworkEvent.Context> context) {
            // build reads server state, so it is queued onto the main thread; the packet is marked
            // handled at once, without waiting for that work.
            context.get().enqueueWork(() -> {
                ServerPlayer player = context.get().getSender();
                // Requests with no sender and requests from fake players get no reply.
                if (player == null || player instanceof FakePlayer)
                    return;
                // The reply goes only to the player who asked and echoes the open value unchanged.
                HuntingGuilds.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> player),
                        new Reply(build(player), msg.open));
            });
            context.get().setPacketHandled(true);
        }
    }

    // ----------------------------------------------------------------- reply

    public record Reply(CompoundTag data, int open) {
        static void encode(Reply msg, FriendlyByteBuf buf) {
            // The write order must match decode: the tag first, then the int.
            buf.m_130079_(msg.data);
            buf.m_130130_(msg.open);
        }

        static Reply decode(FriendlyByteBuf buf) {
            return new Reply(buf.m_130260_(), buf.m_130242_());
        }

        static void handle(Reply msg, Supplier<NetworkEvent.Context> context) {
            // DistExecutor runs the nested supplier only on the client, so ProfileClient is never
            // touched on a dedicated server.
            context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> ProfileClient.receive(msg.data, msg.open)));
            context.get().setPacketHandled(true);
        }
    }

    // --------------------------------------------------------------- network

    @Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ProfileNetwork {
        @SubscribeEvent
        public static void register(FMLCommonSetupEvent event) {
            // Both message types are registered during common setup, so the server and the client
            // share the same registrations.
            HuntingGuilds.addNetworkMessage(Request.class, Request::encode, Request::decode, Request::handle);
            HuntingGuilds.addNetworkMessage(Reply.class, Reply::encode, Reply::decode, Reply::handle);
        }
    }
}
