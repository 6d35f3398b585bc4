// Stand-in for Minecraft's EntityDataSerializers (the value types entities sync).
package net.minecraft.network.syncher;

/** The value types of synced entity fields that the mods use. */
public final class EntityDataSerializers {
    public static final EntityDataSerializer<String> STRING = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>() {};
}
