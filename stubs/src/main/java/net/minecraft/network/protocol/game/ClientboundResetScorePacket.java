// Stand-in for the game's reset-score packet.
package net.minecraft.network.protocol.game;

import javax.annotation.Nullable;

import net.minecraft.network.protocol.Packet;

/** Removes a score holder's line from an objective (null: from every objective). */
public class ClientboundResetScorePacket implements Packet<ClientGamePacketListener> {
    private final String owner;
    @Nullable
    private final String objective;

    public ClientboundResetScorePacket(String owner, @Nullable String objective) {
        this.owner = owner;
        this.objective = objective;
    }

    @Override
    public String standinLine(String player) {
        return "[sidebar → " + player + "] " + (objective == null ? "" : objective + " ") + owner + " removed";
    }
}
