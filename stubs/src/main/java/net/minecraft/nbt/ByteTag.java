// Stand-in for the game's byte NBT tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** One byte value. */
public final class ByteTag extends NumericTag {
    private final byte value;

    private ByteTag(byte value) {
        this.value = value;
    }

    public static ByteTag valueOf(byte value) {
        // New tag each call; the game returns cached ones.
        return new ByteTag(value);
    }

    @Override
    public Number getAsNumber() {
        return value;
    }

    @Override
    public byte getId() {
        return Tag.TAG_BYTE;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(value);
    }
}
