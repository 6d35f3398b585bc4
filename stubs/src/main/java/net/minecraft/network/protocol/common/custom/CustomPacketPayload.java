// Stand-in for the game's custom payload (a mod's own packet).
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.ResourceLocation;

/** A mod's own payload; its {@link Type} names the channel it travels on. */
public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    /** The channel id of a payload class. */
    record Type<T extends CustomPacketPayload>(ResourceLocation id) {
    }
}
