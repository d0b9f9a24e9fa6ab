// Stand-in for the game itself (FML loading + integrated server + player clients) so the mod runs in a plain JVM.
package net.minecraftforge.fml.host;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.MissingMappingsEvent;
import net.minecraftforge.registries.RegisterEvent;

/**
 * One JVM holding what the game would: the loaded mod (FML's part), an integrated server and one
 * client per logged-in player. Used by the example and the tests.
 */
public final class Host {
    /** Blocks within which a player tracks an entity (as the server's entity tracker). */
    public static final double TRACKING_RANGE = 64;
    /** File in the world dir with the block and item ids the world was saved with (Forge keeps them in level.dat). */
    public static final String REGISTRY_IDS = "fml_registries.json";

    /** The optional mods the mod talks to; stand-ins exist for bosshunter, ftbquests and guardvillagers. */
    public static final List<String> ALL_OPTIONAL = List.of("bosshunter", "ftbquests", "guardvillagers", "maps3d", "bosshunterbadges");

    private static Host instance;

    private final String modId;
    private MinecraftServer server;
    private Path worldDir;
    private final Map<ServerPlayer, Minecraft> clients = new LinkedHashMap<>();
    private final Map<ServerPlayer, Set<Entity>> tracked = new IdentityHashMap<>();

    private Host(Path gameDir, String modId, IEventBus modBus) {
        this.modId = modId;
    }

    /** The loaded host; load must have run. */
    public static synchronized Host get() {
        if (instance == null) throw new IllegalStateException("Host.load has not run");
        return instance;
    }

