// Stand-in for NeoForge's EntityRenderersEvent.
package net.neoforged.neoforge.client.event;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;

/** Renderer events posted on each mod bus at client setup. */
public abstract class EntityRenderersEvent extends Event {
    private static final Map<EntityType<?>, EntityRenderer<?>> ENTITY = new HashMap<>();
    private static final Map<BlockEntityType<?>, BlockEntityRenderer<?>> BLOCK_ENTITY = new HashMap<>();

    /** Mods name the renderer of each of their entity and block entity types. */
    public static class RegisterRenderers extends EntityRenderersEvent {
        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type,
                                                             EntityRendererProvider<T> provider) {
            ENTITY.put(type, provider.create(new EntityRendererProvider.Context()));
        }

        public <T extends BlockEntity> void registerBlockEntityRenderer(BlockEntityType<? extends T> type,
                                                                       BlockEntityRendererProvider<T> provider) {
            BLOCK_ENTITY.put(type, provider.create(new BlockEntityRendererProvider.Context()));
        }
    }

    /** The renderer registered for an entity type, or null. */
    @SuppressWarnings("unchecked")
    public static EntityRenderer<Entity> standinRenderer(EntityType<?> type) {
        return (EntityRenderer<Entity>) ENTITY.get(type);
    }

    /** The renderer registered for a block entity type, or null. */
    @SuppressWarnings("unchecked")
    public static BlockEntityRenderer<BlockEntity> standinRenderer(BlockEntityType<?> type) {
        return (BlockEntityRenderer<BlockEntity>) BLOCK_ENTITY.get(type);
    }
}
