// Stand-in for Minecraft's MinecraftServer (levels, players, commands, ticks, start and stop).
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import standin.Tasks;

/**
 * The server: its world folder {@code <gamedir>/world}, the levels, the player list, the command
 * dispatcher and the tick counter. The host drives it: {@link #standinStart}, {@link #standinTick}
 * for each tick, {@link #standinStop}.
 */
public class MinecraftServer {
    /** The stand-in's registries are global, so the lookup handed to saving code carries nothing. */
    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {};
    /** The system property naming extra levels (comma-separated ids), as a world-making mod would add. */
    private static final String WORLDS_PROPERTY = "standin.worlds";

    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final GameProfileCache profileCache;
    private int tickCount;
    /** From start until stopped; tasks handed to a stopped server never run. */
    private boolean running;
    /** Nanoseconds each of the last 100 ticks took. */
    private final long[] tickTimes = new long[100];

    public MinecraftServer(Path gameDir) {
        this.worldDir = gameDir.resolve("world");
        this.profileCache = new GameProfileCache(gameDir.resolve("usercache.json"));
    }

    // ---- life cycle ----

    /**
     * ServerAboutToStartEvent, then the levels (overworld, nether, end, each
     * {@code data/<ns>/dimension/<name>.json} on the class path, each id in
     * {@value #WORLDS_PROPERTY}) with what they saved, RegisterCommandsEvent, ServerStartedEvent.
     */
    public void standinStart() {
        running = true;
        try {
            Files.createDirectories(worldDir);  // the game opens the world folder before the server starts
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent(this));
        Set<ResourceLocation> ids = new LinkedHashSet<>();
        ids.add(Level.OVERWORLD.location());
        ids.add(Level.NETHER.location());
        ids.add(Level.END.location());
        ids.addAll(dimensionFiles());
        String extra = System.getProperty(WORLDS_PROPERTY, "");
        for (String id : extra.split(",")) if (!id.isBlank()) ids.add(ResourceLocation.parse(id.trim()));
        for (ResourceLocation id : ids) {
            ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, id);
            Path folder = DimensionType.getStorageFolder(key, getWorldPath(LevelResource.ROOT));
            levels.put(key, new ServerLevel(this, key, folder));
        }
        for (ServerLevel level : levels.values()) level.standinLoad();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    /** One tick: ServerTickEvent.Pre, each level, ServerTickEvent.Post; its time is measured. */
    public void standinTick() {
        long start = System.nanoTime();
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        for (ServerLevel level : List.copyOf(levels.values())) level.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
        tickTimes[tickCount % tickTimes.length] = System.nanoTime() - start;
    }

    /** ServerStoppingEvent, everyone still online is disconnected, everything saved, ServerStoppedEvent. */
    public void standinStop() {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        for (ServerPlayer p : List.copyOf(playerList.getPlayers())) {
            playerList.standinDisconnect(p, Component.literal("Server closed"));
        }
        saveEverything(false, true, true);
        running = false;
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }

    /** The ids of the {@code data/<ns>/dimension/<path>.json} files on the class path. */
    private static List<ResourceLocation> dimensionFiles() {
        List<ResourceLocation> out = new ArrayList<>();
        try {
            Enumeration<URL> roots = MinecraftServer.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (url.getProtocol().equals("file")) {
                    Path data = Paths.get(url.toURI());
                    try (Stream<Path> files = Files.walk(data)) {
                        files.filter(Files::isRegularFile).forEach(f -> {
                            ResourceLocation id = dimensionId(data.relativize(f).toString().replace('\\', '/'));
                            if (id != null) out.add(id);
                        });
                    }
                } else if (url.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    for (Enumeration<JarEntry> en = jar.entries(); en.hasMoreElements(); ) {
                        String name = en.nextElement().getName();
                        ResourceLocation id = name.startsWith("data/") ? dimensionId(name.substring(5)) : null;
                        if (id != null) out.add(id);
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    /** {@code ns/dimension/path.json} → {@code ns:path}, anything else → null. */
    @Nullable
    private static ResourceLocation dimensionId(String relative) {
        int slash = relative.indexOf('/');
        if (slash < 0 || !relative.endsWith(".json")) return null;
        String rest = relative.substring(slash + 1);
        if (!rest.startsWith("dimension/")) return null;
        return ResourceLocation.fromNamespaceAndPath(relative.substring(0, slash),
                rest.substring("dimension/".length(), rest.length() - ".json".length()));
    }

    // ---- levels ----

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    /** The level with that id ({@code overworld} is short for {@code minecraft:overworld}), or null. */
    @Nullable
    public ServerLevel standinLevel(String id) {
        ResourceLocation loc = ResourceLocation.tryParse(id);
        return loc == null ? null : getLevel(ResourceKey.create(Registries.DIMENSION, loc));
    }

    public Collection<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public Path getWorldPath(LevelResource resource) {
        return worldDir.resolve(resource.getId()).normalize();
    }

    /** Saves players and every level (levels with noSave on are skipped). */
    public boolean saveEverything(boolean suppressLog, boolean flush, boolean force) {
        playerList.saveAll();
        for (ServerLevel level : levels.values()) level.save();
        return true;
    }

    // ---- players and commands ----

    public PlayerList getPlayerList() {
        return playerList;
    }

    public int getPlayerCount() {
        return playerList.getPlayerCount();
    }

    public GameProfileCache getProfileCache() {
        return profileCache;
    }

    public Commands getCommands() {
        return commands;
    }

    /** The console's command source (permission level 4). */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, 4);
    }

    public int getProfilePermissions(GameProfile profile) {
        return playerList.getOpLevel(profile);
    }

    public HolderLookup.Provider registryAccess() {
        return REGISTRIES;
    }

    // ---- time ----

    /**
     * Queues work for the main thread; the host runs the queue after each tick and each line.
     * Work still queued when the server has stopped is dropped.
     */
    public void execute(Runnable task) {
        Tasks.add(() -> {
            if (running) task.run();
        });
    }

    public int getTickCount() {
        return tickCount;
    }

    /** The mean time of the last 100 ticks (fewer right after start), in nanoseconds. */
    public long getAverageTickTimeNanos() {
        int n = Math.min(tickCount, tickTimes.length);
        if (n == 0) return 0;
        long sum = 0;
        for (int i = 0; i < tickTimes.length; i++) sum += tickTimes[i];
        return sum / n;
    }
}
