// Stand-in for the game's NBT helpers.
package net.minecraft.nbt;

import java.util.UUID;

/** UUIDs in NBT: an int array of four, most significant bits first. */
public final class NbtUtils {
    public static IntArrayTag createUUID(UUID id) {
        long most = id.getMostSignificantBits();
        long least = id.getLeastSignificantBits();
        return new IntArrayTag(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    /** Reads a UUID written by {@link #createUUID}; anything else is an error. */
    public static UUID loadUUID(Tag tag) {
        if (!(tag instanceof IntArrayTag a) || a.getAsIntArray().length != 4) {
            throw new IllegalArgumentException("Expected a UUID tag (int array of 4), got " + tag);
        }
        int[] v = a.getAsIntArray();
        return new UUID((long) v[0] << 32 | v[1] & 0xFFFFFFFFL, (long) v[2] << 32 | v[3] & 0xFFFFFFFFL);
    }
}
