/*
 * Three injections at the head of ServerLevel methods ask AfkPriority.skip, passing the level and
 * a packed chunk position, whether to hold work back there. Block ticks are refused by forcing
 * shouldTickBlocksAt to return false. Whole chunk ticks and single entity ticks are cancelled in
 * the picked chunks.
 */
package com.lanvizo.ceafk.mixin;

import com.lanvizo.ceafk.AfkPriority;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.chunk.LevelChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets {@link AfkPriority#skip} hold back block, chunk and entity ticks in
 * the chunks it picks. Players and entities carrying passengers always tick.
 */
@Mixin(ServerLevel.class)
public abstract class ServerLevelMixin {

    @Inject(method = "shouldTickBlocksAt", at = @At("HEAD"), cancellable = true)
    private void ceafk$blocks(long chunk, CallbackInfoReturnable<Boolean> cir) {
        // The cast goes through Object because the mixin class isn't a ServerLevel when compiled.
        if (AfkPriority.skip((ServerLevel) (Object) this, chunk)) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "tickChunk", at = @At("HEAD"), cancellable = true)
    private void ceafk$chunk(LevelChunk chunk, int randomTickSpeed, CallbackInfo ci) {
        // The chunk position is packed into the same long form that shouldTickBlocksAt receives,
        // so skip sees one kind of key.
        if (AfkPriority.skip((ServerLevel) (Object) this, chunk.getPos().toLong())) {
            ci.cancel();
        }
    }

    @Inject(method = "tickNonPassenger", at = @At("HEAD"), cancellable = true)
    private void ceafk$entity(Entity entity, CallbackInfo ci) {
        if (!(entity instanceof ServerPlayer) && !entity.isVehicle()
                && AfkPriority.skip((ServerLevel) (Object) this,
                entity.chunkPosition().toLong())) {
            ci.cancel();
        }
    }
}