    /**
     * Loads the mod once per JVM (later calls return the same host): paths, mod list, vanilla
     * content, the optional mods' stand-ins, the @Mod class and its subscribers, registration,
     * common setup and client setup.
     */
    public static synchronized Host load(Path gameDir, String... optionalModIds) {
        if (instance != null) {
            // Loaded already: optional mods named now are added to the present ones.
            Set<String> mods = new LinkedHashSet<>();
            for (String id : List.of("minecraft", "forge", instance.modId)) mods.add(id);
            for (String id : ALL_OPTIONAL) if (ModList.get().isLoaded(id)) mods.add(id);
            mods.addAll(Arrays.asList(optionalModIds));
            ModList.get().setLoaded(mods);
            if (mods.contains("guardvillagers")) tallestegg.guardvillagers.GuardVillagers.register();
            if (mods.contains("bosshunter")) net.nordadex.bosshunter.BossHunter.register();
            return instance;
        }
        gameDir = gameDir.toAbsolutePath();
        FMLPaths.GAMEDIR.set(gameDir);
        FMLPaths.CONFIGDIR.set(gameDir.resolve("config"));
        try {
            Files.createDirectories(gameDir.resolve("config"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

        List<Class<?>> classes = scanModClasses();
        Class<?> modClass = null;
        for (Class<?> c : classes)
            if (c.isAnnotationPresent(Mod.class)) {
                modClass = c;
                break;
            }
        if (modClass == null) throw new IllegalStateException("No @Mod class found on the classpath");
        String modId = modClass.getAnnotation(Mod.class).value();

        Set<String> mods = new LinkedHashSet<>(List.of("minecraft", "forge", modId));
        mods.addAll(Arrays.asList(optionalModIds));
        ModList.get().setLoaded(mods);

        Bootstrap.bootStrap();
        if (mods.contains("guardvillagers")) tallestegg.guardvillagers.GuardVillagers.register();
        if (mods.contains("bosshunter")) net.nordadex.bosshunter.BossHunter.register();

        EventBus modBus = new EventBus("mod:" + modId);
        Host host = new Host(gameDir, modId, modBus);
        instance = host;
        try {
            FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modBus));
            Constructor<?> ctor = modClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            ctor.newInstance();
            for (Class<?> c : classes) {
                Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
                if (sub == null || !Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) continue;
                if (!sub.modid().isEmpty() && !sub.modid().equals(modId)) continue;
                (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
            }
        } catch (ReflectiveOperationException e) {
            instance = null;
            throw new IllegalStateException("Could not construct " + modClass.getName(), e.getCause() != null ? e.getCause() : e);
        } finally {
            FMLJavaModLoadingContext.set(null);
        }

        for (MappedRegistry<?> registry : ForgeRegistries.registrationOrder())
            modBus.post(new RegisterEvent(registry));
        FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
        modBus.post(setup);
        setup.runWork();
        if (FMLEnvironment.dist == Dist.CLIENT) {
            modBus.post(new RegisterKeyMappingsEvent());
            modBus.post(new EntityRenderersEvent.RegisterRenderers());
            modBus.post(new EntityRenderersEvent.AddLayers());
        }
        return host;
    }

    // ------------------------------------------------------------------ scan

    /** Classes under the roots holding META-INF/mods.toml (else the classpath dirs), sorted by name. */
    private static List<Class<?>> scanModClasses() {
        ClassLoader loader = Host.class.getClassLoader();
        Set<String> names = new TreeSet<>();
        try {
            Enumeration<URL> tomls = loader.getResources("META-INF/mods.toml");
            while (tomls.hasMoreElements()) {
                URL url = tomls.nextElement();
                if ("jar".equals(url.getProtocol())) {
                    scanJar(((JarURLConnection) url.openConnection()).getJarFileURL(), names);
                } else {
                    scanDir(Paths.get(url.toURI()).getParent().getParent(), names, false);
                }
            }
            List<Class<?>> found = annotated(names, loader);
            if (found.stream().anyMatch(c -> c.isAnnotationPresent(Mod.class))) return found;
            // Resources kept apart from the classes (IDE runs): the classpath dirs hold the mod.
            for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
                Path p = Paths.get(entry);
                if (Files.isDirectory(p)) scanDir(p, names, true);
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Could not scan for the mod", e);
        }
        return annotated(names, loader);
    }

    /** The named classes carrying @Mod or @Mod.EventBusSubscriber, in name order. */
    private static List<Class<?>> annotated(Set<String> names, ClassLoader loader) {
        List<Class<?>> out = new ArrayList<>();
        for (String name : names) {
            try {
                Class<?> c = Class.forName(name, false, loader);
                if (c.isAnnotationPresent(Mod.class) || c.isAnnotationPresent(Mod.EventBusSubscriber.class)) out.add(c);
            } catch (ClassNotFoundException | LinkageError ignored) {
                // not loadable here: not part of the mod's loading
            }
        }
        return out;
    }

    private static void scanDir(Path root, Set<String> names, boolean skipHost) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            files.filter(f -> f.toString().endsWith(".class")).forEach(f -> {
                String name = root.relativize(f).toString().replace(File.separatorChar, '.');
                name = name.substring(0, name.length() - ".class".length());
                if (!name.endsWith("module-info") && !(skipHost && hostPackage(name))) names.add(name);
            });
        }
    }

