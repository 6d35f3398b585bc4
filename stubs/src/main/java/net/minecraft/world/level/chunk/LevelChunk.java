// Stand-in for Minecraft's LevelChunk (only its position: the stand-in level keeps blocks per level).
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;

/** One chunk of a level, known by its position. */
public class LevelChunk {
    private final ChunkPos pos;

    public LevelChunk(ChunkPos pos) {
        this.pos = pos;
    }

    public ChunkPos getPos() {
        return pos;
    }
}
