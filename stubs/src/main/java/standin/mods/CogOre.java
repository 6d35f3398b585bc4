// Stand-in for the cogore mod (its cog scrap item).
package standin.mods;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The stand-in cogore mod: registers the {@code cogore:cog_scrap} item. */
@Mod("cogore")
public final class CogOre {
    static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("cogore");

    static {
        ITEMS.register("cog_scrap", () -> new Item(new Item.Properties()));
    }

    public CogOre(IEventBus bus) {
        ITEMS.register(bus);
    }
}
