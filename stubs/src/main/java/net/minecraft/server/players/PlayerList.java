// Stand-in for Minecraft's PlayerList (who is online, joining and leaving, player data files).
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import standin.Out;

/**
 * The players online. Joining loads a player's data from {@code <world>/playerdata/<uuid>.dat}
 * (position, level, game mode, inventory, persistent data) and leaving writes it back. The
 * first name to join in this process is the local player: the client in this process is theirs.
 */
public class PlayerList {
    /** Chunks around a player that entities and blocks tick in (the game's default). */
    private static final int SIMULATION_DISTANCE = 10;
    /** The local player's name, fixed by the first join. */
    @Nullable
    private static String localName;

    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, Integer> opLevels = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    @Nullable
    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    /** The online player with that name, ignoring case. */
    @Nullable
    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getGameProfile().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public int getPlayerCount() {
        return players.size();
    }

    public int getSimulationDistance() {
        return SIMULATION_DISTANCE;
    }

    /** The operator level of a profile: 4 for a player who joined as op, else 0. */
    public int getOpLevel(GameProfile profile) {
        return opLevels.getOrDefault(profile.getId(), 0);
    }

    /** A system message to every player: chat, or with {@code overlay} the action bar. */
    public void broadcastSystemMessage(Component message, boolean overlay) {
        for (ServerPlayer p : List.copyOf(players)) p.sendSystemMessage(message, overlay);
    }

    private Path dataFile(UUID id) {
        return server.getWorldPath(LevelResource.PLAYER_DATA_DIR).resolve(id + ".dat");
    }

    /**
     * Logs a player in. Their UUID follows from the name (as for offline players), their saved
     * data is loaded, everyone sees the join message, then PlayerLoggedInEvent is posted.
     */
    public ServerPlayer standinJoin(String name, boolean op, boolean vanilla) {
        ServerPlayer online = getPlayerByName(name);
        if (online != null) return online;
        GameProfile profile = new GameProfile(UUIDUtil.createOfflinePlayerUUID(name), name);
        server.getProfileCache().add(profile);
        CompoundTag data = null;
        Path file = dataFile(profile.getId());
        if (Files.isRegularFile(file)) {
            try {
                data = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
            } catch (IOException e) {
                throw new UncheckedIOException("Could not read " + file, e);
            }
        }
        ServerLevel level = null;
        if (data != null && data.contains("Dimension")) {
            level = server.getLevel(ResourceKey.create(Registries.DIMENSION,
                    ResourceLocation.parse(data.getString("Dimension"))));
        }
        if (level == null) level = server.overworld();
        ServerPlayer player = new ServerPlayer(server, level, profile);
        if (data != null) {
            player.load(data);
        } else {
            BlockPos spawn = level.getSharedSpawnPos();
            player.moveTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, level.getSharedSpawnAngle(), 0.0F);
        }
        if (localName == null) localName = name;
        player.standinLocal = localName.equals(name);
        player.standinVanilla = vanilla;
        player.connection = new ServerGamePacketListenerImpl(server, player);
        if (op) opLevels.put(profile.getId(), 4);
        else opLevels.remove(profile.getId());
        players.add(player);
        level.standinAddPlayer(player);
        if (player.standinLocal) Minecraft.getInstance().player = player;
        broadcastSystemMessage(Component.literal(name + " joined the game").withStyle(ChatFormatting.YELLOW), false);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** Logs a player out: PlayerLoggedOutEvent, their menu closes, their data is saved, everyone is told. */
    public void standinLeave(ServerPlayer player) {
        if (!players.contains(player)) return;
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.doCloseContainer();
        save(player);
        players.remove(player);
        player.serverLevel().standinRemovePlayer(player);
        if (player.standinLocal) {
            NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
            Minecraft.getInstance().setScreen(null);
            Minecraft.getInstance().player = null;
        }
        broadcastSystemMessage(Component.literal(player.getGameProfile().getName() + " left the game")
                .withStyle(ChatFormatting.YELLOW), false);
    }

    /** The server drops a player's connection with a reason, shown on their disconnect screen. */
    public void standinDisconnect(ServerPlayer player, Component reason) {
        if (!players.contains(player)) return;
        Out.line("[disconnect " + player.getGameProfile().getName() + "] " + reason.getString());
        standinLeave(player);
    }

    /** Writes one player's data file. */
    public void save(ServerPlayer player) {
        Path file = dataFile(player.getUUID());
        try {
            Files.createDirectories(file.getParent());
            NbtIo.writeCompressed(player.saveWithoutId(new CompoundTag()), file);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not write " + file, e);
        }
    }

    public void saveAll() {
        for (ServerPlayer p : players) save(p);
    }
}
