// Stand-in for the game's scoreboard display slot packet.
package net.minecraft.network.protocol.game;

import javax.annotation.Nullable;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;

/** Shows an objective in a display slot (null: clears the slot). */
public class ClientboundSetDisplayObjectivePacket implements Packet<ClientGamePacketListener> {
    private final DisplaySlot slot;
    @Nullable
    private final String name;

    public ClientboundSetDisplayObjectivePacket(DisplaySlot slot, @Nullable Objective objective) {
        this.slot = slot;
        this.name = objective == null ? null : objective.getName();
    }

    @Override
    public String standinLine(String player) {
        return "[sidebar → " + player + "] " + slot.getSerializedName() + " shows "
                + (name == null ? "nothing" : name);
    }
}
