// Stand-in for Minecraft's DimensionType (here only where a dimension keeps its files).
package net.minecraft.world.level.dimension;

import java.nio.file.Path;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** Where each dimension's files live inside the world folder. */
public final class DimensionType {
    /** The overworld uses the world folder, the nether DIM-1, the end DIM1, others dimensions/NS/PATH. */
    public static Path getStorageFolder(ResourceKey<Level> key, Path root) {
        if (key == Level.OVERWORLD) return root;
        if (key == Level.NETHER) return root.resolve("DIM-1");
        if (key == Level.END) return root.resolve("DIM1");
        return root.resolve("dimensions").resolve(key.location().getNamespace()).resolve(key.location().getPath());
    }
}
