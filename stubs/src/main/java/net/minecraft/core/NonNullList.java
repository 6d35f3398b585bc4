// Stand-in for the game's fixed-size list without nulls.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/** A fixed-size list that refuses nulls; used for the item slots of containers. */
public final class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;

    private NonNullList(List<E> list) {
        this.list = list;
    }

    /** A list of the given size, every element set to the given value. */
    public static <E> NonNullList<E> withSize(int size, E fill) {
        Objects.requireNonNull(fill);
        return new NonNullList<>(new ArrayList<>(Collections.nCopies(size, fill)));
    }

    @Override
    public E get(int i) { return list.get(i); }

    @Override
    public E set(int i, E e) { return list.set(i, Objects.requireNonNull(e)); }

    @Override
    public int size() { return list.size(); }
}
