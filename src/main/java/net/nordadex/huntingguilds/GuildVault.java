/*
 * Builds and caches the list of item ids that legendary missions hand out from the vault. items()
 * resolves the list once: it uses the JSON file in the config folder when that holds a non-empty
 * list, otherwise it builds the list from every chest loot table and writes it back. build()
 * estimates, through chances() and collect(), each item's best per-chest chance across tables by
 * reading loot internals via reflection, and keeps only the rare items. pick() then draws
 * uniformly from the cached list. That list is static shared state, filled only inside the
 * synchronized items() and never reset in this class.
 */
package net.nordadex.huntingguilds;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootDataType;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.CompositeEntryBase;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.entries.LootPoolSingletonContainer;
import net.minecraft.world.level.storage.loot.entries.TagEntry;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Lo que el gremio tiene guardado para las Misiones Legendarias. La lista se deriva de las tablas de loot de cofres:
 * cada objeto queda con la probabilidad más alta con que puede aparecer en un cofre, y se guardan los que no pasan de
 * {@code vault_max_chance}. La lista se escribe en {@code guild_vault.json}, que se puede recortar a mano.
 */
public final class GuildVault {

    /**
     * Pretty printing without HTML escaping keeps the written file readable and easy to trim by
     * hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    /** Lista de objetos para las misiones legendarias, cargada al primer uso. */
    @Nullable
    private static List<String> items;

    private GuildVault() {}

    private static Path file() {
        // The file lives in a huntingguilds folder under Forge's config directory.
        return FMLPaths.CONFIGDIR.get().resolve("huntingguilds").resolve("guild_vault.json");
    }

