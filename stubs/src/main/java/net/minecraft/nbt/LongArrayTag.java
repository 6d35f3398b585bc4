// Stand-in for the game's long array NBT tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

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

    @Override
    public boolean equals(Object o) {
        return o instanceof LongArrayTag a && Arrays.equals(a.value, value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("[L;");
        for (int i = 0; i < value.length; i++) b.append(i == 0 ? "" : ",").append(value[i]).append('L');
        return b.append(']').toString();
    }
}
