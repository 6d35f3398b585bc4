// Stand-in for FML's game folder paths.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** The game folder and the config folder inside it. The host sets the game folder first. */
public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private static Path gameDir = Path.of("run").toAbsolutePath().normalize();
    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    /** The folder (made when missing). */
    public Path get() {
        Path dir = gameDir.resolve(relative);
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return dir;
    }

    /** Host: the game folder every path follows. */
    public static void standinSetGameDir(Path dir) {
        gameDir = dir.toAbsolutePath().normalize();
    }
}
