// Stand-in for NeoForge's capability registration event.
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;

/** Posted on each mod bus (after registration) so mods attach capabilities to their blocks. */
public class RegisterCapabilitiesEvent extends Event {
    /** Offers the capability on every block entity of the type, through the provider. */
    public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability,
            BlockEntityType<BE> type, ICapabilityProvider<? super BE, C, T> provider) {
        capability.register(type, provider);
    }
}
