// Stand-in for Minecraft's EntityDataSerializer (the value type of one synced entity field).
package net.minecraft.network.syncher;

/** Names the value type of a synced entity field; client and server share the entity here. */
public interface EntityDataSerializer<T> {
}
