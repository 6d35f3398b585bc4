// Stand-in for Minecraft's LivingEntity (an entity with health and hands).
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/** An entity with health that holds items in its hands. */
public abstract class LivingEntity extends Entity {
    private float health = 20.0F;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    public abstract ItemStack getItemInHand(InteractionHand hand);

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public float getHealth() {
        return health;
    }

    /** Incoming damage: LivingIncomingDamageEvent first; when it is not cancelled, health goes down. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerable()) return false;
        if (NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this)).isCanceled()) return false;
        health = Math.max(0.0F, health - amount);
        return true;
    }
}
