// Stand-in for Minecraft's ChunkPos (a 16x16 column of blocks).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

/** A chunk's x and z, and the packed long form used as a map key. */
public class ChunkPos {
    public final int x;
    public final int z;

    public ChunkPos(int x, int z) {
        this.x = x;
        this.z = z;
    }

    /** The chunk that holds a block. */
    public ChunkPos(BlockPos pos) {
        this(pos.getX() >> 4, pos.getZ() >> 4);
    }

    /** Unpacks {@link #toLong()}. */
    public ChunkPos(long packed) {
        this((int) packed, (int) (packed >>> 32));
    }

    public long toLong() {
        return asLong(x, z);
    }

    /** x in the low 32 bits, z in the high 32 bits. */
    public static long asLong(int x, int z) {
        return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32;
    }

    @Override
    public String toString() {
        return "[" + x + ", " + z + "]";
    }
}
