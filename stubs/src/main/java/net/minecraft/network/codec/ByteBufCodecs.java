// Stand-in for the game's basic stream codecs.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;

import java.io.IOException;
import java.io.UncheckedIOException;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.FriendlyByteBuf;

/** Codecs for strings and compound tags on any netty buffer. */
public final class ByteBufCodecs {
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(32767);

    /** A compound tag in binary NBT. */
    public static final StreamCodec<ByteBuf, CompoundTag> COMPOUND_TAG = StreamCodec.of((buf, tag) -> {
        try {
            NbtIo.write(tag, new ByteBufOutputStream(buf));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }, buf -> {
        try {
            return NbtIo.read(new ByteBufInputStream(buf));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    });

    /** A string of at most {@code maxLength} characters. */
    public static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((buf, s) -> new FriendlyByteBuf(buf).writeUtf(s, maxLength),
                buf -> new FriendlyByteBuf(buf).readUtf(maxLength));
    }
}
