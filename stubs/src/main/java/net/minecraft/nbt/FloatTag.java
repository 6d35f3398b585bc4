// Stand-in for the game's float NBT tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** One float value. */
public final class FloatTag extends NumericTag {
    private final float value;

    private FloatTag(float value) {
        this.value = value;
    }

    public static FloatTag valueOf(float value) {
        // New tag each call; the game reuses one tag for zero.
        return new FloatTag(value);
    }

    @Override
    public Number getAsNumber() {
        return value;
    }

    @Override
    public byte getId() {
        return Tag.TAG_FLOAT;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeFloat(value);
    }
}