    private static void scanJar(URL jarUrl, Set<String> names) throws IOException, URISyntaxException {
        try (JarFile jar = new JarFile(new File(jarUrl.toURI()))) {
            for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
                String n = e.nextElement().getName();
                if (n.endsWith(".class") && !n.endsWith("module-info.class"))
                    names.add(n.substring(0, n.length() - 6).replace('/', '.'));
            }
        }
    }

    /** Stand-in packages never hold the mod's classes. */
    private static boolean hostPackage(String name) {
        return name.startsWith("net.minecraft.") || name.startsWith("net.minecraftforge.") || name.startsWith("com.mojang.")
                || name.startsWith("com.maps3d.") || name.startsWith("dev.ftb.") || name.startsWith("tallestegg.")
                || name.startsWith("net.nordadex.bosshunter.");
    }

    // --------------------------------------------------------------- server

    /** The running server, or null. */
    public MinecraftServer server() {
        return server;
    }

    /**
     * Starts a server on worldDir: levels with their saved data, missing registry ids remapped
     * (MissingMappingsEvent), then RegisterCommandsEvent with the server's dispatcher.
     */
    public MinecraftServer startServer(Path worldDir) {
        if (server != null) throw new IllegalStateException("A server is already running");
        this.worldDir = worldDir.toAbsolutePath();
        try {
            Files.createDirectories(this.worldDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        checkRegistryIds();
        server = new MinecraftServer(this.worldDir);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        return server;
    }

    /** Logs everyone out, saves the world's data and registry ids, and drops the server. */
    public void stopServer() {
        if (server == null) return;
        for (ServerPlayer player : new ArrayList<>(clients.keySet())) logout(player);
        server.stopServer();
        writeRegistryIds();
        server = null;
    }

    /** One server tick, then one client tick (START, the client's own tick, END) for each connected client. */
    public void tick() {
        requireServer();
        server.tickServer();
        for (ServerPlayer player : new ArrayList<>(clients.keySet())) updateTracking(player);
        Minecraft previous = Minecraft.m_91087_();
        try {
            for (Minecraft client : new ArrayList<>(clients.values())) {
                Minecraft.setCurrent(client);
                MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
                client.tick();
                MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
            }
        } finally {
            Minecraft.setCurrent(previous);
        }
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) tick();
    }

    private void requireServer() {
        if (server == null) throw new IllegalStateException("No server running");
    }

    // -------------------------------------------------------------- players

    /** Offline-mode UUID for a name, as the vanilla server makes it. */
    public static UUID offlineUUID(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** Joins a player at the overworld spawn, gives it a client, posts PlayerLoggedInEvent. */
    public ServerPlayer login(String name) {
        requireServer();
        ServerLevel level = server.m_129783_();
        ServerPlayer player = new ServerPlayer(server, level, new GameProfile(offlineUUID(name), name));
        BlockPos spawn = level.m_220360_();
        player.m_7678_(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0, 0);
        server.m_6846_().addPlayer(player);
        clients.put(player, new Minecraft(player));
        tracked.put(player, Collections.newSetFromMap(new IdentityHashMap<>()));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        updateTracking(player);
        return player;
    }

    /** Posts PlayerLoggedOutEvent, removes the player and drops its client. */
    public void logout(ServerPlayer player) {
        if (!clients.containsKey(player)) return;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.m_6846_().removePlayer(player);
        Minecraft client = clients.remove(player);
        tracked.remove(player);
        if (Minecraft.m_91087_() == client) Minecraft.setCurrent(null);
        client.disconnect();
    }

    /** The client of a connected player, or null. */
    public Minecraft client(ServerPlayer player) {
        return clients.get(player);
    }

    /** The connected players, in login order. */
    public List<ServerPlayer> players() {
        return new ArrayList<>(clients.keySet());
    }

    /** The connected player with that name (any case), or null. */
    public ServerPlayer player(String name) {
        for (ServerPlayer p : clients.keySet())
            if (p.m_36316_().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    /** A chat line: ServerChatEvent, then (unless cancelled) "<Name> text" to everyone. */
    public void chat(ServerPlayer player, String text) {
        requireServer();
        ServerChatEvent event = new ServerChatEvent(player, text, Component.literal(text));
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        server.m_6846_().m_240416_(Component.literal("<" + player.m_36316_().getName() + "> ").append(event.getMessage()), false);
    }

    /** Runs a command (leading '/' optional) as the player; syntax errors reach the player in red. */
    public int command(ServerPlayer player, String command) {
        requireServer();
        return server.getCommands().performPrefixedCommand(new CommandSourceStack(server, player), command);
    }

    /**
     * A right-click on an entity as the server receives it. The client's copy of an entity has no persistent
     * data, so the client's own handling consumes nothing and it sends both interactions: the position-specific
     * one (EntityInteractSpecific; a cancel skips only the entity's interactAt), then the plain one (interactOn),
     * whose result is returned.
     */
    public InteractionResult interact(ServerPlayer player, Entity entity, InteractionHand hand) {
        requireServer();
        if (!MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteractSpecific(player, hand, entity, Vec3.ZERO)))
            entity.m_7111_(player, Vec3.ZERO, hand);
        return player.m_36157_(entity, hand);
    }

    /** Runs code as the player's client would (Minecraft.m_91087_() is that client meanwhile). */
    public void asClient(ServerPlayer player, Runnable action) {
        Minecraft previous = Minecraft.m_91087_();
        Minecraft.setCurrent(clients.get(player));
        try {
            action.run();
        } finally {
            Minecraft.setCurrent(previous);
        }
    }

    // ------------------------------------------------------------- tracking

    /**
     * Brings the player's tracked entities up to date: entities of its level within
     * TRACKING_RANGE; each newly tracked one posts PlayerEvent.StartTracking. The chunks its
     * client holds follow it first.
     */
    public void updateTracking(ServerPlayer player) {
        Set<Entity> seen = tracked.get(player);
        if (seen == null) return;
        player.m_284548_().updateChunks(player);
        double x = player.m_20185_(), y = player.m_20186_(), z = player.m_20189_(), r = TRACKING_RANGE;
        List<Entity> near = player.m_9236_().m_6443_(Entity.class, new AABB(x - r, y - r, z - r, x + r, y + r, z + r), e -> e != player);
        Set<Entity> now = Collections.newSetFromMap(new IdentityHashMap<>());
        now.addAll(near);
        seen.retainAll(now);
        for (Entity e : near) {
            if (seen.add(e)) MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, e));
        }
    }

    /** The players tracking the entity (never the entity itself), tracking brought up to date first. */
    public List<ServerPlayer> trackers(Entity entity) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer player : new ArrayList<>(clients.keySet())) {
            if (player == entity || player.m_9236_() != entity.m_9236_()) continue;
            Set<Entity> seen = tracked.get(player);
            if (seen != null && !seen.contains(entity)) updateTracking(player);
            seen = tracked.get(player);
            if (seen != null && seen.contains(entity)) out.add(player);
        }
        return out;
    }

    // ------------------------------------------------------ missing mappings

    /**
     * Posts a MissingMappingsEvent for ids that registry no longer knows; remapped ids then
     * resolve to their target. Returns the mappings with the actions the mods chose.
     */
    public List<MissingMappingsEvent.Mapping<?>> missingMappings(ResourceKey<? extends Registry<?>> registryKey,
            Collection<ResourceLocation> ids) {
        IForgeRegistry<?> view = viewOf(registryKey);
        if (view == null) throw new IllegalArgumentException("No Forge registry for " + registryKey);
        List<MissingMappingsEvent.Mapping<?>> mappings = new ArrayList<>();
        for (ResourceLocation id : ids) mappings.add(new MissingMappingsEvent.Mapping<>(view, id));
        if (!mappings.isEmpty()) MinecraftForge.EVENT_BUS.post(new MissingMappingsEvent(registryKey, mappings));
        return mappings;
    }

    private static IForgeRegistry<?> viewOf(ResourceKey<?> key) {
        for (IForgeRegistry<?> r : List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS, ForgeRegistries.ENTITY_TYPES,
                ForgeRegistries.BLOCK_ENTITY_TYPES, ForgeRegistries.ENCHANTMENTS))
            if (r.getRegistryKey().equals(key)) return r;
        return null;
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** Saved ids the registries lack go through missingMappings (blocks first, then items). */
    private void checkRegistryIds() {
        Path file = worldDir.resolve(REGISTRY_IDS);
        if (!Files.exists(file)) return;
        Map<String, List<String>> saved;
        try (Reader reader = Files.newBufferedReader(file)) {
            saved = GSON.fromJson(reader, new TypeToken<Map<String, List<String>>>() {}.getType());
        } catch (IOException | RuntimeException e) {
            return;
        }
        if (saved == null) return;
        for (MappedRegistry<?> registry : List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM)) {
            List<String> ids = saved.get(registry.key().location().toString());
            if (ids == null) continue;
            List<ResourceLocation> missing = new ArrayList<>();
            for (String id : ids) {
                ResourceLocation rl = ResourceLocation.tryParse(id);
                if (rl != null && !registry.containsKey(rl)) missing.add(rl);
            }
            missingMappings(registry.key(), missing);
        }
    }

    private void writeRegistryIds() {
        Map<String, List<String>> out = new TreeMap<>();
        for (MappedRegistry<?> registry : List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM)) {
            List<String> ids = new ArrayList<>();
            for (ResourceLocation id : registry.keySet()) ids.add(id.toString());
            out.put(registry.key().location().toString(), ids);
        }
        try (Writer writer = Files.newBufferedWriter(worldDir.resolve(REGISTRY_IDS))) {
            GSON.toJson(out, writer);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
