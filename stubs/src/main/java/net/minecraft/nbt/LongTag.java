// Stand-in for the game's long NBT tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** One long value. */
public final class LongTag extends NumericTag {
    private final long value;

    private LongTag(long value) {
        this.value = value;
    }

    public static LongTag valueOf(long value) {
        // New tag each call; the game caches small values.
        return new LongTag(value);
    }

    @Override
    public Number getAsNumber() {
        return value;
    }

    @Override
    public byte getId() {
        return Tag.TAG_LONG;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeLong(value);
    }
}
