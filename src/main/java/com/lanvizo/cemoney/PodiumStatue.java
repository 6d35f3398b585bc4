/*
 * Holds the state of one podium statue: the shown player's name and its place, both kept in synced
 * entity data so clients see changes, and both written to and read from the entity's save tag.
 * With no physics, gravity, tick behaviour or way to be picked, pushed or harmed, it stays exactly
 * where the server's moveTo calls put it.
 */
package com.lanvizo.cemoney;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * A statue entity, one instance per podium position. Podiums.update
 * moves it and sets the ranked player's name and place through the
 * synced setter below.
 */
public class PodiumStatue extends Entity {
    /**
     * Name of the player the statue shows; the empty string, which is also its default, means the
     * place has no one.
     */
    public static final EntityDataAccessor<String> PLAYER =
            SynchedEntityData.defineId(PodiumStatue.class, EntityDataSerializers.STRING);
    /** Podium place, 1..3. */
    public static final EntityDataAccessor<Integer> PLACE =
            SynchedEntityData.defineId(PodiumStatue.class, EntityDataSerializers.INT);

    public PodiumStatue(EntityType<? extends PodiumStatue> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
        this.setInvulnerable(true);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder b) {
        b.define(PLAYER, "");
        b.define(PLACE, 1);
    }

    public String player() { return entityData.get(PLAYER); }
    public int place() { return entityData.get(PLACE); }

    /** Updates which player this statue shows and its podium place. */
    public void set(String player, int place) {
        // Each value is written only when it differs, so an update with an unchanged ranking sets
        // nothing.
        if (!player.equals(player())) entityData.set(PLAYER, player);
        if (place != place()) entityData.set(PLACE, place);
    }

    @Override
    public void tick() {
        // Server-managed; does nothing on its own.
    }

    @Override
    public boolean isPickable() { return false; }

    @Override
    public boolean isPushable() { return false; }

    @Override
    public boolean hurt(DamageSource source, float amount) { return false; }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        entityData.set(PLAYER, tag.getString("Player"));
        // A missing tag reads as 0, which is raised to 1; larger values are kept as saved.
        entityData.set(PLACE, Math.max(1, tag.getInt("Place")));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putString("Player", player());
        tag.putInt("Place", place());
    }
}
