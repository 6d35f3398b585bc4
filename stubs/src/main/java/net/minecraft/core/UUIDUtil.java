// Stand-in for the game's UUID helpers.
package net.minecraft.core;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.network.codec.StreamCodec;

/** UUID codecs and the UUID an offline-mode server gives a player name. */
public final class UUIDUtil {
    /** A UUID saved as its text form. */
    public static final Codec<UUID> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, UUID input) {
            return DataResult.success(ops.createString(input.toString()));
        }

        @Override
        public <T> DataResult<UUID> parse(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input).flatMap(s -> {
                try {
                    return DataResult.success(UUID.fromString(s));
                } catch (IllegalArgumentException e) {
                    return DataResult.error("Not a UUID: " + s);
                }
            });
        }
    };

    /** A UUID on the wire: two longs, most significant first. */
    public static final StreamCodec<ByteBuf, UUID> STREAM_CODEC = StreamCodec.of((buf, id) -> {
        buf.writeLong(id.getMostSignificantBits());
        buf.writeLong(id.getLeastSignificantBits());
    }, buf -> new UUID(buf.readLong(), buf.readLong()));

    /** The name-based UUID of {@code "OfflinePlayer:" + name}. */
    public static UUID createOfflinePlayerUUID(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }
}
