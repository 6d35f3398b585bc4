// Stand-in for the game's long array NBT tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** An array of longs. */
public final class LongArrayTag implements Tag {
    private final long[] value;

    public LongArrayTag(long[] value) {
        this.value = value;
    }

    public long[] getAsLongArray() {
        return value;
    }

    @Override
    public byte getId() {
        return TAG_LONG_ARRAY;
    }

    @Override
    public Tag copy() {
        return new LongArrayTag(value.clone());
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(value.length);
        for (long v : value) out.writeLong(v);
    }
}
