// Stand-in for Minecraft's ServerLevel (a level run by the server: players, saved data, border, tickets).
package net.minecraft.server.level;

import it.unimi.dsi.fastutil.longs.LongSet;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.world.chunk.ForcedChunkManager;

/**
 * A server level with its own folder: saved data in {@code <folder>/data}, and blocks, block
 * entities, entities, border and chunk tickets in {@code <folder>/standin_level.dat}. A chunk is
 * loaded within {@link #LOAD_RADIUS} chunks of a player here, or while a ticket forces it.
 */
public class ServerLevel extends Level {
    /** Chunks around a player that count as loaded. */
    public static final int LOAD_RADIUS = 8;
    private static final String FILE = "standin_level.dat";

    private final MinecraftServer server;
    private final Path folder;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final DimensionDataStorage dataStorage;
    private final WorldBorder worldBorder = new WorldBorder();
    private final ForcedChunkManager tickets = new ForcedChunkManager();
    /** While true nothing of this level is written (a backup copies the files meanwhile). */
    public boolean noSave;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path folder) {
        super(dimension, server.registryAccess());
        this.server = server;
        this.folder = folder;
        this.dataStorage = new DimensionDataStorage(folder.resolve("data"), server.registryAccess());
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public List<ServerPlayer> players() {
        return players;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    /** Where players appear: the centre of the level at y 64. */
    public BlockPos getSharedSpawnPos() {
        return new BlockPos(0, 64, 0);
    }

    public float getSharedSpawnAngle() {
        return 0.0F;
    }

    /** The chunk tickets held by mods' ticket controllers in this level. */
    public ForcedChunkManager standinTickets() {
        return tickets;
    }

    /** Every chunk a ticket forces, as packed ChunkPos longs. */
    public LongSet getForcedChunks() {
        return tickets.forcedChunks();
    }

    public boolean isLoaded(BlockPos pos) {
        ChunkPos c = new ChunkPos(pos);
        if (tickets.isForced(c.toLong())) return true;
        for (ServerPlayer p : players) {
            ChunkPos pc = p.chunkPosition();
            if (Math.abs(pc.x - c.x) <= LOAD_RADIUS && Math.abs(pc.z - c.z) <= LOAD_RADIUS) return true;
        }
        return false;
    }

    /**
     * A player arrives in this level. The local player's client then gets the update tag of each
     * block entity in the loaded chunks, as the chunk data carries it (an empty tag carries
     * nothing: the client's copy is the same object here).
     */
    public void standinAddPlayer(ServerPlayer player) {
        players.add(player);
        if (!player.standinLocal) return;
        for (BlockEntity be : standinBlockEntities()) {
            CompoundTag tag = be.getUpdateTag(registryAccess());
            if (!tag.isEmpty() && isLoaded(be.getBlockPos())) be.handleUpdateTag(tag, registryAccess());
        }
    }

    /** A player leaves this level. */
    public void standinRemovePlayer(ServerPlayer player) {
        players.remove(player);
    }

    /** One tick: the game clock, entities in loaded chunks, and players. */
    public void tick() {
        gameTime++;
        for (Entity e : standinEntities()) {
            if (!e.isRemoved() && isLoaded(e.blockPosition())) {
                e.tickCount++;
                e.tick();
            }
        }
        for (ServerPlayer p : List.copyOf(players)) {
            p.tickCount++;
            p.tick();
        }
    }

    // ---- saving ----

    /** Writes saved data and the level file, unless {@link #noSave} is on. */
    public void save() {
        if (noSave) return;
        dataStorage.save();
        CompoundTag root = new CompoundTag();
        worldBorder.standinSave(root);
        ListTag blockList = new ListTag();
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            CompoundTag b = new CompoundTag();
            b.putLong("pos", e.getKey().asLong());
            b.putString("state", e.getValue().toString());
            BlockEntity be = blockEntities.get(e.getKey());
            if (be != null) b.put("entity", be.saveWithoutMetadata(registryAccess()));
            blockList.add(b);
        }
        root.put("blocks", blockList);
        ListTag entityList = new ListTag();
        for (Entity e : entities.values()) {
            CompoundTag t = e.saveWithoutId(new CompoundTag());
            t.putString("id", EntityType.getKey(e.getType()).toString());
            entityList.add(t);
        }
        root.put("entities", entityList);
        root.put("tickets", tickets.save());
        try {
            Files.createDirectories(folder);
            NbtIo.writeCompressed(root, folder.resolve(FILE));
        } catch (IOException ex) {
            throw new UncheckedIOException("Could not save level " + dimension().location(), ex);
        }
    }

    /**
     * Reads the level file if there is one; then each ticket controller checks the tickets it
     * held when the level was saved (its validation callback).
     */
    public void standinLoad() {
        Path file = folder.resolve(FILE);
        if (!Files.isRegularFile(file)) return;
        CompoundTag root;
        try {
            root = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
        } catch (IOException ex) {
            throw new UncheckedIOException("Could not read level " + dimension().location(), ex);
        }
        worldBorder.standinLoad(root);
        ListTag blockList = root.getList("blocks", Tag.TAG_COMPOUND);
        for (int i = 0; i < blockList.size(); i++) {
            CompoundTag b = blockList.getCompound(i);
            BlockState state = BlockState.standinParse(b.getString("state"));
            if (state == null) continue;
            BlockPos pos = BlockPos.of(b.getLong("pos"));
            setBlock(pos, state, 0);
            BlockEntity be = getBlockEntity(pos);
            if (be != null && b.contains("entity")) be.loadWithComponents(b.getCompound("entity"), registryAccess());
        }
        ListTag entityList = root.getList("entities", Tag.TAG_COMPOUND);
        for (int i = 0; i < entityList.size(); i++) {
            EntityType.create(entityList.getCompound(i), this).ifPresent(this::addFreshEntity);
        }
        tickets.load(root.getCompound("tickets"));
        tickets.validate(this);
    }
}
