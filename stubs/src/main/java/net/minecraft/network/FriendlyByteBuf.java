// Stand-in for the game's network buffer with its extra read/write helpers.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.WrappedByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.core.BlockPos;

/**
 * A netty buffer (all reads and writes go to the wrapped one) with the game's helpers: VarInts
 * (7 bits a byte, low bits first), UTF-8 strings with a VarInt byte length, UUIDs as two longs,
 * block positions as one long, and collections as a VarInt count and the elements.
 */
public class FriendlyByteBuf extends WrappedByteBuf {
    public FriendlyByteBuf(ByteBuf source) {
        super(source);
    }

    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    /** Writes the string; more than {@code maxLength} characters is an error. */
    public FriendlyByteBuf writeUtf(String s, int maxLength) {
        if (s.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        writeBytes(bytes);
        return this;
    }

    /** Reads a string written by {@link #writeUtf}; more than {@code maxLength} characters is an error. */
    public String readUtf(int maxLength) {
        int bytes = readVarInt();
        if (bytes < 0 || bytes > maxLength * 3) {
            throw new IllegalStateException("String too big (" + bytes + " bytes, max " + maxLength * 3 + ")");
        }
        String s = toString(readerIndex(), bytes, StandardCharsets.UTF_8);
        skipBytes(bytes);
        if (s.length() > maxLength) {
            throw new IllegalStateException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        }
        return s;
    }

    public FriendlyByteBuf writeUUID(UUID id) {
        writeLong(id.getMostSignificantBits());
        writeLong(id.getLeastSignificantBits());
        return this;
    }

    public UUID readUUID() {
        return new UUID(readLong(), readLong());
    }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        writeLong(pos.asLong());
        return this;
    }

    public BlockPos readBlockPos() {
        return BlockPos.of(readLong());
    }

    public <T> void writeCollection(Collection<T> items, BiConsumer<FriendlyByteBuf, T> writer) {
        writeVarInt(items.size());
        for (T item : items) writer.accept(this, item);
    }

    public <T> List<T> readList(Function<FriendlyByteBuf, T> reader) {
        int n = readVarInt();
        if (n < 0 || n > readableBytes()) throw new IllegalStateException("Bad list size " + n);
        List<T> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) list.add(reader.apply(this));
        return list;
    }
}
