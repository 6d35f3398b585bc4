// Stand-in for the game's int NBT tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** One int value. */
public final class IntTag extends NumericTag {
    private final int value;

    private IntTag(int value) {
        this.value = value;
    }

    public static IntTag valueOf(int value) {
        // New tag each call; the game caches small values.
        return new IntTag(value);
    }

    @Override
    public Number getAsNumber() {
        return value;
    }

    @Override
    public byte getId() {
        return Tag.TAG_INT;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(value);
    }
}
