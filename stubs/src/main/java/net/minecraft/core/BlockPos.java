// Stand-in for the game's block position.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

/** An immutable block position in a level, with the offsets, packing and centre the code uses. */
public final class BlockPos {
    private static final int XZ_BITS = 26;
    private static final int Y_BITS = 12;

    private final int x;
    private final int y;
    private final int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The block that holds the given point (coordinates rounded down). */
    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** Unpacks a position written by {@link #asLong()}. */
    public static BlockPos of(long packed) {
        int x = (int) (packed >> (64 - XZ_BITS));
        int z = (int) (packed << XZ_BITS >> (64 - XZ_BITS));
        int y = (int) (packed << (64 - Y_BITS) >> (64 - Y_BITS));
        return new BlockPos(x, y, z);
    }

    /** Packs the position into one long: 26 bits of x, 26 of z, 12 of y. */
    public long asLong() {
        long mXz = (1L << XZ_BITS) - 1;
        long mY = (1L << Y_BITS) - 1;
        return ((x & mXz) << (64 - XZ_BITS)) | ((z & mXz) << Y_BITS) | (y & mY);
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }

    /** The neighbour on the given side. */
    public BlockPos relative(Direction d) { return relative(d, 1); }

    /** The position n blocks towards the given side. */
    public BlockPos relative(Direction d, int n) {
        return new BlockPos(x + d.getStepX() * n, y + d.getStepY() * n, z + d.getStepZ() * n);
    }

    /** Positions never change here, so this is the position itself. */
    public BlockPos immutable() { return this; }

    /** The centre point of the block. */
    public Vec3 getCenter() { return new Vec3(x + 0.5, y + 0.5, z + 0.5); }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockPos p && p.x == x && p.y == y && p.z == z;
    }

    @Override
    public int hashCode() { return (y + z * 31) * 31 + x; }
}
