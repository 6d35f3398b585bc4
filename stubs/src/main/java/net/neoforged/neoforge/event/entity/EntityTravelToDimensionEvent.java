// Stand-in for NeoForge's EntityTravelToDimensionEvent.
package net.neoforged.neoforge.event.entity;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Posted before an entity moves to another level; cancelling it keeps the entity where it is. */
public class EntityTravelToDimensionEvent extends Event implements ICancellableEvent {
    private final Entity entity;
    private final ResourceKey<Level> dimension;

    public EntityTravelToDimensionEvent(Entity entity, ResourceKey<Level> dimension) {
        this.entity = entity;
        this.dimension = dimension;
    }

    /** The travelling entity, still in its old level. */
    public Entity getEntity() { return entity; }

    /** The level it is going to. */
    public ResourceKey<Level> getDimension() { return dimension; }
}
