// Stand-in for Minecraft's ServerPlayerGameMode (a player's game mode on the server).
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

/** Holds the player's game mode. */
public class ServerPlayerGameMode {
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public GameType getGameModeForPlayer() {
        return gameModeForPlayer;
    }

    /** Sets the mode; false when it was already that. */
    public boolean changeGameModeForPlayer(GameType type) {
        if (type == gameModeForPlayer) return false;
        gameModeForPlayer = type;
        return true;
    }
}
