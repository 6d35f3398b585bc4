// Stand-in for the game's entity type.
package net.minecraft.world.entity;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * A kind of entity: how to make one. The vanilla types the mods and host use register into
 * {@link BuiltInRegistries#ENTITY_TYPE} when this class loads.
 */
public final class EntityType<T extends Entity> {
    /** Players join through the player list, never from the type, so it makes nothing. */
    public static final EntityType<Player> PLAYER = register("player",
            Builder.<Player>createNothing(MobCategory.MISC));
    public static final EntityType<ItemEntity> ITEM = register("item",
            Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC));
    public static final EntityType<Display.TextDisplay> TEXT_DISPLAY = register("text_display",
            Builder.<Display.TextDisplay>of(Display.TextDisplay::new, MobCategory.MISC));

    private final EntityFactory<T> factory;

    private EntityType(EntityFactory<T> factory) {
        this.factory = factory;
    }

    private static <T extends Entity> EntityType<T> register(String name, Builder<T> builder) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(name),
                builder.build(name));
    }

    /** A new entity of this type in the level, not yet added to it; null for a type that makes none. */
    @Nullable
    public T create(Level level) {
        return factory.create(this, level);
    }

    /**
     * Remakes a saved entity: the type from the tag's {@code id}, then the entity loads the tag.
     * Empty when the id names no registered type or the type makes nothing.
     */
    public static Optional<Entity> create(CompoundTag tag, Level level) {
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
        if (id == null || !BuiltInRegistries.ENTITY_TYPE.containsKey(id)) return Optional.empty();
        Entity e = BuiltInRegistries.ENTITY_TYPE.get(id).create(level);
        if (e == null) return Optional.empty();
        e.load(tag);
        return Optional.of(e);
    }

    /** The registry id of a type, as saved under {@code id}. */
    public static ResourceLocation getKey(EntityType<?> type) {
        return BuiltInRegistries.ENTITY_TYPE.getKey(type);
    }

    /** Makes an entity of a type in a level. */
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    /**
     * Builds an entity type. Nothing here collides, tracks, sends updates or summons by command,
     * so the size and those settings are accepted and not kept.
     */
    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory);
        }

        /** A type whose entities are made elsewhere (the factory makes none). */
        public static <T extends Entity> Builder<T> createNothing(MobCategory category) {
            return new Builder<>((type, level) -> null);
        }

        public Builder<T> sized(float width, float height) {
            return this;
        }

        public Builder<T> clientTrackingRange(int chunks) {
            return this;
        }

        public Builder<T> updateInterval(int ticks) {
            return this;
        }

        public Builder<T> noSummon() {
            return this;
        }

        /** The type; the name is the data-fixer id, unused here. */
        public EntityType<T> build(String name) {
            return new EntityType<>(factory);
        }
    }
}
