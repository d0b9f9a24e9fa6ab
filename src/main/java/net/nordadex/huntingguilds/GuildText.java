/*
 * Builds the chat components that describe a guild mission: a styled title, a readable name for
 * each target, the extra condition, the participant status and the full detail list. details is
 * the entry point that ties the others together. It walks mission.targets in map order, adds the
 * condition line when there is one, adds the participants line for guild missions, and always ends
 * with the reward line. Collected targets are measured against the inventory counts passed in, and
 * every other kind against the mission's stored progress.
 */
package net.nordadex.huntingguilds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/** Textos de las misiones del gremio. */
public final class GuildText {

    private GuildText() {}

    public static MutableComponent title(GuildMission mission) {
        // The guild flag wins over legend, and the key comes from the mission type only when
        // neither is set. A legend mission is styled gold and every other one white.
        String key = mission.guild ? "guild.huntingguilds.mission.guild"
                : mission.legend
                ? "guild.huntingguilds.mission.legend"
                : "guild.huntingguilds.mission." + mission.type.name().toLowerCase(Locale.ROOT);
        return Component.translatable(key)
                .withStyle(mission.legend ? ChatFormatting.GOLD : ChatFormatting.WHITE);
    }

    /** Nombre legible de la entrada, según cómo cuente para esta misión. */
    public static Component target(GuildMission mission, String target) {
        // The id taken from the entry by GuildMission.idOf is parsed as a resource location. If it
        // is not a valid one, the raw id is shown as literal text.
        String id = GuildMission.idOf(target);
        ResourceLocation key = ResourceLocation.tryParse(id);
        if (key == null) return Component.literal(id);
        // The name source depends on how this single entry counts, so a mixed mission can list
        // mobs, items and structures side by side. An entity or item id that is not found in the
        // registry falls back to the literal id.
        return switch (mission.kindOf(target)) {
            case HUNT -> {
                EntityType<?> type = ForgeRegistries.ENTITY_TYPES.containsKey(key) ? ForgeRegistries.ENTITY_TYPES.getValue(key) : null;
                yield type == null ? Component.literal(id) : type.getDescription();
            }
            case COLLECT -> {
                Item item = ForgeRegistries.ITEMS.containsKey(key) ? ForgeRegistries.ITEMS.getValue(key) : null;
                yield item == null ? Component.literal(id) : new ItemStack(item).getHoverName();
            }
            // Structures get a translation key built from namespace and path. If that key has no
            // translation, the prettified path is shown, e.g. "ancient_city" becomes "Ancient
            // city".
            case EXPLORE, MIXED -> Component.translatableWithFallback(
                    "guild.huntingguilds.structure." + key.getNamespace() + "." + key.getPath(),
                    pretty(key.getPath()));
        };
    }

    /** Condición extra de la misión, con su límite de configuración cuando lo tiene. */
    public static Component condition(GuildMission mission) {
        // Only DEEP and FAR pass a config limit as the translation argument. Every other condition
        // passes an empty string, which its translation can ignore.
        Object limit = switch (mission.condition) {
            case DEEP -> GuildConfig.values.condition_deep_y;
            case FAR -> GuildConfig.values.condition_far_distance;
            default -> "";
        };
        return Component.translatable("guild.huntingguilds.condition."
                + mission.condition.name().toLowerCase(Locale.ROOT), limit)
                .withStyle(ChatFormatting.LIGHT_PURPLE);
    }

    /** Estado de los participantes: cuántos llevan, y si hacen falta o dispara el extra. */
    public static Component participants(GuildMission mission) {
        // When participants are required, the line shows the count against the minimum and turns
        // green once there are enough. Otherwise it is shown as optional with the bonus as a
        // rounded percentage, e.g. 0.25 shows 25, and it is green only while participantBonus()
        // holds.
        if (GuildConfig.values.guild_participants_required)
            return Component.translatable("guild.huntingguilds.participants",
                    mission.contributors.size(), mission.minParticipants)
                    .withStyle(mission.enoughParticipants() ? ChatFormatting.GREEN : ChatFormatting.YELLOW);
        return Component.translatable("guild.huntingguilds.participants.optional",
                mission.contributors.size(), mission.minParticipants,
                Math.round(GuildConfig.values.guild_participants_bonus * 100.0))
                .withStyle(mission.participantBonus() ? ChatFormatting.GREEN : ChatFormatting.GRAY);
    }

