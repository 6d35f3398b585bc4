// Stand-in for the cogshop NPC mod (its scrap shop entity).
package standin.mods;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The stand-in cogshop mod: registers the {@code cogshop:scrap_shop} NPC entity type. */
@Mod("cogshop")
public final class CogShop {
    static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "cogshop");

    static {
        ENTITIES.register("scrap_shop", () -> EntityType.Builder
                .<ScrapShop>of(ScrapShop::new, MobCategory.MISC)
                .sized(0.6F, 1.95F)
                .build("scrap_shop"));
    }

    public CogShop(IEventBus bus) {
        ENTITIES.register(bus);
    }

    /** The scrap shop NPC: it stands where it is summoned and keeps no data of its own. */
    public static final class ScrapShop extends Entity {
        public ScrapShop(EntityType<? extends ScrapShop> type, Level level) {
            super(type, level);
        }

        /** Its own interaction (the real NPC opens its trade menu), shown to the player in chat. */
        @Override
        public InteractionResult interact(Player player, InteractionHand hand) {
            player.sendSystemMessage(Component.literal("Scrap Shop NPC: its own trade menu opens"));
            return InteractionResult.SUCCESS;
        }

        @Override
        protected void defineSynchedData(SynchedEntityData.Builder builder) {}

        @Override
        protected void readAdditionalSaveData(CompoundTag tag) {}

        @Override
        protected void addAdditionalSaveData(CompoundTag tag) {}
    }
}
