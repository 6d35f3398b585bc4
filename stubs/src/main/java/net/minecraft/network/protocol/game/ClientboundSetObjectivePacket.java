// Stand-in for the game's scoreboard objective packet.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.scores.Objective;

/** Adds (method 0), removes (1) or retitles (2) a scoreboard objective on the client. */
public class ClientboundSetObjectivePacket implements Packet<ClientGamePacketListener> {
    /**
     * Only the name and the title's plain text are kept; the game's packet also sends the title as
     * a component, the render type and the number format.
     */
    private final String name;
    private final String title;
    private final int method;

    public ClientboundSetObjectivePacket(Objective objective, int method) {
        this.name = objective.getName();
        this.title = objective.getDisplayName().getString();
        this.method = method;
    }

    @Override
    public String standinLine(String player) {
        String what = switch (method) {
            case 0 -> "add " + name + ": " + title;
            case 1 -> "remove " + name;
            case 2 -> "retitle " + name + ": " + title;
            default -> "objective " + name + " method " + method;
        };
        return "[sidebar → " + player + "] " + what;
    }
}
