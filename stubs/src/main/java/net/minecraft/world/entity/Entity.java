// Stand-in for Minecraft's Entity (a thing with a position in a level).
package net.minecraft.world.entity;

import java.util.LinkedHashSet;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * An entity: id, UUID, position and rotation, tags, synced data and NeoForge's persistent data,
 * saved to and loaded from NBT. The level it is in keeps it and ticks it.
 */
public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final EntityType<?> type;
    private Level level;
    private final int id = NEXT_ID.getAndIncrement();
    protected UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot, yHeadRot;
    public boolean noPhysics;
    public float fallDistance;
    public int tickCount;
    private boolean noGravity;
    private boolean invulnerable;
    private boolean removed;
    private final Set<String> tags = new LinkedHashSet<>();
    private CompoundTag persistentData;
    /**
     * A java.util.Random in this stub; the game's entity holds a RandomSource.
     */
    private final Random random = new Random();
    protected final SynchedEntityData entityData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    /** Declares the synced fields and their defaults. */
    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    /** Runs once a server tick while the entity's level ticks. */
    public void tick() {
    }

    public boolean isPickable() {
        // Always true here; the game's base entity returns false, and subclasses such as living
        // entities override it.
        return true;
    }

    public boolean isPushable() {
        // Always true here, unlike the game's base entity, which returns false.
        return true;
    }

    /** Plain entities take no damage. */
    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    /** A system message to this entity; only players show it. */
    public void sendSystemMessage(Component message) {
    }

    /** A right-click by a player; nothing happens unless a subclass says so. */
    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public EntityType<?> getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }

    /** Moves the entity's record to another level (the level lists are kept by the caller). */
    protected void setLevel(Level level) {
        this.level = level;
    }

    public MinecraftServer getServer() {
        return level.getServer();
    }

    public HolderLookup.Provider registryAccess() {
        return level.registryAccess();
    }

    public Random getRandom() {
        return random;
    }

    // ---- position ----

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
        this.yHeadRot = yRot;
    }

    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public ChunkPos chunkPosition() {
        return new ChunkPos(blockPosition());
    }

    /** The horizontal direction the entity faces. */
    public Direction getDirection() {
        return Direction.fromYRot(yRot);
    }

    public double distanceToSqr(Vec3 v) {
        return v.distanceToSqr(x, y, z);
    }

    public double distanceToSqr(Entity e) {
        return distanceToSqr(e.position());
    }

    // ---- state ----

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    /** No entity rides another here. */
    public boolean isVehicle() {
        // Always false in this stub; the game reports true whenever the entity carries passengers.
        return false;
    }

    /** No entity rides another here, so there is nothing to leave. */
    public void stopRiding() {
    }

    public Set<String> getTags() {
        return tags;
    }

    public boolean addTag(String tag) {
        return tags.add(tag);
    }

    /** Removes the entity from its level. */
    public void discard() {
        removed = true;
        level.standinRemove(this);
    }

    public boolean isRemoved() {
        return removed;
    }

    /** NeoForge's per-entity data for mods, saved with the entity. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // ---- saving ----

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Writes fewer keys than the game, which also saves motion, air, fire, on-ground state and
        // more.
        ListTag pos = new ListTag();
        pos.add(DoubleTag.valueOf(x));
        pos.add(DoubleTag.valueOf(y));
        pos.add(DoubleTag.valueOf(z));
        tag.put("Pos", pos);
        ListTag rot = new ListTag();
        rot.add(FloatTag.valueOf(yRot));
        rot.add(FloatTag.valueOf(xRot));
        tag.put("Rotation", rot);
        tag.putUUID("UUID", uuid);
        tag.putFloat("FallDistance", fallDistance);
        tag.putBoolean("NoGravity", noGravity);
        tag.putBoolean("Invulnerable", invulnerable);
        if (!tags.isEmpty()) {
            ListTag list = new ListTag();
            for (String t : tags) list.add(StringTag.valueOf(t));
            tag.put("Tags", list);
        }
        if (persistentData != null) tag.put("NeoForgeData", persistentData.copy());
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", Tag.TAG_DOUBLE);
        if (pos.size() == 3) setPos(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2));
        ListTag rot = tag.getList("Rotation", Tag.TAG_FLOAT);
        if (rot.size() == 2) {
            yRot = rot.getFloat(0);
            xRot = rot.getFloat(1);
            yHeadRot = yRot;
        }
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        fallDistance = tag.getFloat("FallDistance");
        noGravity = tag.getBoolean("NoGravity");
        invulnerable = tag.getBoolean("Invulnerable");
        if (tag.contains("Tags")) {
            tags.clear();
            ListTag list = tag.getList("Tags", Tag.TAG_STRING);
            for (int i = 0; i < list.size(); i++) tags.add(list.getString(i));
        }
        if (tag.contains("NeoForgeData")) persistentData = tag.getCompound("NeoForgeData");
        readAdditionalSaveData(tag);
    }
}
