// Stand-in for Minecraft's DimensionDataStorage (a level's saved data files).
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

/** Loads each saved data once from {@code <folder>/<name>.dat} and writes the dirty ones on save. */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final Path folder;
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(Path folder, HolderLookup.Provider registries) {
        this.folder = folder;
        this.registries = registries;
    }

    /** The data under that name: cached, else read from its file, else made empty. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            Path file = folder.resolve(name + ".dat");
            if (Files.isRegularFile(file)) {
                try {
                    CompoundTag tag = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
                    data = factory.deserializer().apply(tag.getCompound("data"), registries);
                } catch (IOException e) {
                    // An unreadable file throws here, unlike the game, which logs the error and
                    // makes new empty data with the constructor.
                    throw new UncheckedIOException("Could not read " + file, e);
                }
            } else {
                data = factory.constructor().get();
            }
            cache.put(name, data);
        }
        return (T) data;
    }

    /** Writes every dirty data to its file. */
    public void save() {
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            SavedData data = e.getValue();
            if (!data.isDirty()) continue;
            CompoundTag root = new CompoundTag();
            root.put("data", data.save(new CompoundTag(), registries));
            try {
                Files.createDirectories(folder);
                NbtIo.writeCompressed(root, folder.resolve(e.getKey() + ".dat"));
            } catch (IOException ex) {
                // A failed write throws here, unlike the game, which logs it and goes on.
                throw new UncheckedIOException("Could not write " + e.getKey(), ex);
            }
            data.setDirty(false);
        }
    }
}
