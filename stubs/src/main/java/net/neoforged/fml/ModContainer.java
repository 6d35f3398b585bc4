// Stand-in for FML's ModContainer.
package net.neoforged.fml;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/** One loaded mod. The host makes one per {@code @Mod} class, with the mod's own bus. */
public class ModContainer {
    private final String modId;

    /** {@code bus} is the mod's own bus; the stand-in needs only the id. */
    public ModContainer(String modId, IEventBus bus) {
        this.modId = modId;
    }

    /** Registers a config of this mod; it is loaded from {@code <modid>-<type>.toml}. */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        ModConfig.standinRegister(type, spec, modId);
    }
}
