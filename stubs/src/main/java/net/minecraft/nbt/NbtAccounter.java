// Stand-in for the game's NBT size accounter.
package net.minecraft.nbt;

/** A limit on how much NBT a read may take. The stand-in only has the unlimited one. */
public final class NbtAccounter {
    private static final NbtAccounter UNLIMITED = new NbtAccounter();

    private NbtAccounter() {}

    public static NbtAccounter unlimitedHeap() {
        return UNLIMITED;
    }
}
