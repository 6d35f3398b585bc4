// Stand-in for the game's list NBT tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of tags that all have the same type. Adding a tag of another type fails. Typed getters
 * give a default (empty compound, 0, "") when the index holds something else.
 */
public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    /** The type id of the elements, 0 while empty. */
    public int getElementType() {
        return type;
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public void add(int index, Tag tag) {
        check(tag, list.isEmpty());
        list.add(index, tag);
    }

    private void check(Tag tag, boolean onlyElement) {
        if (type != 0 && !onlyElement && tag.getId() != type) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId()
                    + " to list of " + type);
        }
        type = tag.getId();
    }

    public CompoundTag getCompound(int index) {
        return index >= 0 && index < size() && get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public double getDouble(int index) {
        return index >= 0 && index < size() && get(index) instanceof NumericTag n ? n.getAsNumber().doubleValue() : 0;
    }

    public float getFloat(int index) {
        return index >= 0 && index < size() && get(index) instanceof NumericTag n ? n.getAsNumber().floatValue() : 0;
    }

    public String getString(int index) {
        return index >= 0 && index < size() && get(index) instanceof StringTag s ? s.getAsString() : "";
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag t : list) copy.add(t.copy());
        return copy;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(type);
        out.writeInt(list.size());
        for (Tag t : list) t.write(out);
    }
}
