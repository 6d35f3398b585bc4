// Stand-in for the game's network connection.
package net.minecraft.network;

/**
 * A connection between a client and the server. The stand-in's players have no real connection
 * (see ServerGamePacketListenerImpl); this type only appears in signatures.
 */
public class Connection {
}
