// Stand-in for the game's int array NBT tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** An array of ints (UUIDs are kept as four of them). */
public final class IntArrayTag implements Tag {
    private final int[] value;

    public IntArrayTag(int[] value) {
        this.value = value;
    }

    public int[] getAsIntArray() {
        return value;
    }

    @Override
    public byte getId() {
        return TAG_INT_ARRAY;
    }

    @Override
    public Tag copy() {
        return new IntArrayTag(value.clone());
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(value.length);
        for (int v : value) out.writeInt(v);
    }
}
