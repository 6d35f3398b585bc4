// Stand-in for NeoForge's LivingIncomingDamageEvent.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Posted when a living entity is about to take damage; cancelling it prevents the damage. */
public class LivingIncomingDamageEvent extends Event implements ICancellableEvent {
    private final LivingEntity entity;

    public LivingIncomingDamageEvent(LivingEntity entity) {
        this.entity = entity;
    }

    /** The entity being hurt. */
    public LivingEntity getEntity() { return entity; }
}
