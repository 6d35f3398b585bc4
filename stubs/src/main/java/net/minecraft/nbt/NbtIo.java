// Stand-in for the game's NBT file and stream reader/writer.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Binary NBT: a root compound is written as its type id, an empty name and its payload; a
 * compound's payload is (type id, name, payload) per entry and a 0 at the end; a list's is the
 * element type, the count and the payloads. Files are GZIP-compressed.
 */
public final class NbtIo {
    /** Writes the tag to a GZIP file, replacing it. */
    public static void writeCompressed(CompoundTag tag, Path file) throws IOException {
        try (OutputStream raw = Files.newOutputStream(file);
             DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(raw)))) {
            write(tag, out);
        }
    }

    /** Reads a file written by {@link #writeCompressed}. */
    public static CompoundTag readCompressed(Path file, NbtAccounter accounter) throws IOException {
        try (InputStream raw = Files.newInputStream(file);
             DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(raw)))) {
            return read(in);
        }
    }

    /** Writes a root compound to a stream (uncompressed). */
    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(Tag.TAG_COMPOUND);
        out.writeUTF("");
        tag.write(out);
    }

    /** Reads a root compound written by {@link #write}. */
    public static CompoundTag read(DataInput in) throws IOException {
        byte id = in.readByte();
        if (id != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a compound, not type " + id);
        in.readUTF();
        return (CompoundTag) readPayload(in, id, 0);
    }

    private static Tag readPayload(DataInput in, byte id, int depth) throws IOException {
        if (depth > 512) throw new IOException("NBT nested deeper than 512");
        switch (id) {
            case Tag.TAG_BYTE:
                return ByteTag.valueOf(in.readByte());
            case Tag.TAG_INT:
                return IntTag.valueOf(in.readInt());
            case Tag.TAG_LONG:
                return LongTag.valueOf(in.readLong());
            case Tag.TAG_FLOAT:
                return FloatTag.valueOf(in.readFloat());
            case Tag.TAG_DOUBLE:
                return DoubleTag.valueOf(in.readDouble());
            case Tag.TAG_STRING:
                return StringTag.valueOf(in.readUTF());
            case Tag.TAG_INT_ARRAY: {
                int n = in.readInt();
                if (n < 0) throw new IOException("Negative array length");
                int[] a = new int[n];
                for (int i = 0; i < n; i++) a[i] = in.readInt();
                return new IntArrayTag(a);
            }
            case Tag.TAG_LONG_ARRAY: {
                int n = in.readInt();
                if (n < 0) throw new IOException("Negative array length");
                long[] a = new long[n];
                for (int i = 0; i < n; i++) a[i] = in.readLong();
                return new LongArrayTag(a);
            }
            case Tag.TAG_LIST: {
                byte type = in.readByte();
                int n = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < n; i++) list.add(readPayload(in, type, depth + 1));
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag tag = new CompoundTag();
                for (byte t = in.readByte(); t != 0; t = in.readByte()) {
                    String key = in.readUTF();
                    tag.put(key, readPayload(in, t, depth + 1));
                }
                return tag;
            }
            default:
                throw new IOException("Unknown NBT tag type " + id);
        }
    }
}
