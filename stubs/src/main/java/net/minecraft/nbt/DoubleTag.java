// Stand-in for the game's double NBT tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** One double value. */
public final class DoubleTag extends NumericTag {
    private final double value;

    private DoubleTag(double value) {
        this.value = value;
    }

    public static DoubleTag valueOf(double value) {
        // New tag each call; the game reuses one tag for zero.
        return new DoubleTag(value);
    }

    @Override
    public Number getAsNumber() {
        return value;
    }

    @Override
    public byte getId() {
        return Tag.TAG_DOUBLE;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeDouble(value);
    }
}
