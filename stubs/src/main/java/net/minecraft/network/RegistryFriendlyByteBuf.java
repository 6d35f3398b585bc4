// Stand-in for the game's network buffer that also carries the registries.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.HolderLookup;

/**
 * A {@link FriendlyByteBuf} for play payloads and menu data. The stand-in's registries are global,
 * so the ones given are not kept.
 */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf(ByteBuf source, HolderLookup.Provider registries) {
        super(source);
    }
}