    /**
     * Swaps underscores for spaces and uppercases only the first character. An empty path is
     * returned unchanged.
     */
    private static String pretty(String path) {
        String spaced = path.replace('_', ' ');
        return spaced.isEmpty() ? path : Character.toUpperCase(spaced.charAt(0)) + spaced.substring(1);
    }

    /**
     * Cada entrada con su avance (recolectado = contenido actual del inventario), más la línea
     * de premio.
     */
    public static List<Component> details(GuildMission mission, Map<String, Integer> have) {
        List<Component> lines = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : mission.targets.entrySet()) {
            int amount = entry.getValue();
            GuildMission.Type part = mission.kindOf(entry.getKey());
            // Progress is capped at the required amount so a line never reads past its goal, e.g.
            // 12 in the inventory against 8 required shows 8/8. Collected entries read from have,
            // others from mission.progress, and a missing key counts as 0.
            int progress = part == GuildMission.Type.COLLECT
                    ? Math.min(amount, have.getOrDefault(entry.getKey(), 0))
                    : Math.min(amount, mission.progress.getOrDefault(entry.getKey(), 0));

            MutableComponent line = Component.literal("- ");
            // In mixed missions each line is prefixed with its part's label so the player can tell
            // whether to hunt, collect or explore.
            if (mission.type == GuildMission.Type.MIXED)
                line.append(Component.translatable("guild.huntingguilds.part." + part.name().toLowerCase(Locale.ROOT)))
                        .append(" ");
            line.append(target(mission, entry.getKey())).withStyle(ChatFormatting.GRAY);
            // Explore entries are yes-or-no: a green check once reached and nothing before. The
            // other kinds show a counter that turns green at the goal.
            if (part == GuildMission.Type.EXPLORE)
                line.append(progress >= amount
                        ? Component.literal(" ✔").withStyle(ChatFormatting.GREEN) : Component.empty());
            else
                line.append(Component.literal(" " + progress + "/" + amount).withStyle(
                        progress >= amount ? ChatFormatting.GREEN : ChatFormatting.WHITE));
            lines.add(line);
        }
        if (mission.condition != GuildMission.Condition.NONE)
            lines.add(condition(mission));

        MutableComponent reward = Component.translatable("guild.huntingguilds.reward",
                mission.emeralds(), mission.xp()).withStyle(ChatFormatting.DARK_GREEN);
        // Extras go after the emeralds and XP. A legend mission gets a generic vault notice.
        // Otherwise each listed reward is shown with its count, skipping ids not found as items,
        // and extraReward is used only when there are no listed rewards.
        if (mission.legend) {
            // El objeto exacto de la bóveda no se muestra.
            reward.append(Component.translatable("guild.huntingguilds.reward.vault")
                    .withStyle(ChatFormatting.GOLD));
        } else if (!mission.rewards.isEmpty()) {
            for (Map.Entry<String, Integer> listed : mission.rewards.entrySet()) {
                Item loot = ForgeRegistries.ITEMS.getValue(ResourceLocation.tryParse(listed.getKey()));
                if (loot != null && loot != Items.AIR)
                    reward.append(Component.literal(", " + listed.getValue() + " "))
                            .append(new ItemStack(loot).getHoverName());
            }
        } else if (mission.extraReward() != null) {
            reward.append(Component.literal(", "))
                    .append(new ItemStack(mission.extraReward()).getHoverName());
        }
        // For guild missions the line built above is replaced entirely, so any extras appended to
        // it are dropped. The participants line is added here so that the reward line still comes
        // last.
        if (mission.guild) {
            // Las misiones del gremio usan su propia línea de premio, con la XP del gremio.
            reward = Component.translatable("guild.huntingguilds.reward.guild",
                    mission.emeralds(), mission.xp(), GuildConfig.values.guild_mission_xp)
                    .withStyle(ChatFormatting.DARK_GREEN);
            lines.add(participants(mission));
        }
        lines.add(reward);
        return lines;
    }
}
