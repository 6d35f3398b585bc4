// Stand-in for the game's NBT tag (one value of the named binary tag format).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** One NBT value. Each kind has a type id; {@link NbtIo} writes and reads them in binary. */
public interface Tag {
    int TAG_BYTE = 1;
    int TAG_INT = 3;
    int TAG_LONG = 4;
    int TAG_FLOAT = 5;
    int TAG_DOUBLE = 6;
    int TAG_STRING = 8;
    int TAG_LIST = 9;
    int TAG_COMPOUND = 10;
    int TAG_INT_ARRAY = 11;
    int TAG_LONG_ARRAY = 12;

    /** The type id (one of the TAG_ constants). */
    byte getId();

    /** A deep copy (immutable values may return themselves). */
    Tag copy();

    /** Writes the value (without type id or name). */
    void write(DataOutput out) throws IOException;
}
