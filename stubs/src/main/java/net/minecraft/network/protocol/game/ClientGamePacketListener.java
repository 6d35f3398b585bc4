// Stand-in for the game's client-side play packet listener.
package net.minecraft.network.protocol.game;

/** Marks packets that go from the server to a client during play. */
public interface ClientGamePacketListener {
}