    /** Saca un objeto al azar de la tabla, o AIR si no encuentra ninguno válido. */
    public static ItemStack pick(MinecraftServer server, RandomSource random) {
        List<String> list = items(server);
        // Up to ten random draws are tried, skipping ids that are not found as items, such as a
        // hand-edited typo. If every draw misses or the list is empty, the result is an AIR stack,
        // which callers must be ready for.
        for (int tries = 0; tries < 10 && !list.isEmpty(); tries++) {
            Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.tryParse(
                    list.get(random.nextInt(list.size()))));
            if (item != null && item != Items.AIR)
                return new ItemStack(item);
        }
        return new ItemStack(Items.AIR);
    }

    /** La tabla en uso: la lee del archivo si ya existe, y si no la calcula y la deja escrita. */
    public static synchronized List<String> items(MinecraftServer server) {
        // Once set, the cached list is returned as is, so edits to the file are not picked up
        // while it is cached.
        if (items != null) return items;

        Path path = file();
        try {
            if (Files.exists(path)) {
                List<String> read = GSON.fromJson(Files.readString(path, StandardCharsets.UTF_8),
                        new TypeToken<List<String>>() {}.getType());
                // A null or empty list counts as absent and falls through to a rebuild, which then
                // overwrites the file. A read or parse error is logged and also leads to a
                // rebuild.
                if (read != null && !read.isEmpty())
                    return items = read;
            }
        } catch (Exception exception) {
            HuntingGuilds.LOGGER.error("No se pudo leer {}", path, exception);
        }

        items = build(server);
        try { // el archivo queda para editarlo a mano en los siguientes arranques
            // Creates the huntingguilds folder on the first run. A failed write is only logged,
            // and the built list is still cached and used.
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(items), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            HuntingGuilds.LOGGER.error("No se pudo guardar {}", path, exception);
        }
        return items;
    }

    /** Arma la tabla: probabilidad de cada objeto recorriendo las tablas de cofre. */
    private static List<String> build(MinecraftServer server) {
        long started = System.currentTimeMillis();
        Map<String, Double> odds = new HashMap<>();
        // A chest-type context at the overworld origin exists only so that roll-count number
        // providers can be evaluated; no chest is opened.
        LootContext context = new LootContext.Builder(new LootParams.Builder(server.overworld())
                .withParameter(LootContextParams.ORIGIN, Vec3.ZERO)
                .create(LootContextParamSets.CHEST)).create(null); // contexto falso

        int tables = 0;
        for (ResourceLocation id : server.getLootData().getKeys(LootDataType.TABLE)) {
            // Only tables whose path contains "chests/" are considered, so every other kind of
            // table is skipped.
            if (!id.getPath().contains("chests/")) continue;
            try {
                Map<String, Double> chances = chances(server.getLootData().getLootTable(id), context);
                // Merging with max keeps each item's best chance in any single chest type, e.g.
                // 0.05 in one table and 0.3 in another gives 0.3.
                chances.forEach((item, chance) -> odds.merge(item, chance, Math::max));
                tables++;
            } catch (Exception exception) {
                // A table that fails to read is logged and skipped, and it does not count toward
                // the tables total.
                HuntingGuilds.LOGGER.warn("Boveda: no se pudo leer {}: {}", id, exception.toString());
            }
        }

        // Quedan fuera los objetos demasiado fáciles de conseguir y el aire.
        double ceiling = GuildConfig.values.vault_max_chance;
        List<String> result = new ArrayList<>();
        odds.forEach((item, chance) -> {
            // Items at or below the ceiling stay, e.g. with a ceiling of 0.1 an item whose best
            // chance is 0.08 is kept and one at 0.3 is dropped.
            if (chance <= ceiling && !item.equals("minecraft:air")) result.add(item);
        });
        // Sorting gives the file a stable order between builds, since HashMap iteration order is
        // not stable.
        result.sort(String::compareTo);
        HuntingGuilds.LOGGER.info("Boveda del gremio: {} tesoros de {} tablas de cofre en {} ms",
                result.size(), tables, System.currentTimeMillis() - started);
        return result;
    }

    /** Probabilidad de cada objeto al abrir esta tabla, teniendo en cuenta pesos y repeticiones. */
    private static Map<String, Double> chances(LootTable table, LootContext context) throws ReflectiveOperationException {
        Map<String, Double> result = new HashMap<>();

        for (LootPool pool : list(field(LootTable.class, "f_79109_").get(table), LootPool.class)) {
            // Each pool is handled on its own: its roll count is estimated, its entry weights are
            // normalized, and per-roll chances are gathered before being combined.
            double rolls = average((NumberProvider) field(LootPool.class, "f_79028_").get(pool), context);
            List<LootPoolEntryContainer> entries =
                    list(field(LootPool.class, "f_79023_").get(pool), LootPoolEntryContainer.class);

            // Holds each item's chance on a single roll of this pool.
            Map<String, Double> each = new HashMap<>();
            double totalWeight = 0;
            for (LootPoolEntryContainer entry : entries) totalWeight += weight(entry);
            // A pool whose total weight is zero can never yield anything, so it is skipped.
            if (totalWeight <= 0) continue;
            // Combining rolls and pools: a 0.2 per-roll chance over 2 rolls gives 1 - 0.8² = 0.36,
            // and 0.36 from one pool plus 0.5 from another gives 1 - 0.64 × 0.5 = 0.68. Roll
            // counts below 1 count as 1.
            for (LootPoolEntryContainer entry : entries)
                collect(entry, weight(entry) / totalWeight, each);

            // En n tiradas, la probabilidad de que salga una o más, juntando las tiradas independientes.
            each.forEach((item, chance) -> result.merge(item,
                    1 - Math.pow(1 - chance, Math.max(1, rolls)),
                    (previous, added) -> 1 - (1 - previous) * (1 - added)));
        }
        return result;
    }

    /** Suma al mapa las entradas de un contenedor, leyendo su campo interno desde la clase donde vive. */
    private static void collect(LootPoolEntryContainer entry, double share, Map<String, Double> out)
            throws ReflectiveOperationException {
        // The stored value may be a Holder or a plain Item, and both are accepted; anything else
        // contributes nothing. Shares are summed, so the same item in two entries adds up.
        if (entry instanceof LootItem) {
            Object value = field(LootItem.class, "f_79564_").get(entry);
            Item item = value instanceof Holder<?> holder && holder.value() instanceof Item held ? held
                    : value instanceof Item plain ? plain : null;
            if (item != null)
                out.merge(String.valueOf(BuiltInRegistries.ITEM.getKey(item)), share, Double::sum);
        } else if (entry instanceof TagEntry) {
            // A tag's share is split evenly among its members, e.g. 0.3 over three items gives 0.1
            // each. An empty tag adds nothing because the loop never runs.
            TagKey<Item> tag = (TagKey<Item>) field(TagEntry.class, "f_79821_").get(entry);
            List<Item> members = new ArrayList<>();
            BuiltInRegistries.ITEM.getTagOrEmpty(tag).forEach(holder -> members.add(holder.value()));
            for (Item member : members) // lo que reparte un tag lo reparte parejo
                out.merge(String.valueOf(BuiltInRegistries.ITEM.getKey(member)),
                        share / members.size(), Double::sum);
        } else if (entry instanceof CompositeEntryBase) {
            // A composite splits its share evenly among its children, and Math.max guards against
            // a childless composite. Entry types not matched here contribute nothing.
            List<LootPoolEntryContainer> children =
                    list(field(CompositeEntryBase.class, "f_79428_").get(entry), LootPoolEntryContainer.class);
            for (LootPoolEntryContainer child : children)
                collect(child, share / Math.max(1, children.size()), out);
        }
    }

    private static double weight(LootPoolEntryContainer entry) throws ReflectiveOperationException {
        // Only singleton entries carry a weight, which is read by reflection and clamped at 0.
        // Every other entry counts as weight 1.
        return entry instanceof LootPoolSingletonContainer
                ? Math.max(0, field(LootPoolSingletonContainer.class, "f_79675_").getInt(entry)) : 1;
    }

    /**
     * Roll counts can be random, so the mean of 16 samples stands in for the expected count, e.g.
     * a uniform 2 to 4 averages near 3.
     */
    private static double average(NumberProvider provider, LootContext context) {
        double sum = 0;
        for (int i = 0; i < 16; i++) sum += provider.getFloat(context);
        return sum / 16;
    }

    /**
     * Caches reflected fields by class name plus field name, so each field is looked up once per
     * run.
     */
    private static final Map<String, Field> FIELDS = new HashMap<>();

    private static Field field(Class<?> owner, String srg) {
        // Fields are located by name through Forge's reflection helper.
        return FIELDS.computeIfAbsent(owner.getName() + srg,
                key -> ObfuscationReflectionHelper.findField(owner, srg));
    }

    /** Los contenedores pueden exponer sus hijos como array o como lista: se aguanta los dos. */
    private static <T> List<T> list(Object field, Class<T> type) {
        // Accepts either an array or an Iterable and keeps only elements of the requested type.
        // Any other value yields an empty list, so the caller silently gets nothing instead of an
        // error.
        List<T> out = new ArrayList<>();
        if (field instanceof Object[] array)
            for (Object element : array)
                if (type.isInstance(element)) out.add(type.cast(element));
        if (field instanceof Iterable<?> iterable)
            for (Object element : iterable)
                if (type.isInstance(element)) out.add(type.cast(element));
        return out;
    }
}
