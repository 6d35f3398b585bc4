// Stand-in for Minecraft's EntityDataAccessor (the key of one synced entity field).
package net.minecraft.network.syncher;

/** The key of one synced field: a number unique in the process and its value type. */
public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
