// Stand-in for Minecraft's SavedData (world data kept in <level>/data/<name>.dat).
package net.minecraft.world.level.saveddata;

import java.util.function.BiFunction;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

/** Data a mod keeps with a level; written when dirty at each save. */
public abstract class SavedData {
    private boolean dirty;

    /** Writes the data into the tag and returns it. */
    public abstract CompoundTag save(CompoundTag tag, HolderLookup.Provider registries);

    public void setDirty() {
        setDirty(true);
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * How to make the data: empty, or from a saved tag. {@code type} names a data fixer; nothing
     * is fixed here, so it is not used.
     */
    public record Factory<T extends SavedData>(Supplier<T> constructor,
                                               BiFunction<CompoundTag, HolderLookup.Provider, T> deserializer,
                                               Object type) {
    }
}
