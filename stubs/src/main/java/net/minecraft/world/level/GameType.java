// Stand-in for Minecraft's GameType (survival, creative, adventure, spectator).
package net.minecraft.world.level;

import java.util.Locale;

/** A player's game mode, saved by its number. */
public enum GameType {
    SURVIVAL(0),
    CREATIVE(1),
    ADVENTURE(2),
    SPECTATOR(3);

    private final int id;

    GameType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /** Lower-case name, as in commands and saved files. */
    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** The mode with that number; survival for an unknown one. */
    public static GameType byId(int id) {
        for (GameType t : values()) if (t.id == id) return t;
        return SURVIVAL;
    }
}
