// Stand-in for Minecraft's Level (a world of blocks, block entities and entities).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * A level: block states by position (air where none is set), block entities, and the entities
 * in it. Players are kept in their own list; entity searches see them too.
 */
public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    /** Always false: every level here is a server level (the local client looks at the same one). */
    public final boolean isClientSide = false;

    private final ResourceKey<Level> dimension;
    private final HolderLookup.Provider registries;
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, HolderLookup.Provider registries) {
        this.dimension = dimension;
        this.registries = registries;
    }

    private static ResourceKey<Level> key(String path) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(path));
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public HolderLookup.Provider registryAccess() {
        return registries;
    }

    /** The server this level belongs to; null off the server. */
    @Nullable
    public MinecraftServer getServer() {
        return null;
    }

    /** The players in this level. */
    public abstract List<? extends Player> players();

    public long getGameTime() {
        return gameTime;
    }

    // ---- blocks ----

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    /**
     * Sets a block state. When the block changes, the old state's onRemove runs (its block entity
     * is still there for it), the old block entity goes, and an {@link EntityBlock} gets its new
     * one. The same block in another state keeps its block entity. False when nothing changed.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
        if (old.getBlock() != state.getBlock()) {
            old.onRemove(this, pos, state, false);
            removeBlockEntity(pos);
            if (state.getBlock() instanceof EntityBlock eb) {
                BlockEntity be = eb.newBlockEntity(pos, state);
                if (be != null) setBlockEntity(be);
            }
        } else {
            BlockEntity be = blockEntities.get(pos);
            if (be != null) be.setBlockState(state);
        }
        return true;
    }

    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** Puts a block entity at its position, in place of any there. */
    public void setBlockEntity(BlockEntity be) {
        removeBlockEntity(be.getBlockPos());
        be.setLevel(this);
        blockEntities.put(be.getBlockPos(), be);
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.setRemoved();
    }

    /**
     * A block changed in a way clients should see. A block entity's update packet is handed to
     * it on the local client's side (the same object here), as the client would on receipt.
     */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        BlockEntity be = blockEntities.get(pos);
        if (be == null) return;
        if (be.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket packet) {
            be.onDataPacket(null, packet, registries);
        }
    }

    /**
     * Plays a sound at a block: each player within earshot (16 blocks, more when louder) but
     * {@code except} hears it, printed as {@code [sound NAME] id}.
     */
    public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        double range = 16.0 * Math.max(1.0F, volume);
        for (Player p : players()) {
            if (p != except && p.distanceToSqr(pos.getCenter()) <= range * range) {
                standin.Out.line("[sound " + p.getGameProfile().getName() + "] " + sound.getLocation());
            }
        }
    }

    // ---- entities ----

    /** Adds an entity made for this level. */
    public boolean addFreshEntity(Entity entity) {
        entities.put(entity.getId(), entity);
        return true;
    }

    /** Called by {@link Entity#discard()}. */
    public void standinRemove(Entity entity) {
        entities.remove(entity.getId());
    }

    /** Every block entity in the level (the local client's render verb draws those nearby). */
    public List<BlockEntity> standinBlockEntities() {
        return new ArrayList<>(blockEntities.values());
    }

    /** Every entity in the level except players. */
    public List<Entity> standinEntities() {
        return new ArrayList<>(entities.values());
    }

    /** An entity or player by its id, or null. */
    @Nullable
    public Entity getEntity(int id) {
        Entity e = entities.get(id);
        if (e != null) return e;
        for (Player p : players()) if (p.getId() == id) return p;
        return null;
    }

    /** Entities (players too) of a class whose position lies in the box and that pass the filter. */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        List<Entity> all = new ArrayList<>(entities.values());
        all.addAll(players());
        for (Entity e : all) {
            if (type.isInstance(e) && !e.isRemoved() && box.contains(e.position())) {
                T t = type.cast(e);
                if (filter.test(t)) out.add(t);
            }
        }
        return out;
    }
}
