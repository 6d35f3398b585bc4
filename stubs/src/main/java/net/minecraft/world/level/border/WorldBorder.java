// Stand-in for Minecraft's WorldBorder (a square border around a centre).
package net.minecraft.world.level.border;

import net.minecraft.nbt.CompoundTag;

/** A level's square border: centre and width in blocks, saved with the level. */
public class WorldBorder {
    private double centerX;
    private double centerZ;
    private double size = 5.9999968E7;

    public double getCenterX() {
        return centerX;
    }

    public double getCenterZ() {
        return centerZ;
    }

    public double getSize() {
        return size;
    }

    public void setCenter(double x, double z) {
        centerX = x;
        centerZ = z;
    }

    public void setSize(double size) {
        this.size = size;
    }

    /** Writes centre and size into the level's save tag. */
    public void standinSave(CompoundTag tag) {
        tag.putDouble("BorderCenterX", centerX);
        tag.putDouble("BorderCenterZ", centerZ);
        tag.putDouble("BorderSize", size);
    }

    /** Reads what {@link #standinSave} wrote, if anything. */
    public void standinLoad(CompoundTag tag) {
        if (!tag.contains("BorderSize")) return;
        centerX = tag.getDouble("BorderCenterX");
        centerZ = tag.getDouble("BorderCenterZ");
        size = tag.getDouble("BorderSize");
    }
}
