// Stand-in for the game's numeric NBT tag base.
package net.minecraft.nbt;

/** A tag holding a number; a compound's number getters read any numeric tag. */
public abstract class NumericTag implements Tag {
    /** The value as a Java number. */
    public abstract Number getAsNumber();

    @Override
    public Tag copy() {
        return this;
    }
}
