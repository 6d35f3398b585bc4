// Stand-in for the game's set-score packet.
package net.minecraft.network.protocol.game;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.numbers.NumberFormat;
import net.minecraft.network.protocol.Packet;

/** Sets one score holder's line of an objective: its score, shown text and number format. */
public class ClientboundSetScorePacket implements Packet<ClientGamePacketListener> {
    private final String owner;
    private final String objective;
    private final int score;
    private final Optional<Component> display;
    private final Optional<NumberFormat> numberFormat;

    public ClientboundSetScorePacket(String owner, String objective, int score, Optional<Component> display,
                                     Optional<NumberFormat> numberFormat) {
        this.owner = owner;
        this.objective = objective;
        this.score = score;
        this.display = display;
        this.numberFormat = numberFormat;
    }

    /** Prints {@code OBJECTIVE OWNER: TEXT [NUMBER]} (the number as its format shows it). */
    @Override
    public String standinLine(String player) {
        String number = numberFormat.map(f -> f.format(score).getString()).orElse(String.valueOf(score));
        return "[sidebar → " + player + "] " + objective + " " + owner + ": "
                + display.map(Component::getString).orElse(owner) + (number.isEmpty() ? "" : " [" + number + "]");
    }
}
