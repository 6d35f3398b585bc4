// Stand-in for the game's NBT format for codecs.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

/** Lets codecs write values as NBT tags (maps become compounds) and read them back. */
public final class NbtOps implements DynamicOps<Tag> {
    /**
     * This stub only makes and reads strings, ints, numbers and compounds, unlike the game's
     * NbtOps, which also handles lists, arrays and the other number types.
     */
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {}

    @Override
    public Tag createString(String value) {
        return StringTag.valueOf(value);
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag s ? DataResult.success(s.getAsString())
                : DataResult.error("Not a string: " + input);
    }

    @Override
    public Tag createInt(int value) {
        return IntTag.valueOf(value);
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.getAsNumber())
                : DataResult.error("Not a number: " + input);
    }

    @Override
    public Tag createMap(Map<String, Tag> map) {
        CompoundTag tag = new CompoundTag();
        map.forEach(tag::put);
        return tag;
    }

    @Override
    public DataResult<Map<String, Tag>> getMapValues(Tag input) {
        if (!(input instanceof CompoundTag c)) return DataResult.error("Not a compound: " + input);
        Map<String, Tag> map = new LinkedHashMap<>();
        for (String key : c.getAllKeys()) map.put(key, c.get(key));
        return DataResult.success(map);
    }
}
